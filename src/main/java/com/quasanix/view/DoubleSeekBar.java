/*
 * A horizontal bar with two draggable thumbs whose pixel positions are reported to a listener as a
 * pair of fractions. setImageView must run first: it loads the four drawables, fixes the view size
 * from the screen width and the thumb heights, and puts the right thumb at the far end. Touches
 * pass from onTouchEvent to selectTouch, which picks a thumb on press, moves and clamps it on
 * drag, and releases it on lift. Each change requests layout and a redraw, and onDraw both paints
 * the bar and reports the new fractions.
 */
package com.quasanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.quasanix.utils.ScreenUtils;

/**
 * 双向滑动进度条
 */

public class DoubleSeekBar extends ImageView {

	private Drawable drawableSeekBar;// 进度条截像
	private Drawable drawableSeekBarBg;// 进度条背景截像
	private Drawable drawableLeft;// 滚轮左边截像
	private Drawable drawableRight;// 滚轮右边截像

	private OnDoubleSeekBarChangeListener onDoubleSeekBarChangeListener;// 回调函数

	/**
	 * Left edge of the left thumb, in pixels from 0 to width; xRight below is the right edge of
	 * the right thumb.
	 */
	private float xLeft;// 滚轮左边图的坐标
	private float xRight;// 滚轮右边图的坐标
	private int padding;// 滚轮左右两边距离宽度
	private int leftWidth;// 滚轮左边宽度
	private int leftHeight;// 滚轮左边高度
	private int rightWidth;// 滚轮右边宽度
	private int rightHeight;// 滚轮右边高度
	private int width;// 自定义组件的宽度
	private int height;// 自定义组件的高度
	/**
	 * Extra track length added into the reported fractions; 0 until setNumOffset is called.
	 */
	private float numOffset;// 进度条开始偏移宽度

	/**
	 * Internal event codes for selectTouch; onTouchEvent uses 0 for actions it ignores, and ZOOM
	 * reaches selectTouch but matches no case there.
	 */
	private final int DOWN = 1;// 按下
	private final int UP = 2;// 弹起
	private final int ZOOM = 3;// 缩放
	private final int MOVE = 4;// 滑动
	private int barHeight = 20;// 进度条默认高宽度
	private int barPadding = 5;// 进度条左右边距离
	private boolean isEnable = true;
	private boolean isTouchLeft = false;
	private boolean isTouchRight = false;

	public DoubleSeekBar(Context context) {
		super(context);
	}

	public DoubleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DoubleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnDoubleSeekBarChangeListener(OnDoubleSeekBarChangeListener onDoubleSeekBarChangeListener) {
		this.onDoubleSeekBarChangeListener = onDoubleSeekBarChangeListener;
	}

	/**
	 * 设置进度条图片
	 * 
	 * @param drawableLeftId
	 *            左边滚轮
	 * @param drawableRightId
	 *            右边滚轮
	 * @param drawableSeekbarId
	 *            进度条
	 * @param paddingId
	 *            左右边距 dimen找到相应dimen
	 * @param drawableSeekbarBgId
	 *            进度条背景
	 */
	public void setImageView(int drawableLeftId, int drawableRightId, int drawableSeekbarId, int drawableSeekbarBgId, int paddingId) {

		drawableLeft = getResources().getDrawable(drawableLeftId);
		leftWidth = drawableLeft.getIntrinsicWidth();
		leftHeight = drawableLeft.getIntrinsicHeight();
		drawableRight = getResources().getDrawable(drawableRightId);
		rightWidth = drawableRight.getIntrinsicWidth();
		rightHeight = drawableRight.getIntrinsicHeight();
		drawableSeekBar = getResources().getDrawable(drawableSeekbarId);
		drawableSeekBarBg = getResources().getDrawable(drawableSeekbarBgId);
		padding = getResources().getDimensionPixelSize(paddingId);
		// The view width comes from the screen width less padding on each side, not from the
		// parent: a 1080 px screen with 30 px padding gives 1020.
		width = ScreenUtils.getScreenWidth() - padding * 2;
		// The taller of the two thumbs sets the view height.
		height = leftHeight > rightHeight ? leftHeight : rightHeight;
		// 防止进度条高宽度大于组件高宽度
		if (barHeight > height) {
			barHeight = height;
		}
		// Start with the full range selected: xLeft stays 0 and xRight sits at the right end.
		xRight = width;
		this.requestLayout();

	}

	/**
	 * 设置seekbar最小和最大位置，滚轮图片需设置setImageVIew后使用
	 * 
	 * @param MinProgress
	 * @param MaxProgress 计算公式为mine = （float） seprogress/max；设计算的值 0---1
	 *            之间
	 */
	public void setMinAndMaxProgress(float MinProgress, float MaxProgress) {
		// Fractions scale the whole width, so with width 600, 0.25 and 0.75 put xLeft at 150 and
		// xRight at 450; width is 0 until setImageView has run, which would pin both at 0. No
		// clamping happens here.
		xLeft = width * MinProgress;
		xRight = width * MaxProgress;
		updateView();
	}

