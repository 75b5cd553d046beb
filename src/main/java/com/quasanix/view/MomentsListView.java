package com.quasanix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Moments-style list: pulling down at the top stretches the cover image given to
 * setParallaxImageView and turns the loading icon; released far enough, the icon spins and
 * OnRefreshListener.onRefresh() fires until onRefreshComplete(). OnScrollChangeListener gets the
 * pixel scroll offset (getTheScrollY) on every scroll change.
 */
public class MomentsListView extends ListView {

	public interface OnScrollChangeListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnScrollChangeListener onScrollChangeListener;
	private OnRefreshListener onRefreshListener;
	private ImageView parallaxImageView;
	private int parallaxHeight;
	private int stretch;
	private ImageView loadingView;
	private boolean refreshing;
	private boolean stretching;
	private float lastY;
	private int lastScrollY;
	private final int maxStretch;
	private final SparseIntArray itemHeights = new SparseIntArray();
	private ValueAnimator backAnimator;

	public MomentsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxStretch = (int) (120 * getResources().getDisplayMetrics().density);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
		this.onScrollChangeListener = onScrollChangeListener;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/** The image (in a header) that stretches when the list is pulled down at the top. */
	public void setParallaxImageView(ImageView imageView) {
		parallaxImageView = imageView;
		parallaxHeight = 0;
	}

	/** The icon that turns while pulling and spins while refreshing; hidden otherwise. */
	public void setImageViewLoading(ImageView imageView, int drawableRes) {
		loadingView = imageView;
		imageView.setImageResource(drawableRes);
		imageView.setVisibility(View.INVISIBLE);
	}

	/** Stops the refresh animation (harmless when no refresh is running). */
	public void onRefreshComplete() {
		refreshing = false;
		if (loadingView != null) {
			loadingView.clearAnimation();
			loadingView.setVisibility(View.INVISIBLE);
		}
	}

	/** Pixels scrolled from the top of the list (heights of rows above come from earlier layouts). */
	public int getTheScrollY() {
		View first = getChildAt(0);
		if (first == null) {
			return 0;
		}
		int firstPosition = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			itemHeights.put(firstPosition + i, getChildAt(i).getHeight());
		}
		int y = getPaddingTop() - first.getTop();
		for (int i = 0; i < firstPosition; i++) {
			y += itemHeights.get(i, first.getHeight());
		}
		return y;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int y = getTheScrollY();
		if (y != lastScrollY) {
			int old = lastScrollY;
			lastScrollY = y;
			if (onScrollChangeListener != null) {
				onScrollChangeListener.onScrollChanged(0, y, 0, old);
			}
		}
	}

	private boolean isAtTop() {
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
	}

	/** Stretches the cover image by the given pixels beyond its own height. */
	private void setStretch(int stretch) {
		this.stretch = stretch;
		ViewGroup.LayoutParams lp = parallaxImageView.getLayoutParams();
		if (lp != null) {
			lp.height = parallaxHeight + stretch;
			parallaxImageView.setLayoutParams(lp);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (parallaxImageView == null) {
			return super.onTouchEvent(ev);
		}
		if (parallaxHeight <= 0) {
			parallaxHeight = parallaxImageView.getHeight() - stretch;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				if (backAnimator != null) {
					backAnimator.cancel();
					stretching = stretch > 0;
				}
				break;
			case MotionEvent.ACTION_MOVE: {
				float dy = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (parallaxHeight > 0 && isAtTop() && (dy > 0 || stretching)) {
					setStretch(Math.max(0, Math.min(maxStretch, stretch + (int) (dy / 2))));
					stretching = stretch > 0;
					if (loadingView != null && !refreshing) {
						loadingView.setVisibility(View.VISIBLE);
						loadingView.setRotation(360f * stretch / maxStretch);
					}
					if (stretching) {
						return true;
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (stretching) {
					stretching = false;
					release();
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** Starts the refresh if pulled far enough, and lets the image spring back. */
	private void release() {
		if (stretch >= maxStretch / 2 && !refreshing) {
			refreshing = true;
			if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
				RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(800);
				rotate.setRepeatCount(Animation.INFINITE);
				rotate.setInterpolator(new LinearInterpolator());
				loadingView.startAnimation(rotate);
			}
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh();
			}
		} else if (!refreshing && loadingView != null) {
			loadingView.setVisibility(View.INVISIBLE);
		}
		backAnimator = ValueAnimator.ofInt(stretch, 0);
		backAnimator.setDuration(300);
		backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setStretch((Integer) animation.getAnimatedValue());
			}
		});
		backAnimator.start();
	}
}
