/*
 * A Toast whose view is a vertical box, centered on screen, with an animated loading image above a
 * message. show starts the image animation and marks the toast as showing; dismiss cancels the
 * toast and clears the mark.
 */
package com.quasanix.view;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasanix.app.R;
import com.quasanix.utils.ResouceUtils;

import maybug.architecture.utils.LogUtils;

public class CustomToast extends Toast {
    private ImageView imageView = null;
    private Animation animation = null;
    private boolean isShowing = false;

    public CustomToast(Context context, String msg) {
        super(context);
        // The short duration is set before the view is built. A null msg falls back to the loading
        // string.
        setDuration(Toast.LENGTH_SHORT);
        createDialog(context, msg);
    }

    @Override
    public void show() {
        super.show();
        try {
            // The animation is started again on each show. isShowing becomes true only when both
            // the image and the animation exist.
            if (imageView != null && animation != null) {
                LogUtils.print("开始animation");
                imageView.startAnimation(animation);
                isShowing = true;
            }
        } catch (Exception e) {
            LogUtils.defaultLog(e);
        }
    }

    private void createDialog(Context context, String msg) {
        if (msg == null) {
            msg = ResouceUtils.getString(R.string.mm_loading);
        }
        // Sizes and margins here are raw pixels: a 90x90 image, 65 px at the sides, and 50 px at
        // the outer top and bottom.
        LinearLayout.LayoutParams wrap_content1 = new LinearLayout.LayoutParams(90, 90);
        LinearLayout.LayoutParams wrap_content2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout llyLoadingMain = new LinearLayout(context);
        llyLoadingMain.setOrientation(LinearLayout.VERTICAL);
        llyLoadingMain.setGravity(Gravity.CENTER);

        wrap_content1.setMargins(65, 50, 65, 15);
        wrap_content2.setMargins(65, 15, 65, 50);

        llyLoadingMain.setBackgroundResource(R.drawable.bg_white_shape);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(R.drawable.icon_loading_refresh);

        TextView tipTextView = new TextView(context);
        tipTextView.setTextColor(ResouceUtils.getColor(R.color.mm_color_white));// 设置字的颜色
        tipTextView.setText(msg);// 设置文字

        animation = AnimationUtils.loadAnimation(context, R.anim.app_loading);// 载入XML动画
        imageView.startAnimation(animation);// 开始动画

        llyLoadingMain.addView(imageView, wrap_content1);
        llyLoadingMain.addView(tipTextView, wrap_content2);

        setView(llyLoadingMain);
        setGravity(Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        // Only this method sets isShowing back to false.
        cancel();
        isShowing = false;
    }

    public boolean isShowing() {
        return isShowing;
    }

}
