/*
 * Counts down and forwards each tick, as whole seconds left, to an optional TimeCountInter, and
 * reports the end to it too. Exceptions thrown by the callbacks are swallowed. Ticks before
 * setInter is called reach no listener.
 */
package com.quasanix.utils;

import android.os.CountDownTimer;

/** 倒计时时间 */
public class TimeUtils extends CountDownTimer {
	private TimeCountInter mInter;

	public TimeUtils(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		// 计时完毕时触发
		try {
			if (mInter != null) {
				mInter.onEnd();
			}
		} catch (Exception e) {
		}

	}

	public void setInter(TimeCountInter mInter) {
		this.mInter = mInter;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// 计时过程显示
		try {
			// Integer division truncates, e.g. 4999 ms left reports "4".
			String time = millisUntilFinished / 1000 + "";
			if (mInter != null) {
				mInter.onIng(time);
			}
		} catch (Exception e) {
		}
	}

	public interface TimeCountInter {
		/**
		 * 倒计时结束
		 */
		public void onEnd();

		/**
		 * 更新数值 倒计时剩余的秒数
		 */
		public void onIng(String timer);
	}
}
