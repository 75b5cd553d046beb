/*
 * Draws one ring per dot and then a filled dot on top, placed from currentPage and pageOffset,
 * which the pager callbacks below update. Dots are 2 × radius wide with a gap of one radius, so
 * their centres are 3 × radius apart. Every callback is also passed on to the listener set by
 * setOnPageChangeListener. setViewPager registers this view with the pager, so it must be called
 * before the dots can move.
 */
package com.quasanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots for a ViewPager: the current page is a filled dot, the others are rings.
 * With type 1 the pager is a looping one whose adapter repeats pages, so the dot shown is the
 * page position modulo the real count given to setCount.
 */
public class CirclePageIndicatorCycle extends View implements ViewPager.OnPageChangeListener {

	public static final int TYPE_CYCLE = 1;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * Raw pager position, which can exceed the dot count on a looping pager; onDraw maps it to a
	 * dot.
	 */
	private int currentPage;
	/**
	 * Fraction (0 to 1) of the swipe toward the next page; it is updated only when snap is off.
	 */
	private float pageOffset;
	private boolean snap;
	private boolean centered;
	private int count;
	private int typeId;
	/**
	 * 3 dp in pixels, e.g. 6 px at density 2.
	 */
	private final float radius;
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicatorCycle(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(0xffffffff);
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setStrokeWidth(density);
		paintStroke.setColor(0xff999999);
	}

	public void setViewPager(ViewPager viewPager) {
		// Detaching from the previous pager stops it from moving these dots.
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(this);
		}
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** Alpha 0-255 of the dots. */
	public void setAlpha(int alpha) {
		paintFill.setAlpha(alpha);
		paintStroke.setAlpha(alpha);
		invalidate();
	}

	public void setFillColor(int color) {
		// setColor also replaces the alpha, so the alpha set by setAlpha is put back.
		int alpha = paintFill.getAlpha();
		paintFill.setColor(color);
		paintFill.setAlpha(alpha);
		invalidate();
	}

	public void setStrokeColor(int color) {
		int alpha = paintStroke.getAlpha();
		paintStroke.setColor(color);
		paintStroke.setAlpha(alpha);
		invalidate();
	}

	/** true: the filled dot jumps when a page is selected; false: it follows the swipe. */
	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
		invalidate();
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
		invalidate();
	}

	/** Number of real pages (0: the adapter's count). */
	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	private int getDotCount() {
		// A count from setCount takes precedence, since a looping adapter reports more pages than
		// there are dots.
		if (count > 0) {
			return count;
		}
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int dots = getDotCount();
		// E.g. 4 dots with radius 6 and no padding: 48 + 18 + 2 = 68 px; at density 2 the 2 px
		// stroke overhangs each end by 1 px, which the extra 2 px covers.
		int width = (int) (getPaddingLeft() + getPaddingRight() + dots * 2 * radius + Math.max(0, dots - 1) * radius + 2);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int dots = getDotCount();
		if (dots == 0) {
			return;
		}
		float step = 3 * radius;
		float total = dots * 2 * radius + (dots - 1) * radius;
		// When centred, the row is placed in the full width, ignoring padding; otherwise it starts
		// at the left padding.
		float left = centered ? (getWidth() - total) / 2 : getPaddingLeft();
		float cx0 = left + radius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < dots; i++) {
			canvas.drawCircle(cx0 + i * step, cy, radius, paintStroke);
		}
		// E.g. type 1 with 3 dots at position 7 shows dot 1; other types clamp the position to the
		// last dot.
		int page = typeId == TYPE_CYCLE ? currentPage % dots : Math.min(currentPage, dots - 1);
		float offset = snap ? 0 : pageOffset;
		// On the last dot a forward offset would slide the filled dot past the row, so it stays in
		// place.
		if (page == dots - 1 && offset > 0) {
			offset = 0;
		}
		canvas.drawCircle(cx0 + (page + offset) * step, cy, radius, paintFill);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// With snap the drawing ignores scrolling, and only onPageSelected moves the dot.
		if (!snap) {
			currentPage = position;
			pageOffset = positionOffset;
			invalidate();
		}
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Without snap, a selection is applied only while no swipe offset is pending, so the dot
		// does not jump ahead of the sliding one.
		if (snap || pageOffset == 0) {
			currentPage = position;
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
