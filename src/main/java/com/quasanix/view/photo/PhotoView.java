/*
 * Keeps two matrices: baseMatrix fits the drawable into the content area and is rebuilt, dropping
 * all zoom, whenever the image or view size changes, while suppMatrix gathers the user's zoom and
 * pan on top of it. Every touch goes to the scale detector and then to the gesture detector, whose
 * callbacks post scales or translations onto suppMatrix and then call applyMatrix. applyMatrix
 * maps the drawable's bounds through base then supp, adds a correcting translation and hands the
 * product to the ImageView.
 */
package com.quasanix.view.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that fits its image in the centre and lets the user zoom it: pinch to scale (1x to
 * 3x), double tap to step through 1x, 1.75x and 3x, drag to move a zoomed image. Inside a
 * ViewPager, horizontal drags go to the pager unless the zoomed image can still move that way.
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3f;

	/**
	 * Null until init runs, which is after the ImageView constructor; updateBaseMatrix relies on
	 * that null to skip early calls.
	 */
	private Matrix baseMatrix;
	private Matrix suppMatrix;
	private final Matrix drawMatrix = new Matrix();
	private final RectF rect = new RectF();
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		baseMatrix = new Matrix();
		suppMatrix = new Matrix();
		// The image matrix only takes effect with the MATRIX scale type.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// A pinch that pushes further past a limit already reached is skipped; otherwise
				// the factor is clamped so the result stays within 1x to 3x, e.g. at 2.5 a factor
				// of 1.5 becomes 1.2, ending at 3.
				if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
					factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
					suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					applyMatrix();
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A zoomed image claims the gesture from the start so a pager cannot take the
				// drag; at 1x the parent may intercept.
				disallowParentIntercept(getScale() > MIN_SCALE);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scrolls during a pinch are ignored so panning does not fight the focus-point
				// scaling.
				if (scaleDetector.isInProgress()) {
					return true;
				}
				RectF r = getDisplayRect();
				int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
				// Positive distanceX means the finger moved left, which needs the right edge still
				// past the content width; the 0.5 px slack absorbs float rounding once applyMatrix
				// has pinned an edge.
				boolean canMoveX = r != null && (distanceX > 0 ? r.right > viewW + 0.5f : r.left < -0.5f);
				suppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				// Against that edge, a mostly horizontal drag hands control back to the parent so
				// it can turn the page.
				if (!canMoveX && Math.abs(distanceX) >= Math.abs(distanceY)) {
					disallowParentIntercept(false);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// The 0.01 margin makes a scale left just under a step by float maths count as
				// that step, e.g. 1.7499 goes on to 3 instead of 1.75 again.
				float target = scale < MID_SCALE - 0.01f ? MID_SCALE : scale < MAX_SCALE - 0.01f ? MAX_SCALE : MIN_SCALE;
				// Scaling by target/scale about the tap point lands exactly on target before
				// applyMatrix recentres.
				suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	private void disallowParentIntercept(boolean disallow) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBaseMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/** Current zoom relative to the fitted image. */
	private float getScale() {
		suppMatrix.getValues(values);
		// Length of the first column, which is the x scale; suppMatrix only receives scales and
		// translations.
		return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
	}

	/** Fits the drawable in the centre of the view and drops any zoom. */
	private void updateBaseMatrix() {
		if (baseMatrix == null) {
			return; // called from the super constructor
		}
		Drawable d = getDrawable();
		int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
		// Without a usable drawable or size, base stays identity.
		baseMatrix.reset();
		suppMatrix.reset();
		if (d != null && viewW > 0 && viewH > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			// A 2000x1000 image in a 1000x1000 area is scaled by 0.5 and moved down 250.
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		// The returned RectF is shared and overwritten by the next call.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	/** Keeps the image on screen (centred when smaller than the view), then shows it. */
	private void applyMatrix() {
		RectF r = getDisplayRect();
		if (r != null) {
			int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
			int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
			float dx = 0;
			float dy = 0;
			// Per axis, an image no wider than the view is centred; a wider one is pulled back so
			// no gap shows, e.g. width 1500 in 1000 with left at 100 gets dx = -100.
			if (r.width() <= viewW) {
				dx = (viewW - r.width()) / 2 - r.left;
			} else if (r.left > 0) {
				dx = -r.left;
			} else if (r.right < viewW) {
				dx = viewW - r.right;
			}
			if (r.height() <= viewH) {
				dy = (viewH - r.height()) / 2 - r.top;
			} else if (r.top > 0) {
				dy = -r.top;
			} else if (r.bottom < viewH) {
				dy = viewH - r.bottom;
			}
			// Stored in suppMatrix so later gestures start from the corrected position.
			suppMatrix.postTranslate(dx, dy);
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}
}
