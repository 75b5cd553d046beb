/*
 * Steps a WheelView toward a target pixel offset on each timer tick by changing its totalScrollY
 * and posting handler messages. Once the remaining distance is within one pixel, it clamps a
 * non-looping wheel to its item range, cancels the wheel's task and posts message 3000.
 */
package com.quasanix.lib.calender;

import java.util.TimerTask;

final class SmoothScrollTimerTask extends TimerTask {
	final WheelView loopView;
	int realTotalOffset;
	int realOffset;
	int offset;

	SmoothScrollTimerTask(WheelView loopview, int offset) {
		this.loopView = loopview;
		this.offset = offset;
		this.realTotalOffset = Integer.MAX_VALUE;
		this.realOffset = 0;
	}

	@Override
	public final void run() {
		if (this.realTotalOffset == Integer.MAX_VALUE) {
			this.realTotalOffset = this.offset;
		}

		//每次滚动剩余距离的十分之一
		this.realOffset = (int) ((float) this.realTotalOffset * 0.1F);
		// Truncation yields 0 when fewer than 10 pixels remain, so a 1-pixel step keeps the scroll
		// moving: 25 remaining moves 2, 2, 2, then 1 per tick.
		if (this.realOffset == 0) {
			if (this.realTotalOffset < 0) {
				this.realOffset = -1;
			} else {
				this.realOffset = 1;
			}
		}

		if (Math.abs(this.realTotalOffset) <= 1) {
			if (!loopView.isLoop){
				// Row height is 1.4 times maxTextHeight; the limits are initPosition rows up and
				// count-1-initPosition rows down.
				float itemHeight = loopView.maxTextHeight * 1.4f;
				if (loopView.totalScrollY <= (int)(-loopView.initPosition * itemHeight) ) {
					loopView.totalScrollY = (int)(-loopView.initPosition * itemHeight);
					loopView.handler.sendEmptyMessage(1000);
				} else if (loopView.totalScrollY >= (int)((loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight)) {
					loopView.totalScrollY = (int)((loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight);
					loopView.handler.sendEmptyMessage(1000);
				}

			}
			loopView.cancelFuture();
			loopView.handler.sendEmptyMessage(3000);
		} else {
			loopView.totalScrollY = loopView.totalScrollY + this.realOffset;
			loopView.handler.sendEmptyMessage(1000);
			this.realTotalOffset = this.realTotalOffset - this.realOffset;
		}
	}
}
