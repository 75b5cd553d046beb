package com.quasanix.utils;

import android.view.View;
import android.view.animation.Animation;

/**
 * Show and hide views with an animation.
 */
public class AnimatedUtils {

	public interface OnOverAnimationListener {
		void doSomething(View view);
	}

	/** Makes the view visible and plays the animation. */
	public static void showAnimation(View view, Animation animation) {
		showAnimation(view, animation, null);
	}

	/** Makes the view visible and plays the animation; the listener runs when it ends. */
	public static void showAnimation(View view, Animation animation, OnOverAnimationListener listener) {
		view.setVisibility(View.VISIBLE);
		play(view, animation, listener);
	}

	/** Plays the animation, then hides the view (GONE). */
	public static void hideAnimation(final View view, Animation animation) {
		hideAnimation(view, animation, new OnOverAnimationListener() {
			@Override
			public void doSomething(View v) {
				v.setVisibility(View.GONE);
			}
		});
	}

	/** Plays the animation; at its end the listener decides what becomes of the view. */
	public static void hideAnimation(View view, Animation animation, OnOverAnimationListener listener) {
		play(view, animation, listener);
	}

	private static void play(final View view, Animation animation, final OnOverAnimationListener listener) {
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {
				if (listener != null) {
					listener.doSomething(view);
				}
			}
		});
		view.startAnimation(animation);
	}
}
