/*
 * Extends ListView with up to three tagged header views and records their heights so that
 * getTheScrollY can rebuild an absolute vertical scroll offset from the first visible child. Its
 * own scroll listener uses that offset to snap the first header fully in or out when scrolling
 * stops. While scrolling, the same offset shrinks the TAG_1 header toward half its height. Every
 * scroll event is then forwarded to the listener passed to setOnListScrollListener, because
 * setOnScrollListener is taken internally. Mostly horizontal drags are not intercepted.
 */
package com.quasanix.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class MarketListView extends ListView {

    public final static int TAG_0 = 0;
    public final static int TAG_1 = 1;
    public final static int TAG_2 = 2;
    private int firstViewHeight;
    private int secondViewHeight;
    private int thridViewHeight;
    private int itemViewHeight;

    private float xDistance, yDistance;
    private float endX, endY;
    private View changeView;
    private AbsListView.OnScrollListener onListScrollListener;

    public MarketListView(Context context) {
        super(context);
        init(context);
    }

    public MarketListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MarketListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public MarketListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Headers are expected in tag order 0, 1, 2, since getTheScrollY treats list positions 0, 1
     * and 2 as those headers. Any other tag adds the header without recording a height, and a
     * second TAG_1 call replaces changeView.
     */
    public void addHeaderView(View v, int viewH, int tag) {
        switch (tag) {
            case TAG_0:
                firstViewHeight = viewH;
                break;
            case TAG_1:
                changeView = v;
                secondViewHeight = viewH;
                break;
            case TAG_2:
                thridViewHeight = viewH;
                break;
        }
        super.addHeaderView(v);
    }

    public void showTopView() {
        setSelection(0);
    }

    public void hideTopView() {
        // Puts position 1 at the top, which scrolls the first header fully out of view.
        setSelection(1);
    }

    public void setOnListScrollListener(AbsListView.OnScrollListener onListScrollListener) {
        this.onListScrollListener = onListScrollListener;
    }

    private void init(Context context) {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // Snap rule when idle: with a first header of 200, an offset of 90 (at most
                    // 100) shows it, 150 hides it, and 250 leaves the list alone.
                    if (getTheScrollY() <= firstViewHeight >> 1) {
                        showTopView();
                    } else if (getTheScrollY() <= firstViewHeight) {
                        hideTopView();
                    }
                }
                if (onListScrollListener != null) {
                    onListScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (changeView != null && changeView.getLayoutParams() != null) {
                    if (getTheScrollY() >= firstViewHeight && getTheScrollY() <= firstViewHeight + secondViewHeight) {
                        // Shrinks the second header by half of how far it has scrolled past. With
                        // heights 200 and 100 and an offset of 260, the height is 100 + (-60 >> 1)
                        // = 70, and it reaches 50 at an offset of 300.
                        int newHeight = secondViewHeight + ((firstViewHeight - getTheScrollY()) >> 1);
                        changeView.getLayoutParams().height = newHeight;
                        requestLayout();
                        invalidate();
                    } else if (firstVisibleItem == 0 && changeView.getLayoutParams().height < secondViewHeight) {
                        changeView.getLayoutParams().height = secondViewHeight;
                        requestLayout();
                        invalidate();
                    }
                }
                if (onListScrollListener != null) {
                    onListScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Distances are summed over the whole gesture from DOWN, not only the latest step.
                xDistance = yDistance = 0f;
                endX = ev.getX();
                endY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();

                xDistance += Math.abs(curX - endX);
                yDistance += Math.abs(curY - endY);
                endX = curX;
                endY = curY;
                // Once the horizontal path exceeds the vertical one, the list stops trying to
                // intercept and leaves the move to the child.
                if (xDistance > yDistance) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Adds the recorded heights of the headers above the first visible item to how far that item's
     * top sits above the list's top. A height that is still zero is taken from the first visible
     * child the first time that position is on top.
     */
    public int getTheScrollY() {
        int position = getFirstVisiblePosition();
        View c = getChildAt(0);
        int x = 0;
        switch (position) {
            case 0:
                if (c != null) {
                    if (firstViewHeight == 0) {
                        firstViewHeight = c.getHeight();
                    }
                    x = -c.getTop();
                }
                break;
            case 1:
                if (c == null) {
                    x = firstViewHeight;
                    break;
                }
                if (secondViewHeight == 0) {
                    secondViewHeight = c.getHeight();
                }
                x = -c.getTop() + firstViewHeight;
                break;
            case 2:
                if (c == null) {
                    x = firstViewHeight + secondViewHeight;
                    break;
                }
                if (thridViewHeight == 0) {
                    thridViewHeight = c.getHeight();
                }
                x = -c.getTop() + firstViewHeight + secondViewHeight;
                break;
            default:
                if (c == null) {
                    x = firstViewHeight + secondViewHeight;
                    break;
                }
                if (itemViewHeight == 0) {
                    itemViewHeight = c.getHeight();
                }
                // Positions 3 and up assume every row has the height measured first. For example,
                // headers of 200, 100 and 50, a row of 80, and position 5 with top -20 give 20 +
                // 350 + 2*80 = 530.
                x = -c.getTop() + firstViewHeight + secondViewHeight + thridViewHeight + ((position - 2 - 1) * itemViewHeight);
                break;
        }
        return x;
    }
}
