/*
 * A ViewPager that keeps one offscreen page on each side by default. It can also be set to zero
 * through reflection on ViewPager's private mOffscreenPageLimit field. While
 * setInterceptChild(true) is in effect, any touch whose Y falls between offsetY and offsetY plus
 * height is not intercepted, which leaves it to the children.
 */
package com.quasanix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

/**
 * 预加载的viewpage
 *
 */
public class PreloadViewPager extends ViewPager {

    public final static int OFF_SCREEN_PAGE_LIMIT_0 = 0;
    public final static int OFF_SCREEN_PAGE_LIMIT_1 = 1;

    /**
     * 判断是否是被子view拦截事件
     */
    private boolean isInterceptChild = false;
    /**
     * 触发拦截范围的顶部Y坐标
     */
    private float offsetY;
    /**
     * 触发拦截范围的高度
     */
    private float height;

    public PreloadViewPager(Context context) {
        super(context);
        init();
    }

    public PreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        setOffscreenPageLimit(PreloadViewPager.OFF_SCREEN_PAGE_LIMIT_1);
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        // Skips the call when the limit is unchanged.
        if (getOffscreenPageLimit() != limit) {
            super.setOffscreenPageLimit(limit);
        }
    }

    /**
     *
     * @param isOld  这个参数没有用
     */
    public void setOffscreenPageLimit(int limit, boolean isOld) {
        if (getOffscreenPageLimit() != limit) {
            // Only 0 and 1 are handled; any other limit is ignored.
            switch (limit) {
                case OFF_SCREEN_PAGE_LIMIT_0:
                    // Writes the field directly instead of going through the public setter.
                    setFirstPosition();
                    break;
                case OFF_SCREEN_PAGE_LIMIT_1:
                    super.setOffscreenPageLimit(limit);
                    break;
            }

        }
    }

    /**
     * 提供外部调用，是否让子控件接受事件
     */
    public void setInterceptChild(boolean child) {
        this.isInterceptChild = child;
    }

    /**
     * 手动的设置边界范围
     */
    public void setScopeY(float top, int height) {
        this.offsetY = top;
        this.height = height;
    }

    /**
     * 通过反射把mOffscreenPageLimit直接设为0
     */
    @Deprecated
    private void setFirstPosition() {
        Class superClass = ViewPager.class;
        try {
            Field field = superClass.getDeclaredField("mOffscreenPageLimit");
            field.setAccessible(true);
            field.set(this, OFF_SCREEN_PAGE_LIMIT_0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        final float y = event.getY();
        boolean b;
        // The bounds are inclusive: with setScopeY(100, 300), a Y from 100 to 400 goes to the
        // children and anything else gets normal paging.
        if (isInterceptChild && y >= offsetY && y <= height + offsetY) {
            b = false;
        } else {
            b = super.onInterceptTouchEvent(event);
        }
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
