/*
 * Draws adapter items placed by initPosition plus totalScrollY pixels, one item per itemHeight.
 * Drags move totalScrollY on the UI thread. A fling task on the shared executor moves it every 5
 * ms and posts redraws to the main-thread handler, then posts MSG_SETTLE, and settle() snaps to
 * the nearest item. future holds the running task and is cancelled before each new motion.
 */
package com.quasanix.lib.calender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Scrolling wheel of items (numbers here) with a label after the centre item; dragging or
 * flinging scrolls it, and it settles with an item in the centre (SmoothScrollTimerTask).
 */
public class WheelView extends View {

	/** Handler messages: redraw, settle on the nearest item (3000, item selected, also redraws). */
	static final int MSG_INVALIDATE = 1000;
	static final int MSG_SETTLE = 2000;
	/** Item height = maxTextHeight * LINE_SPACING, as SmoothScrollTimerTask assumes. */
	private static final float LINE_SPACING = 1.4f;
	/**
	 * The wanted height is seven item heights, and half = 7 / 2 + 1 = 4 gives the nine rows drawn
	 * around the centre.
	 */
	private static final int VISIBLE_ITEMS = 7;

	/**
	 * One daemon thread is shared by every wheel, so the fling and settle tasks of several wheels
	 * run in turn.
	 */
	private static final ScheduledExecutorService EXECUTOR = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "WheelView");
					thread.setDaemon(true);
					return thread;
				}
			});

	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only MSG_SETTLE is treated specially; any other what, MSG_INVALIDATE included, just
			// redraws, so the executor thread never touches the view itself.
			if (msg.what == MSG_SETTLE) {
				settle();
			} else {
				invalidate();
			}
		}
	};

	boolean isLoop = true;
	float maxTextHeight;
	/** Pixels scrolled from initPosition (positive = towards later items). */
	volatile int totalScrollY;
	int initPosition;

	private WheelAdapter<?> adapter;
	private String label;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;
	private ScheduledFuture<?> future;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setColor(0xFFAFAFAF);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setTextSize(textSize);
		centerPaint.setColor(0xFF2A2A2A);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(textSize);
		labelPaint.setColor(0xFF2A2A2A);
		linePaint.setColor(0xFFD5D5D5);
		Paint.FontMetrics fm = centerPaint.getFontMetrics();
		maxTextHeight = fm.descent - fm.ascent > 0 ? fm.descent - fm.ascent : textSize;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				fling(velocityY);
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter<?> adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	/** Text drawn after the centre item, e.g. "cm". */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/** Whether the wheel wraps around from the last item to the first. */
	public void setCyclic(boolean cyclic) {
		isLoop = cyclic;
		invalidate();
	}

	public void setCurrentItem(int item) {
		cancelFuture();
		initPosition = item;
		totalScrollY = 0;
		invalidate();
	}

	/** Index of the item nearest the centre. */
	public int getCurrentItem() {
		int count = getItemsCount();
		if (count == 0) {
			return 0;
		}
		// Float division, then rounding: with h 70, initPosition 3 and totalScrollY 100,
		// round(1.43) is 1, giving index 4. When cyclic, index -1 of 10 items wraps to 9.
		int index = initPosition + Math.round(totalScrollY / itemHeight());
		return isLoop ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
	}

	int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	void cancelFuture() {
		// The field is read once so the check and the cancel use the same future even if the other
		// thread clears the field meanwhile.
		ScheduledFuture<?> f = future;
		if (f != null) {
			f.cancel(false);
			future = null;
		}
	}

	private float itemHeight() {
		return maxTextHeight * LINE_SPACING;
	}

	/** Scrolls the rest of the way to the nearest item. */
	private void settle() {
		cancelFuture();
		float h = itemHeight();
		// This is the distance past the last item boundary, made non-negative. With h 70,
		// totalScrollY -30 gives 40, which is above 35, so it scrolls 30 forward to 0.
		// totalScrollY 100 gives 30, so it scrolls 30 back to 70.
		int offset = (int) ((totalScrollY % h + h) % h);
		offset = offset > h / 2 ? (int) (h - offset) : -offset;
		future = EXECUTOR.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
	}

	/** Keeps scrolling with a falling speed (px/s), then settles. */
	private void fling(final float velocityY) {
		cancelFuture();
		future = EXECUTOR.scheduleWithFixedDelay(new Runnable() {
			private float velocity = Math.max(-2000f, Math.min(2000f, velocityY));

			@Override
			public void run() {
				// Below 21 px/s the fling ends, and settle is requested on the main thread.
				if (Math.abs(velocity) <= 20f) {
					cancelFuture();
					handler.sendEmptyMessage(MSG_SETTLE);
					return;
				}
				// Each run moves velocity / 100 pixels against the finger, so a downward fling
				// (positive velocity) lowers totalScrollY towards earlier items.
				totalScrollY -= (int) (velocity * 10 / 1000);
				if (!isLoop) {
					float h = itemHeight();
					int top = (int) (-initPosition * h);
					int bottom = (int) ((getItemsCount() - 1 - initPosition) * h);
					// At an end of a non-cyclic list the speed is set to 40 away from the edge.
					// The decrement below drops it to 20, so the next run stops and settles.
					if (totalScrollY <= top) {
						totalScrollY = top;
						velocity = 40f;
					} else if (totalScrollY >= bottom) {
						totalScrollY = bottom;
						velocity = -40f;
					}
				}
				// The speed falls by 20 px/s per run, so a fling capped at 2000 stops after about
				// 99 runs.
				velocity += velocity < 0 ? 20f : -20f;
				handler.sendEmptyMessage(MSG_INVALIDATE);
			}
		}, 0, 5, TimeUnit.MILLISECONDS);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the fling callback consumes the up event, the switch is skipped and the fling task
		// settles later.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			cancelFuture();
			lastY = event.getRawY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up raises totalScrollY, which brings later items to the centre.
			totalScrollY += (int) (lastY - event.getRawY());
			lastY = event.getRawY();
			if (!isLoop) {
				float h = itemHeight();
				// For a non-cyclic list, the scroll is clamped between the first item
				// (-initPosition * h) and the last item being centred.
				totalScrollY = Math.max((int) (-initPosition * h),
						Math.min((int) ((getItemsCount() - 1 - initPosition) * h), totalScrollY));
			}
			invalidate();
			break;
		default:
			// Up, cancel and any other action snap to the nearest item.
			settle();
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float h = itemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Floor keeps offset in [0, h) for a negative scroll too: with h 70 and totalScrollY -30,
		// steps is -1 and offset is 40.
		int steps = (int) Math.floor(totalScrollY / h);
		float offset = totalScrollY - steps * h;
		Paint.FontMetrics fm = centerPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = initPosition + steps + i;
			if (isLoop) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * h - offset;
			canvas.drawText(String.valueOf(adapter.getItem(index)), centerX, y + baseline,
					Math.abs(y - centerY) < h / 2 ? centerPaint : textPaint);
		}
		canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
		canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
		if (label != null) {
			// The label starts after half the width of the centred text, plus a gap of a third of
			// the text height.
			float itemWidth = centerPaint.measureText(String.valueOf(adapter.getItem(getCurrentItem())));
			canvas.drawText(label, centerX + itemWidth / 2 + maxTextHeight / 3, centerY + baseline, labelPaint);
		}
	}
}
