/*
 * A ViewPager that remembers whether a child has asked it not to intercept touches, and lifts that
 * request while a multi-finger event is dispatched.
 */
package com.quasanix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CheckViewPager extends ViewPager{

    private final int POINTER_COUNT=1;
    private boolean isDisallowIntercept=false;

    public CheckViewPager(Context context) {
        super(context);
    }

    public CheckViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        isDisallowIntercept=disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With more than one pointer, the flag is cleared so the pager can intercept, the event is
        // dispatched, then the flag is set again, so the child's request still holds for
        // single-finger events.
        if(ev.getPointerCount()>POINTER_COUNT&& isDisallowIntercept){
            requestDisallowInterceptTouchEvent(false);
            boolean disallowintercept= super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return disallowintercept;
        }else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
