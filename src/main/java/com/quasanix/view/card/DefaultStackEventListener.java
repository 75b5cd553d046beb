package com.quasanix.view.card;

/**
 * Discards the top card when it was dragged farther than the threshold (pixels).
 */
public class DefaultStackEventListener implements CardEventListener {

	private final float threshold;

	public DefaultStackEventListener(int threshold) {
		this.threshold = threshold;
	}

	@Override
	public boolean swipeEnd(int section, float distance) {
		return distance > threshold;
	}

	@Override
	public void discarded(int index, int direction) {
	}

	@Override
	public void topCardTapped() {
	}
}
