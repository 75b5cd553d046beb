package com.quasanix.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast shown for a given number of milliseconds (cut short with cancel; the system limit of a
 * long toast, 3.5 s, still applies). Remembers its message for duplicate checks.
 */
public class ShowToast extends Toast {

	private final String message;
	private final long duration;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			cancel();
		}
	};

	public ShowToast(Context context, String message, long duration) {
		super(context);
		this.message = message;
		this.duration = duration;
		setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void show() {
		super.show();
		handler.removeCallbacks(hide);
		handler.postDelayed(hide, duration);
	}
}
