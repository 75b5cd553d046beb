/*
 * Wraps a Dialog that shows a rotating loading icon above a line of text. The constructor builds
 * the dialog once, and show, isShowing and dismiss then act on it. If a Dialog call fails, they
 * log the exception rather than throw it. After destory drops the reference, show and dismiss do
 * nothing and isShowing returns false.
 */
package com.quasanix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasanix.app.R;
import com.quasanix.utils.ResouceUtils;

import maybug.architecture.utils.LogUtils;

public class ProgressLoading {

    private Dialog dialog = null;
    private ImageView imageView = null;
    private Animation animation = null;

    public ProgressLoading(Context context, String text) {
        createDialog(context, text);
    }

    public void show() {
        try {
            if (dialog != null) {
                dialog.show();
                if (imageView != null && animation != null) {
                    // Starts the rotation again on each show, not only the once in createDialog.
                    imageView.startAnimation(animation);
                }
            }
        } catch (Exception e) {
            LogUtils.defaultLog(e);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Dismisses only while the dialog is showing, so a hidden or already dismissed dialog is
        // left alone.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogUtils.defaultLog(e);
            }
        }
    }

    public void destory() {
        dialog = null;
    }

    private void createDialog(Context context, String text) {
        // A null text falls back to the mm_loading string.
        if (text == null) {
            text = ResouceUtils.getString(R.string.mm_loading);
        }
        // Sizes and margins are raw pixels.
        LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(90, 90);
        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout llyLoadingMain = new LinearLayout(context);
        llyLoadingMain.setOrientation(LinearLayout.VERTICAL);
        llyLoadingMain.setGravity(Gravity.CENTER);
        lpImg.setMargins(65, 50, 65, 15);
        lpText.setMargins(65, 15, 65, 50);
        llyLoadingMain.setBackgroundResource(R.drawable.bg_white_shape);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(R.drawable.icon_loading_refresh);
        dialog = new Dialog(context, R.style.loading_bg_dialog);
        // The back key can cancel it, but a touch outside cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        TextView tipTextView = new TextView(context);
        tipTextView.setTextColor(ResouceUtils.getColor(R.color.mm_color_white));
        tipTextView.setText(text);
        animation = AnimationUtils.loadAnimation(context, R.anim.app_loading);
        imageView.startAnimation(animation);
        llyLoadingMain.addView(imageView, lpImg);
        llyLoadingMain.addView(tipTextView, lpText);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(llyLoadingMain, lp);
    }
}
