package com.quasanix.view.card;

/**
 * Events of a CardStack. Sections and directions: 0 up-left, 1 up-right, 2 down-left,
 * 3 down-right (seen from the stack's centre).
 */
public interface CardEventListener {

	/** A drag of the top card ended; true discards it towards the section. */
	boolean swipeEnd(int section, float distance);

	/** The top card left; index is the new top index (number of cards discarded so far). */
	void discarded(int index, int direction);

	void topCardTapped();
}
