package com.quasanix.app.dynamics;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quasanix.app.R;
import com.quasanix.app.Ui;

import java.util.ArrayList;
import java.util.List;

/** What a dynamic list shows: its rows as the adapter builds them for the screen. */
final class Feeds {

	private Feeds() {
	}

	/** The dynamic rows (headers and footers left out). */
	static List<View> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<View>();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** Scrolls to the last row, as a finger does; the list lays out again. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
		Ui.pass(100);
	}

	/** Pulls the view down from its top, as a finger does to refresh. */
	static void pull(View view) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 1500; y += 60) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1600, android.view.MotionEvent.ACTION_UP, 100, 1500, 0));
		Ui.pass(1000);
	}

	/** The text of each dynamic row. */
	static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list)) {
			texts.add(Ui.text(row, R.id.tv_miaomiao_desp));
		}
		return texts;
	}

	/** The row showing that text, or null. */
	static View row(ListView list, String text) {
		for (View row : rows(list)) {
			if (text.equals(Ui.text(row, R.id.tv_miaomiao_desp))) {
				return row;
			}
		}
		return null;
	}
}
