package com.quasanix.view.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Stack of cards, one per adapter position, starting at the current index. The top card can be
 * dragged; when the drag ends the listener's swipeEnd decides whether it is thrown out, and
 * after the throw-out animation the index moves on and discarded(index, direction) is called.
 * Each card is a fresh view inflated from the content resource and handed to the adapter's
 * getView as its convertView.
 */
public class CardStack extends FrameLayout {

	/** Cards kept in the view at once (the top one and the ones peeking below it). */
	private static final int STACK_SIZE = 3;

	private int contentResource;
	private ArrayAdapter<?> adapter;
	private CardEventListener listener;
	private int currIndex;
	/** cards.get(0) is the top card (adapter position currIndex). */
	private final ArrayList<View> cards = new ArrayList<View>();
	private boolean animating;
	private boolean dragging;
	private float downX, downY;
	private final int touchSlop;

	public CardStack(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Layout of a card's content; used for the cards built from the next setAdapter or reset. */
	public void setContentResource(int contentResource) {
		this.contentResource = contentResource;
	}

	public void setListener(CardEventListener listener) {
		this.listener = listener;
	}

	/** Shows the adapter from its first position. */
	public void setAdapter(ArrayAdapter<?> adapter) {
		this.adapter = adapter;
		reset(true);
	}

	/** Adapter position of the top card. */
	public int getCurrIndex() {
		return currIndex;
	}

	/** Rebuilds the cards, from position 0 if resetIndex, else from the current index. */
	public void reset(boolean resetIndex) {
		if (resetIndex) {
			currIndex = 0;
		}
		for (View card : cards) {
			card.animate().setListener(null).cancel();
		}
		animating = false;
		dragging = false;
		removeAllViews();
		cards.clear();
		for (int i = 0; i < STACK_SIZE; i++) {
			addCard(currIndex + i);
		}
		arrangeCards();
	}

	/** Throws the top card out towards direction (0 up-left, 1 up-right, 2 down-left, 3 down-right). */
	public void discardTop(int direction) {
		if (animating || cards.isEmpty()) {
			return;
		}
		animating = true;
		View top = cards.get(0);
		float width = getWidth() > 0 ? getWidth() : top.getWidth();
		float signX = direction % 2 == 0 ? -1 : 1;
		float signY = direction < 2 ? -1 : 1;
		final int dir = direction;
		top.animate().translationX(signX * width * 1.5f).translationY(signY * getHeight() * 0.3f)
				.rotation(signX * 30).setDuration(250).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						finishDiscard(dir);
					}
				});
	}

	private void finishDiscard(int direction) {
		View top = cards.remove(0);
		top.animate().setListener(null);
		removeView(top);
		currIndex++;
		animating = false;
		addCard(currIndex + cards.size());
		arrangeCards();
		if (listener != null) {
			listener.discarded(currIndex, direction);
		}
	}

	/** Adds the card of the given position below the others. */
	private void addCard(int position) {
		if (adapter == null || contentResource == 0 || position >= adapter.getCount()) {
			return;
		}
		View content = LayoutInflater.from(getContext()).inflate(contentResource, this, false);
		View card = adapter.getView(position, content, this);
		cards.add(card);
		addView(card, 0);
	}

	/** Lower cards are drawn a little smaller and lower, so the stack shows. */
	private void arrangeCards() {
		float step = 8 * getResources().getDisplayMetrics().density;
		for (int i = 0; i < cards.size(); i++) {
			View card = cards.get(i);
			card.setTranslationX(0);
			card.setTranslationY(i * step);
			card.setRotation(0);
			card.setScaleX(1 - 0.04f * i);
			card.setScaleY(1 - 0.04f * i);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				return !animating && !cards.isEmpty()
						&& Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (animating || cards.isEmpty()) {
			return false;
		}
		View top = cards.get(0);
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.hypot(dx, dy) > touchSlop) {
					dragging = true;
					ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
				}
				if (dragging) {
					top.setTranslationX(dx);
					top.setTranslationY(dy);
					top.setRotation(getWidth() > 0 ? 15 * dx / getWidth() : 0);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragging) {
					if (listener != null) {
						listener.topCardTapped();
					}
					return true;
				}
				dragging = false;
				int section = (dy < 0 ? 0 : 2) + (dx < 0 ? 0 : 1);
				if (listener != null && listener.swipeEnd(section, (float) Math.hypot(dx, dy))) {
					discardTop(section);
				} else {
					top.animate().translationX(0).translationY(0).rotation(0).setDuration(200).setListener(null);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				top.animate().translationX(0).translationY(0).rotation(0).setDuration(200).setListener(null);
				return true;
			default:
				return true;
		}
	}
}
