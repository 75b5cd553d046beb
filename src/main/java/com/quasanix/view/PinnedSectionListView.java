/*
 * Draws a separate copy of the current section row over the top of the list's children. The
 * listener installed in the constructor calls updatePinned on every scroll, then forwards to the
 * caller's listener. updatePinned finds the nearest section row at or above the first visible
 * position, builds and measures a view for it, and works out how far the next section row pushes
 * it up; dispatchDraw paints it after the children. Adapter changes forget the pinned position so
 * the next scroll rebuilds the view.
 */
package com.quasanix.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows (view types the adapter reports as pinned) stay at the top while
 * their section scrolls; the next section row pushes the previous one out. An optional shadow is
 * drawn below the pinned row.
 */
public class PinnedSectionListView extends ListView {

	/** Adapter of a PinnedSectionListView: tells which view types are section rows. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	/**
	 * -1 when nothing is pinned.
	 */
	private int pinnedPosition = -1;
	/**
	 * Zero or negative: how far the pinned row is drawn above the list's top padding.
	 */
	private int translateY;
	private boolean shadowVisible = true;
	private final GradientDrawable shadowDrawable;
	private final int shadowHeight;
	private OnScrollListener onScrollListener;
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The row at the old position may now differ, so the next scroll rebuilds the pinned
			// view.
			pinnedPosition = -1;
		}

		@Override
		public void onInvalidated() {
			pinnedPosition = -1;
		}
	};

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {0x55000000, 0x00000000});
		shadowHeight = (int) (6 * getResources().getDisplayMetrics().density);
		// The only listener on the list itself; the overridden setOnScrollListener stores the
		// caller's listener for forwarding, so pinning keeps working.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updatePinned(firstVisibleItem, visibleItemCount);
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter old = getAdapter();
		if (old != null) {
			old.unregisterDataSetObserver(dataSetObserver);
		}
		// Clears the pinned state before the list switches adapters.
		pinnedView = null;
		pinnedPosition = -1;
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
	}

	private boolean isPinned(int position) {
		ListAdapter adapter = getAdapter();
		// With headers or footers the list wraps the adapter: view types come from the wrapper,
		// whose positions include the headers, while the pinned check is asked of the wrapped
		// adapter.
		ListAdapter inner = adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		if (!(inner instanceof PinnedSectionListAdapter) || position < 0 || position >= adapter.getCount()) {
			return false;
		}
		int type = adapter.getItemViewType(position);
		// Negative view types, which list headers and footers report, are never pinned.
		return type >= 0 && ((PinnedSectionListAdapter) inner).isItemViewTypePinned(type);
	}

	private void updatePinned(int first, int visibleCount) {
		int section = -1;
		// Walks back from the first visible position, so its cost grows with the distance to the
		// previous section row.
		for (int i = first; i >= 0; i--) {
			if (isPinned(i)) {
				section = i;
				break;
			}
		}
		// No section row at or above the top, or nothing on screen, drops the pinned view.
		if (section < 0 || getChildCount() == 0) {
			if (pinnedView != null) {
				pinnedView = null;
				pinnedPosition = -1;
				invalidate();
			}
			return;
		}
		// Rebuilt only when the section changes; a null convertView gives a view outside the
		// list's children.
		if (section != pinnedPosition || pinnedView == null) {
			View view = getAdapter().getView(section, null, this);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			// Laid out at the origin; dispatchDraw translates it into place.
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			pinnedView = view;
			pinnedPosition = section;
		}
		// The next section row, once it reaches the pinned row, pushes it up.
		translateY = 0;
		// Only the first section row below the first visible item counts: with a 40 px pinned row
		// and that row's top at 25, translateY is -15, so the pinned row's bottom meets its top.
		for (int i = first + 1; i < first + visibleCount; i++) {
			if (isPinned(i)) {
				View next = getChildAt(i - first);
				// Child index is i - first because child 0 holds position first.
				int top = next == null ? Integer.MAX_VALUE : next.getTop() - getPaddingTop();
				if (top < pinnedView.getHeight()) {
					translateY = top - pinnedView.getHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedView != null) {
			int save = canvas.save();
			// Drawn inside the list's padding, lifted by translateY.
			canvas.translate(getPaddingLeft(), getPaddingTop() + translateY);
			pinnedView.draw(canvas);
			if (shadowVisible) {
				// A strip shadowHeight tall directly under the pinned row, fading from translucent
				// black to transparent.
				shadowDrawable.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + shadowHeight);
				shadowDrawable.draw(canvas);
			}
			canvas.restoreToCount(save);
		}
	}
}
