/*
 * Draws the image into an offscreen layer, then erases everything outside the largest circle
 * fitting the content area.
 */
package com.quasanix.view.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image inside a circle.
 */
public class RoundedImageView extends ImageView {

	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// DST_OUT erases destination pixels wherever the mask paints.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	/** The content area (inside the padding) the circle is fitted to. */
	protected RectF getShapeRect() {
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		return rect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		// The layer keeps the erasing off what lies under this view.
		int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		RectF r = getShapeRect();
		path.reset();
		// A 200x120 content area gets a radius of 60.
		path.addCircle(r.centerX(), r.centerY(), Math.min(r.width(), r.height()) / 2, Path.Direction.CW);
		// Clears everything outside the circle.
		path.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(path, maskPaint);
		canvas.restoreToCount(save);
	}
}
