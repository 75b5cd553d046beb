/*
 * An ImageView that wraps every drawable it is given in a one-layer stateful drawable, so the
 * image itself is tinted while pressed and faded while disabled. Both setImageResource and
 * setImageDrawable do the wrapping, and a null drawable is passed through unwrapped.
 */
package com.quasanix.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quasanix.app.R;

/**
 * 封装了按下状态的Imageview,请使用<shape/>标签自定义ImageView的背景色，不再字段android:background
 */
public class EffectImageView extends ImageView {
	@SuppressWarnings("unused")
	public EffectImageView(Context context) {
		super(context);
	}

	public EffectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressWarnings("unused")
	public EffectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setImageResource(int resId) {
		// Loaded here so the resource path goes through the same wrapping as setImageDrawable.
		Drawable draw = getResources().getDrawable(resId);
		if (draw != null) {
			EffectDrawable mDrawable = new EffectDrawable(draw);
			super.setImageDrawable(mDrawable);
		} else {
			super.setImageDrawable(draw);
		}

	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);

	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (drawable != null) {
			EffectDrawable mDrawable = new EffectDrawable(drawable);
			super.setImageDrawable(mDrawable);
		} else {
			super.setImageDrawable(drawable);
		}
	}

	/**
	 * Holds the image as its only layer; reporting itself stateful makes the view pass state
	 * changes to onStateChange.
	 */
	protected class EffectDrawable extends LayerDrawable {
		/**
		 * Multiplies the image colours by a colour resource while pressed; built per instance from
		 * the view's resources.
		 */
		protected ColorFilter mPressedFilter = new LightingColorFilter(getResources().getColor(R.color.mm_image_effect), 1);
		/**
		 * Alpha out of 255 used while disabled.
		 */
		protected int mDisabledAlpha = 100;

		public EffectDrawable(Drawable d) {
			super(new Drawable[] { d });
		}

		@Override
		protected boolean onStateChange(int[] states) {
			// 判断是否可用
			boolean enabled = false;
			// 判断是否按下
			boolean pressed = false;

			for (int state : states) {
				switch (state) {
				case android.R.attr.state_enabled:
					enabled = true;
					break;
				case android.R.attr.state_pressed:
					pressed = true;
					break;
				}
			}
			// mutate gives this drawable its own state, so the filter and alpha set below don't
			// change other drawables loaded from the same resource.
			mutate();
			// Pressed counts only while enabled; a disabled drawable fades whether pressed or not,
			// and every other case restores full opacity with no filter.
			if (enabled && pressed) {
				setColorFilter(mPressedFilter);
				setAlpha(255);
			} else if (!enabled) {
				setColorFilter(null);
				setAlpha(mDisabledAlpha);
			} else {
				setColorFilter(null);
				setAlpha(255);
			}
			invalidateSelf();
			return super.onStateChange(states);
		}

		@Override
		public boolean isStateful() {
			return true;
		}
	}
}
