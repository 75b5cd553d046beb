/*
 * Single-method callback that receives an untyped Object on dismissal.
 */
package com.quasanix.lib.calender;

public interface OnDismissListener {
	void onDismiss(Object o);
}