	public void updateView() {
		this.requestLayout();
		this.postInvalidate();

	}

	/**
	 * y is not used; only the horizontal position picks and moves a thumb.
	 */
	private void selectTouch(float x, float y, int type) {
		switch (type) {
		case DOWN:
			// The left thumb is tested first, so where both spans overlap a press grabs the left
			// one; a press outside both grabs nothing and later moves are ignored.
			if ((x >= xLeft) && (x <= xLeft + leftWidth)) {
				isTouchLeft = true;
			} else if ((x >= xRight - rightWidth) && (x <= xRight)) {
				isTouchRight = true;
			}
			break;
		case MOVE:
			if (isTouchLeft) {
				xLeft = x;
				// Keep the left thumb at least both thumb widths left of xRight so the thumbs
				// never overlap: with 40 px thumbs and xRight 300, xLeft stops at 220.
				if (xLeft > xRight - rightWidth - leftWidth) {
					xLeft = xRight - rightWidth - leftWidth;
				}
				if (xLeft < 0) {
					xLeft = 0;
				}
			} else if (isTouchRight) {
				xRight = x;
				// Mirror rule for the right thumb: with xLeft 100 and 40 px thumbs, xRight cannot
				// go below 180, nor past width.
				if (xRight < xLeft + leftWidth + rightWidth) {
					xRight = xLeft + leftWidth + rightWidth;
				}
				if (xRight > width) {
					xRight = width;
				}
			}
			break;
		// Reached when the last or any secondary pointer lifts, releasing whichever thumb was
		// held.
		case UP:
			isTouchLeft = false;
			isTouchRight = false;
			break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; size comes only from setImageView, so before it
		// the view measures 0 by 0.
		this.setMeasuredDimension(width, height);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		isEnable = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, events are still consumed by the final return but no thumb moves.
		if (isEnable) {
			float x = event.getX();
			float y = event.getY();
			int type = 0;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				type = DOWN;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				type = UP;
				break;
			case MotionEvent.ACTION_MOVE:
				type = MOVE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				type = ZOOM;
				break;
			}
			if (type != 0) {
				selectTouch(x, y, type);
				updateView();
			}
		}
		// Returning true keeps the gesture's later MOVE and UP events coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn or reported until all four drawables are loaded.
		if (drawableLeft != null && drawableRight != null && drawableSeekBar != null && drawableSeekBarBg != null) {
			// 进度条背景
			drawableSeekBarBg.setBounds(barPadding, ((height - barHeight) >> 1), width - barPadding, ((height - barHeight) >> 1) + barHeight);
			// The background spans the width less barPadding at each end and is centred
			// vertically: height 40 and barHeight 20 give top 10 and bottom 30.
			drawableSeekBarBg.draw(canvas);
			// 进度条
			drawableSeekBar.setBounds((int) xLeft + (height >> 1), (height - barHeight) >> 1, (int) xRight - (height >> 1), ((height - barHeight) >> 1)
					+ barHeight);
			// The filled part runs between the thumbs, inset by half the view height from each
			// thumb's outer edge.
			drawableSeekBar.draw(canvas);
			// Thumbs are drawn last so they sit on top of the bar, each at its intrinsic size from
			// the top edge.
			drawableLeft.setBounds((int) xLeft, 0, (int) xLeft + leftWidth, leftHeight);
			drawableLeft.draw(canvas);
			drawableRight.setBounds((int) xRight - rightWidth, 0, (int) xRight, rightHeight);
			drawableRight.draw(canvas);
			// after changed.
			if (onDoubleSeekBarChangeListener != null) {
				// Reported on every draw, not only after a drag. With width 600, 40 px thumbs and
				// numOffset 0 the divisor is 520: xLeft 0 gives 0 and xRight 600 gives 520/520 =
				// 1.
				onDoubleSeekBarChangeListener.onProgressChanged(this, xLeft / (width - rightWidth - leftWidth + numOffset),
						(xRight - rightWidth - leftWidth + numOffset) / (width - rightWidth - leftWidth + numOffset));
			}

		}

	}

	/**
	 * 设置box前面进度条左移之后，还原的缩进值 max/seek max ---最小值 ， seek ---实际值
	 */
	public void setNumOffset(float max) {
		// Shifts the reported max so its lowest value equals max: with a 520 px track and max 0.2,
		// numOffset is 130, so xRight 80 with xLeft 0 reports (0+130)/650 = 0.2 while xRight 600
		// still reports 1. width must be set first and max must stay below 1 to avoid dividing by
		// zero.
		numOffset = (width - rightWidth - leftWidth) * max / (1 - max);
	}

	/**
	 * 进度条拖动监听器
	 */
	public interface OnDoubleSeekBarChangeListener {
		/**
		 * mine and max are the two fractions computed in onDraw.
		 */
		void onProgressChanged(DoubleSeekBar doubleSeekBar, float mine, float max);
	}

}
