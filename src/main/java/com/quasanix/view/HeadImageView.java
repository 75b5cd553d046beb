package com.quasanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.quasanix.view.round.RoundedImageView;

/**
 * Round head portrait with a border of settable width and colour (no border by default).
 */
public class HeadImageView extends RoundedImageView {

	private int borderWidth;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xff000000);
	}

	/** Border width in pixels; 0 draws no border. */
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		borderPaint.setColor(borderColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (borderWidth > 0) {
			RectF r = getShapeRect();
			borderPaint.setStrokeWidth(borderWidth);
			canvas.drawCircle(r.centerX(), r.centerY(), (Math.min(r.width(), r.height()) - borderWidth) / 2, borderPaint);
		}
	}
}
