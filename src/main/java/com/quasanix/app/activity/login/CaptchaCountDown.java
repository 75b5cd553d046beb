/*
 * Drives the countdown on a send-captcha button: each tick writes the remaining whole seconds into
 * its text, and finishing clears the text, restores the send icon and re-enables the button, which
 * the caller disables before start().
 */
package com.quasanix.app.activity.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.Button;

import com.quasanix.app.R;

public class CaptchaCountDown extends CountDownTimer {

	private Context context;

	private Button btnSend;

	public CaptchaCountDown(long millisInFuture, long countDownInterval, Context context, Button btnSend) {
		super(millisInFuture, countDownInterval);
		this.context = context;
		this.btnSend = btnSend;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59,400 ms remaining shows as 59.
		String count = String.format(context.getResources().getString(R.string.register_send_count), millisUntilFinished / 1000);
		btnSend.setText(count);
	}

	@Override
	public void onFinish() {
		btnSend.setText("");
		Drawable drawable = context.getResources().getDrawable(R.drawable.btn_plane_selector);
		// Bounds must be set for setCompoundDrawables to draw the icon at all.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		btnSend.setCompoundDrawables(null, null, drawable, null);
		btnSend.setEnabled(true);
	}
}
