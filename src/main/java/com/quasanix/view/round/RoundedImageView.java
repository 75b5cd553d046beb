package com.quasanix.view.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quasanix.app.R;

/**
 * ImageView that draws its image inside a circle (default) or a rounded rectangle.
 * XML: app:riv_corner_radius gives rounded corners; app:riv_oval="true" forces the circle.
 * Without either attribute the image is drawn as a circle.
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius;
	private boolean oval;
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		super(context);
		init(null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
		oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval,
				!a.hasValue(R.styleable.RoundedImageView_riv_corner_radius));
		a.recycle();
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	protected void setOval(boolean oval) {
		this.oval = oval;
		invalidate();
	}

	/** The content area (inside the padding) the shape is fitted to. */
	protected RectF getShapeRect() {
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		return rect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null || (!oval && cornerRadius <= 0) || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		RectF r = getShapeRect();
		path.reset();
		if (oval) {
			path.addCircle(r.centerX(), r.centerY(), Math.min(r.width(), r.height()) / 2, Path.Direction.CW);
		} else {
			path.addRoundRect(r, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		// Clears everything outside the shape.
		path.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(path, maskPaint);
		canvas.restoreToCount(save);
	}
}
