/*
 * Stand-in for the AMap search SDK (old API, not served): there is no place database or AMap service here,
 * so every search calls back on the main thread with an empty result and a failure code (0 means success).
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
	/** Old AMap code for "search service host unreachable". */
	static final int CODE_SERVICE_UNREACHABLE = 27;

	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
	}

	public void setBound(SearchBound bound) {
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final OnPoiSearchListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onPoiSearched(new PoiResult(new ArrayList<PoiItem>()), CODE_SERVICE_UNREACHABLE);
			}
		});
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);
	}

	public static class Query {
		public Query(String keyword, String category, String city) {
		}

		public void setPageSize(int pageSize) {
		}

		public void setPageNum(int pageNum) {
		}
	}

	public static class SearchBound {
		public SearchBound(LatLonPoint center, int radiusInMeters) {
		}
	}
}
