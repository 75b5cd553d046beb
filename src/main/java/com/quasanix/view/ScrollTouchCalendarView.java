package com.quasanix.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Vertical scroller around a TouchCalendarView (held in a LinearLayout, whose params the calendar
 * sets on itself). Reports every scroll change to its listener, which the calendar uses to redraw
 * its visible window.
 */
public class ScrollTouchCalendarView extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(int x, int y, int oldX, int oldY);
	}

	private OnScrollChangedListener onScrollChangedListener;
	private TouchCalendarView touchCalendarView;

	public ScrollTouchCalendarView(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		touchCalendarView = new TouchCalendarView(context, this);
		layout.addView(touchCalendarView);
		addView(layout);
	}

	public void setOnScrollListener(OnScrollChangedListener onScrollChangedListener) {
		this.onScrollChangedListener = onScrollChangedListener;
	}

	public TouchCalendarView getTouchCalendarView() {
		return touchCalendarView;
	}

	/** The calendar follows the enabled state, so its cells accept touches only when enabled. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (touchCalendarView != null) {
			touchCalendarView.setEnabled(enabled);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
