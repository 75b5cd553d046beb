/*
 * Draws an on/off switch as a rounded track with a round knob, its state held in one boolean that
 * onDraw reads. A tap goes through performClick, which flips the state, redraws and tells the
 * listener; toggleOn and toggleOff only set the state and redraw.
 */
package com.quasanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Slide switch drawn as a rounded track with a round knob. A tap flips it and tells the
 * listener; toggleOn()/toggleOff() only set the state.
 */
public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private static final int COLOR_ON = 0xff4ebb7f;
	private static final int COLOR_OFF_BORDER = 0xffdadbda;
	private static final int COLOR_OFF = 0xffffffff;
	private static final int COLOR_KNOB = 0xffffffff;

	private boolean on;
	private OnToggleChanged onToggleChanged;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/**
	 * 1.5 dp in pixels: the off-state border and the knob's inset from the track edge; half of it
	 * is the knob outline.
	 */
	private float borderWidth;

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderWidth = 1.5f * getResources().getDisplayMetrics().density;
		setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		this.onToggleChanged = onToggleChanged;
	}

	public void toggleOn() {
		setToggle(true);
	}

	public void toggleOff() {
		setToggle(false);
	}

	private void setToggle(boolean on) {
		this.on = on;
		invalidate();
	}

	@Override
	public boolean performClick() {
		// The state is flipped before the listener runs, so it receives the new value.
		setToggle(!on);
		if (onToggleChanged != null) {
			onToggleChanged.onToggle(on);
		}
		// Runs any click listener and the click's accessibility event.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 50 by 30 dp unless the specs require an exact or smaller size.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// Half the height as corner radius gives fully round ends.
		float radius = h / 2;
		paint.setStyle(Paint.Style.FILL);
		rect.set(left, top, left + w, top + h);
		paint.setColor(on ? COLOR_ON : COLOR_OFF_BORDER);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (!on) {
			// When off, the grey fill shows only as a border around a white track drawn
			// borderWidth inside it.
			rect.inset(borderWidth, borderWidth);
			paint.setColor(COLOR_OFF);
			canvas.drawRoundRect(rect, radius - borderWidth, radius - borderWidth, paint);
		}
		// With a 30 px height and a 3 px border, radius is 15 and the knob radius 12.
		float knobRadius = radius - borderWidth;
		// The knob centre sits one radius in from the right end when on, from the left end when
		// off.
		float cx = on ? left + w - radius : left + radius;
		paint.setColor(COLOR_KNOB);
		canvas.drawCircle(cx, top + radius, knobRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		// A thin grey outline around the knob.
		paint.setStrokeWidth(borderWidth / 2);
		paint.setColor(COLOR_OFF_BORDER);
		canvas.drawCircle(cx, top + radius, knobRadius, paint);
	}
}
