/*
 * Lays out one child per adapter item in a single row, shifted left by a horizontal scroll offset.
 * setAdapter and the data observer only mark the data dirty and request layout; the next onMeasure
 * or onLayout rebinds the children through bindItems, and onLayout then totals their widths into
 * contentWidth and places them. Drags move the children directly through scrollTo, which clamps
 * the offset to 0..contentWidth - getWidth(). Flings run the OverScroller, which computeScroll
 * drains once per frame. onInterceptTouchEvent takes the gesture from the children once a move is
 * mostly horizontal and past touch slop.
 */
package com.quasanix.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Horizontal list: shows the adapter's items side by side and scrolls them with drags and
 * flings. Every item keeps its view (meant for short lists); a data change rebinds them.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private boolean dataChanged;
	/**
	 * Pixels scrolled from the left edge of the content, kept within 0..contentWidth - getWidth()
	 * by clamp.
	 */
	private int offsetX;
	/**
	 * Sum of the children's measured widths plus left and right padding, set in onLayout; clamp
	 * and the fling bounds read it.
	 */
	private int contentWidth;
	private final OverScroller scroller;
	private final int touchSlop;
	private final int minFling;
	private final int maxFling;
	private VelocityTracker velocityTracker;
	/**
	 * downX and downY hold the touch-down point for the slop tests; lastX is where the last drag
	 * step was applied, so each step scrolls by lastX minus the current x.
	 */
	private float downX, downY, lastX;
	/**
	 * Shared by onInterceptTouchEvent and onTouchEvent: once true, the gesture belongs to this
	 * view and moves scroll it.
	 */
	private boolean scrolling;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only marks the data dirty; the views are rebound in the next measure or layout pass,
			// not here.
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// An invalidated data set is handled like a change, so bindItems rebinds to whatever
			// count the adapter now reports, which may be zero.
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFling = config.getScaledMinimumFlingVelocity();
		maxFling = config.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Detaches the observer first so the old adapter can no longer trigger layouts here.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// With every child removed, bindItems passes a null convertView for each position and
		// builds all views anew.
		removeAllViewsInLayout();
		offsetX = 0;
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Brings the item views in line with the adapter, reusing each position's old view. */
	private void bindItems() {
		// A null adapter gives a count of 0, so the loop is skipped and the trim loop below
		// removes every child.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The child at index i is always the view of position i, so it is handed back as that
			// position's convertView.
			View old = i < getChildCount() ? getChildAt(i) : null;
			View child = adapter.getView(i, old, this);
			// A returned convertView stays in place; any other view replaces the old one at the
			// same index.
			if (child != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// Views without params take the whole height and their natural width.
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				// The final true adds the view without requesting another layout, since this runs
				// inside measure or layout.
				addViewInLayout(child, i, lp, true);
			}
		}
		// Trims the surplus when the list shrank: with 5 children and a count of 3, indexes 4 and
		// then 3 are removed.
		while (getChildCount() > count) {
			removeViewInLayout(getChildAt(getChildCount() - 1));
		}
		dataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			// Binding here lets new children be measured in this same pass.
			bindItems();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int childHeightSpec;
			if (lp.height >= 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else {
				// Otherwise the child gets the height inside the padding, exactly only for
				// MATCH_PARENT under an exact parent: an AT_MOST 200 spec with 10 px top and
				// bottom padding gives the child AT_MOST 180.
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize),
						lp.height == ViewGroup.LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY
								? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
			}
			// Non-fixed widths are unspecified, so each item takes its natural width and the row
			// may be wider than the view; scrolling covers the excess.
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Height is the parent's exact size, otherwise the tallest child plus padding, resolved
		// against the spec.
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		// The view's own width never depends on the content width.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (dataChanged) {
			// Data can change between measure and layout, so the children are rebound and measured
			// at the current size before they are placed.
			bindItems();
			measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		}
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			// For example, with 8 px padding on each side and children 100, 120 and 90 wide,
			// contentWidth becomes 326.
			x += getChildAt(i).getMeasuredWidth();
		}
		contentWidth = x + getPaddingRight();
		// Re-clamped because the content or the view may have shrunk: in a 200 px wide view the
		// largest offset is 126.
		offsetX = clamp(offsetX);
		x = getPaddingLeft() - offsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private int clamp(int offset) {
		// With content narrower than the view the upper bound is negative, and applying max last
		// makes 0 win, so such content never scrolls.
		return Math.max(0, Math.min(offset, contentWidth - getWidth()));
	}

	/** Moves the items to a new scroll offset without a new layout pass. */
	private void scrollTo(int offset) {
		offset = clamp(offset);
		// dx is old minus new: going from 50 to 80 gives -30, which moves every child 30 px left
		// without a layout pass.
		int dx = offsetX - offset;
		if (dx != 0) {
			offsetX = offset;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetLeftAndRight(dx);
			}
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// True while a fling runs; each frame applies the current x, which scrollTo clamps, and
		// schedules the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				// A touch that lands during a fling is intercepted at once, so it stops the fling
				// instead of reaching a child.
				scrolling = !scroller.isFinished();
				scroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - downX);
				// The move must pass slop and be more horizontal than vertical; vertical drags
				// stay with the children and parents.
				if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
					scrolling = true;
					// Restarting from this point makes the first drag step measure from here
					// rather than from the down point, so the content does not jump by the slop
					// distance.
					lastX = ev.getX();
				}
				break;
			default:
				break;
		}
		return scrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			// Created for each gesture and recycled on up or cancel.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				scroller.forceFinished(true);
				// Claims the gesture when no child took the down, so the moves arrive here.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!scrolling && Math.abs(ev.getX() - downX) > touchSlop) {
					scrolling = true;
				}
				if (scrolling) {
					if (getParent() != null) {
						// Stops parents such as a vertical scroller from taking the rest of the
						// gesture.
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					// A finger moving left increases the offset: lastX 300 and x 280 scroll 20 px
					// further right.
					scrollTo(offsetX + (int) (lastX - ev.getX()));
					lastX = ev.getX();
				}
				return true;
			case MotionEvent.ACTION_UP:
				// Velocity in pixels per second, capped at the system maximum.
				velocityTracker.computeCurrentVelocity(1000, maxFling);
				int velocity = (int) velocityTracker.getXVelocity();
				if (scrolling && Math.abs(velocity) > minFling) {
					// The velocity is negated because a finger moving right scrolls back towards
					// offset 0; the fling range is 0..max(0, contentWidth - getWidth()).
					scroller.fling(offsetX, 0, -velocity, 0, 0, Math.max(0, contentWidth - getWidth()), 0, 0);
					postInvalidateOnAnimation();
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				// Reached for both up and cancel, ending the drag and releasing the tracker.
				scrolling = false;
				velocityTracker.recycle();
				velocityTracker = null;
				return true;
			default:
				return true;
		}
	}
}
