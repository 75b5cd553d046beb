/*
 * Adds load-more to a SwipeRefreshLayout. It finds the first ListView in its subtree, after layout
 * or on demand, and becomes that list's scroll listener. dispatchTouchEvent records the raw y of
 * the down and of the latest move or up; on each up and each scroll callback, canLoad checks for
 * an upward pull of at least touch slop with the last row visible, and load then adds the footer
 * and calls onLoad. The loading flag blocks further loads until setLoading(false) removes the
 * footer and clears the recorded pull.
 */
package com.quasanix.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * SwipeRefreshLayout (pull down to refresh) that also loads more: pulling up past the end of its
 * ListView calls OnLoadListener.onLoad() and shows a loading footer until setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private ListView listView;
	private View footerView;
	private OnLoadListener onLoadListener;
	private boolean loading;
	/**
	 * Keeps the footer from being added twice.
	 */
	private boolean footerAdded;
	private boolean loadingEnable = true;
	private final int touchSlop;
	private float downY;
	private float lastY;

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		FrameLayout footer = new FrameLayout(context);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		footer.setPadding(0, padding, 0, padding);
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footer.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// AbsListView params so the frame can sit in the list as a footer row.
		footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		footerView = footer;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** When false, pulling up no longer loads (e.g. the last page was short). */
	public void setLoadingEnable(boolean loadingEnable) {
		this.loadingEnable = loadingEnable;
	}

	/** Shows (true) or removes (false) the loading footer. */
	public void setLoading(boolean loading) {
		this.loading = loading;
		ListView list = getListView();
		if (list == null) {
			return;
		}
		if (loading) {
			if (!footerAdded) {
				// The false makes the footer row not selectable.
				list.addFooterView(footerView, null, false);
				footerAdded = true;
			}
		} else {
			list.removeFooterView(footerView);
			footerAdded = false;
			// Equal values make the pull test fail, so scrolls after loading ends do not start
			// another load from the previous gesture.
			downY = lastY = 0;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Resolves the list once the children are laid out, so its scroll listener is set before
		// the user scrolls.
		getListView();
	}

	private ListView getListView() {
		if (listView == null) {
			listView = findList(this);
			if (listView != null) {
				// Replaces any scroll listener the list had before.
				listView.setOnScrollListener(this);
			}
		}
		return listView;
	}

	/**
	 * Depth first in child order: a ListView nested in an earlier child wins over one in a later
	 * sibling.
	 */
	private static ListView findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ListView) {
				return (ListView) child;
			}
			if (child instanceof ViewGroup) {
				ListView list = findList((ViewGroup) child);
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates, since the list scrolls under the finger.
				downY = lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				lastY = event.getRawY();
				// Checked before the up is dispatched to the children.
				if (canLoad()) {
					load();
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean canLoad() {
		ListView list = getListView();
		if (list == null || onLoadListener == null || !loadingEnable || loading || isRefreshing()) {
			return false;
		}
		// Positive when the finger moved up: down at 800 and last at 760 give 40, a pull if slop
		// is 16 or less.
		boolean pulledUp = downY - lastY >= touchSlop;
		// The last visible position must be the list's last row, headers and footers included.
		return pulledUp && list.getCount() > 0 && list.getLastVisiblePosition() == list.getCount() - 1;
	}

	private void load() {
		// The flag is set before the listener runs, so canLoad stays false for scroll callbacks
		// during or after onLoad.
		setLoading(true);
		onLoadListener.onLoad();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A fling that reaches the end after an upward pull loads too.
		if (canLoad()) {
			load();
		}
	}
}
