/* Stand-in for the Baidu map SDK (not served by any registry): map gesture settings (only used as a field type). */
package com.baidu.mapapi.map;

public final class UiSettings {
	UiSettings() {
	}
}
