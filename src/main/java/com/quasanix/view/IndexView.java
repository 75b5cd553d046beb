/*
 * Builds a vertical index bar of 27 equally tall letter cells, '#' followed by A to Z, and turns
 * touches on it into jumps in a ListView. init fills the bar, reads the list's adapter once, and
 * installs a touch listener. The listener maps the finger's Y position to a cell and finds the
 * first adapter item whose first character matches. It selects that item and flashes the letter in
 * a separate TextView with a fade-out. The adapter must be set on the list before init is called,
 * and every item it returns must be an IndexString or null.
 */
package com.quasanix.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class IndexView extends LinearLayout {
    public IndexView(Context context) {
        super(context);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(final ListView listView, final TextView textView) {
        this.setOrientation(VERTICAL);
        addTextView('#');
        for (int i = 0; i < 26; i++) {
            addTextView((char) ('A' + i));
        }
        // Fades the letter from opaque to transparent over 300 ms, and fillAfter leaves it hidden
        // afterwards. Each touch event restarts the fade, so the letter stays visible while the
        // finger moves.
        final Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        // Read only once here, so a later setAdapter on the list is not seen by the search.
        final ListAdapter listAdapter = listView.getAdapter();
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                char index;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Splits the bar's height into 27 slots that match the cells; for example
                        // a height of 540 and y of 30 give 27*30/540 = 1.5, truncated to 1. A
                        // touch at or past the bottom yields 27 and falls to the else branch,
                        // which scrolls the list to the top.
                        int position = (int) ((27 * event.getY()) / v.getHeight());
                        if (position >= 0 && position <= 26) {
                            int p;
                            if (position == 0) {
                                index = '#';
                                p = searchPosition(listAdapter, index);
                            } else {
                                // Slot 1 gives 65, which is 'A', and slot 26 gives 'Z'.
                                index = (char) (position + 64);
                                p = searchPosition(listAdapter, index);
                            }
                            // A letter with no matching item is still shown, but the list stays
                            // where it is.
                            if (p != -1) {
                                listView.setSelection(p);
                            }
                            textView.setText(String.valueOf(index));
                            if (textView.getVisibility() == View.GONE) {
                                textView.setVisibility(View.VISIBLE);
                            }
                            textView.startAnimation(animation);
                        } else {
                            listView.setSelection(0);
                        }
                        // Consuming DOWN and MOVE keeps further move events coming; UP and other
                        // actions return false.
                        return true;
                }
                return false;
            }
        });
    }

    private void addTextView(char c) {
        TextView textView = new TextView(getContext());
        textView.setText(String.valueOf(c));
        textView.setTextColor(Color.rgb(86, 86, 86));
        textView.setGravity(Gravity.CENTER);
        // Zero height with weight 1 shares the bar's height equally among the 27 cells, so the
        // cell edges line up with the slot arithmetic in the touch listener.
        LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        llp.weight = 1;
        addView(textView, llp);
    }

    /**
     * Linear scan that returns the first index whose item's first char equals c, or -1 if none
     * does. Null items are skipped, and any item that is not an IndexString throws
     * ClassCastException.
     */
    private int searchPosition(ListAdapter listAdapter, char c) {
        for (int i = 0; i < listAdapter.getCount(); i++) {
            IndexString indexString = (IndexString) listAdapter.getItem(i);
            if (indexString == null) {
                continue;
            }
            if (c == indexString.getFirstChar()) {
                return i;
            }
        }
        return -1;
    }
}
