/*
 * Relays page scroll callbacks to an optional OnNewPageChangeListener and switches the offscreen
 * page limit from PreloadViewPager: 0, with the extra true argument, once scrolling settles to
 * idle, and 1 while a scroll is under way. Both constructors call init, which installs the single
 * page change listener doing this.
 */
package com.quasanix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class UnPreloadViewPager extends PreloadViewPager {
	private OnNewPageChangeListener onNewPageChangeListener;

	public boolean isScrollToCheckBig = false;

	public UnPreloadViewPager(Context context) {
		super(context);
		init();
	}

	public UnPreloadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OnNewPageChangeListener getOnNewPageChangeListener() {
		return onNewPageChangeListener;
	}

	public void setOnNewPageChangeListener(
			OnNewPageChangeListener onNewPageChangeListener) {
		this.onNewPageChangeListener = onNewPageChangeListener;
	}

	public interface OnNewPageChangeListener {

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels);

		public void onPageScrollStateChanged(int state);
	}

	@Override
	public void init() {
		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				if (onNewPageChangeListener != null) {
					onNewPageChangeListener.onPageScrolled(position,
							positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Idle means the swipe has finished; any other state, dragging or settling, raises
				// the limit back to 1 before the listener is told.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					setOffscreenPageLimit(0, true);
				} else {
					setOffscreenPageLimit(1);
				}
				if (onNewPageChangeListener != null) {
					onNewPageChangeListener.onPageScrollStateChanged(state);
					
				}
			}
		});
	}
}
