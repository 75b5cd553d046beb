package com.quasanix.lib.calender;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * Base of the pickers that slide up from the bottom of an activity over a dimmed backdrop.
 * Subclasses inflate their content into contentContainer; a tap on the backdrop dismisses.
 */
public class BasePickerView {

	private final ViewGroup decorView;
	private final ViewGroup rootView;
	protected ViewGroup contentContainer;
	private boolean dismissing;

	public BasePickerView(Context context) {
		decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
		rootView = new FrameLayout(context);
		rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		rootView.setBackgroundColor(0x60000000);
		rootView.setClickable(true);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		contentContainer = new FrameLayout(context);
		contentContainer.setClickable(true);
		rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/** Adds the picker on top of the activity and slides the content in. */
	public void show() {
		if (rootView.getParent() != null) {
			return;
		}
		decorView.addView(rootView);
		contentContainer.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(),
				PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
	}

	/** Slides the content out, then removes the picker. */
	public void dismiss() {
		if (dismissing || rootView.getParent() == null) {
			return;
		}
		dismissing = true;
		Animation out = AnimationUtils.loadAnimation(rootView.getContext(),
				PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
		contentContainer.startAnimation(out);
		decorView.postDelayed(new Runnable() {
			@Override
			public void run() {
				decorView.removeView(rootView);
				dismissing = false;
			}
		}, out.getDuration());
	}

	public View findViewById(int id) {
		return contentContainer.findViewById(id);
	}
}
