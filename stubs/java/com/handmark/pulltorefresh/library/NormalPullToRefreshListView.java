/* Stand-in for NormalPullToRefreshListView, a class of the app's modified pull-to-refresh library
 * that the served com.github.chrisbanes.pulltorefresh:library:2.1.1 lacks: a PullToRefreshListView
 * with a footer that marks the end of a paged list (the callers load the next page themselves from
 * an OnScrollListener and show their own progress). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

public class NormalPullToRefreshListView extends PullToRefreshListView {

	/** Footer shown when the last page has been loaded. */
	private final TextView footView;
	private boolean footShown;

	public NormalPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footView = new TextView(context);
		footView.setText("没有更多了");
		footView.setTextColor(Color.GRAY);
		footView.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		footView.setPadding(padding, padding, padding, padding);
	}

	public ListView getListView() {
		return getRefreshableView();
	}

	/** Adds the end-of-list footer (once); it is not clickable as a list item. */
	public void showFootView() {
		if (!footShown) {
			getRefreshableView().addFooterView(footView, null, false);
			footShown = true;
		}
	}

	/** Removes the end-of-list footer, e.g. while more pages may follow. */
	public void hideFootView() {
		if (footShown) {
			getRefreshableView().removeFooterView(footView);
			footShown = false;
		}
	}

	/** Ends a refresh started from the end of the list (pull up); a refresh from the start is left to onRefreshComplete(). */
	public void onRefreshCompleteFoot() {
		if (isRefreshing() && getCurrentMode() == Mode.PULL_FROM_END) {
			onRefreshComplete();
		}
	}
}
