/* Stand-in for the Baidu map SDK (not served by any registry): the map controller; nothing is drawn. */
package com.baidu.mapapi.map;

public class BaiduMap {
	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	/** The SDK's own spelling. */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}
}
