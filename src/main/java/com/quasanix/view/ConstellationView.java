/*
 * Lays out up to MAX_COUNT adapter views as equal squares at fixed positions. The view's own size
 * comes from the screen width and dimension resources, not from what the parent asks for. Setting
 * an adapter, or a data change it reports, rebuilds every child. initView chooses a diameter and a
 * pattern by item count, and an initPointer method or an inline table gives an x,y for each child.
 * The patterns are one centered row for up to 4 items, two rows for 5 to 9, 3-4-3 rows for 10 and
 * 4-5-4 rows for 11 to 13.
 */
package com.quasanix.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Adapter;

import com.quasanix.app.R;
import com.quasanix.utils.ResouceUtils;
import com.quasanix.utils.ScreenUtils;

public class ConstellationView extends AbsoluteLayout {
    private boolean isHaveFooter;
    private Adapter adapter;
    private int contentResource = 0;
    public static final int MAX_COUNT = 13;
    private static final int padding = ResouceUtils.getDimenPix(R.dimen.constellation_padding);
    private static final int paddingLR = ResouceUtils.getDimenPix(R.dimen.constellation_padding_lr);
    private static final int parentWidth = ScreenUtils.getScreenWidth();
    /**
     * The sizes are computed once, when the class loads. Example: width 1080, paddingLR 30 and
     * padding 20 give a height of (1080-60-80)*0.6+100 = 664 px.
     */
    private static final int parentHeight = (int) ((parentWidth - paddingLR * 2 - padding * 4) * 0.6f + padding * 5);

    public ConstellationView(Context context) {
        super(context);
    }

    public ConstellationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstellationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConstellationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are replaced with EXACTLY sizes, so layout params from XML do not change this
        // view's size.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.EXACTLY));
    }

    public void setContentResource(int resource) {
        contentResource = resource;
    }

    public void setHaveFooter(boolean isHaveFooter) {
        this.isHaveFooter = isHaveFooter;
    }

    public void setAdapter(Adapter adapter) {
        // The new adapter must not be null, because the observer is registered on it directly. The
        // old adapter's observer is removed first so it no longer triggers rebuilds.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);
        initView();
    }

    private DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            initView();
        }
    };

    public static int getParentHeight() {
        return parentHeight;
    }

    protected int[][] initPointer0(int childWidth, int translate) {
        int[][] pointer = null;
        // Subtraction binds before the shift, so y is (parentHeight - childWidth)/2, which centers
        // the squares vertically. x steps by one diameter plus padding, and translate shifts the
        // whole row.
        int y = parentHeight - childWidth >> 1;
        pointer = new int[][]{{paddingLR + translate, y}, {paddingLR + childWidth + padding + translate, y}, {paddingLR + childWidth * 2 + padding * 2 + translate, y}, {paddingLR + childWidth * 3 + padding * 3 + translate, y}};
        return pointer;
    }

    protected int[][] initPointer1(int childWidth, int translate) {
        int[][] pointer = null;
        // The sum is halved, so offest is half a step. Items alternate between an upper row ending
        // padding/2 above the middle and a lower row starting padding/2 below it, which gives a
        // zigzag of nine.
        int offest = padding + childWidth >> 1;
        int y = parentHeight >> 1;
        int y0 = y - childWidth - (padding >> 1);
        int y1 = y + (padding >> 1);
        pointer = new int[][]{{paddingLR + translate, y0}, {paddingLR + offest + translate, y1}, {paddingLR + offest * 2 + translate, y0}, {paddingLR + offest * 3 + translate, y1}, {paddingLR + offest * 4 + translate, y0}, {paddingLR + offest * 5 + translate, y1}, {paddingLR + offest * 6 + translate, y0}, {paddingLR + offest * 7 + translate, y1}, {paddingLR + offest * 8 + translate, y0}};
        return pointer;
    }


    protected int[][] initPointer2(int childWidth, int translate) {
        int[][] pointer = null;
        // Three rows around the middle. The top and bottom rows hold three items each at
        // half-steps 2, 4 and 6, and the vertically centered middle row holds four at half-steps
        // 1, 3, 5 and 7.
        int radius = childWidth >> 1;
        int offest = radius + (padding >> 1);
        int y = parentHeight >> 1;
        int y0 = y - radius - childWidth - padding;
        int y1 = y - radius;
        int y2 = y + radius + padding;
        pointer = new int[][]{{paddingLR + offest * 2 + translate, y0}, {paddingLR + offest * 4 + translate, y0}, {paddingLR + offest * 6 + translate, y0}, {paddingLR + offest + translate, y1}, {paddingLR + offest * 3 + translate, y1}, {paddingLR + offest * 5 + translate, y1}, {paddingLR + offest * 7 + translate, y1}, {paddingLR + offest * 2 + translate, y2}, {paddingLR + offest * 4 + translate, y2}, {paddingLR + offest * 6 + translate, y2}};
        return pointer;
    }


    protected int[][] initPointer3(int childWidth, int translate) {
        int[][] pointer;
        // The top and bottom rows hold four items at odd half-steps, and the middle row holds five
        // at even half-steps 0 to 8.
        int radius = childWidth >> 1;
        int offest = radius + (padding >> 1);
        int y = parentHeight >> 1;
        int y0 = y - radius - childWidth - padding;
        int y1 = y - radius;
        int y2 = y + radius + padding;
        pointer = new int[][]{{paddingLR + offest + translate, y0}, {paddingLR + offest * 3 + translate, y0}, {paddingLR + offest * 5 + translate, y0}, {paddingLR + offest * 7 + translate, y0}, {paddingLR + translate, y1}, {paddingLR + offest * 2 + translate, y1}, {paddingLR + offest * 4 + translate, y1}, {paddingLR + offest * 6 + translate, y1}, {paddingLR + offest * 8 + translate, y1}, {paddingLR + offest + translate, y2}, {paddingLR + offest * 3 + translate, y2}, {paddingLR + offest * 5 + translate, y2}, {paddingLR + offest * 7 + translate, y2}};
        return pointer;
    }


    private void initView() {
        removeAllViews();
        int count;
        // Items past MAX_COUNT are not shown.
        if (adapter.getCount() > MAX_COUNT) {
            count = MAX_COUNT;
        } else {
            count = adapter.getCount();
        }
        int diameter;
        int translate;
        int[][] pointer;
        if (count <= 6) {
            // Four squares fit across: width 1080, paddingLR 30 and padding 20 give a diameter of
            // (1080-60-60)/4 = 240. For 3 items translate = (4-3)*(260>>1) = 130, which is half a
            // step and centers three squares in the four slots.
            diameter = (int) ((parentWidth - paddingLR * 2 - padding * 3) / 4f);
            if (count <= 4) {
                translate = (4 - count) * ((padding + diameter) >> 1);
                pointer = initPointer0(diameter, translate);
            } else {
                // translate and offest are both half a step, h. Six items sit at h, 3h and 5h in
                // both rows; five items put two at 2h and 4h above three at h, 3h and 5h.
                translate = (padding + diameter) >> 1;
                int offest = (padding + diameter) >> 1;
                int y = parentHeight >> 1;
                int y0 = y - diameter - (padding >> 1);
                int y1 = y + (padding >> 1);
                if (count == 5) {
                    pointer = new int[][]{{paddingLR + translate * 2, y0}, {paddingLR + offest + translate * 3, y0}, {paddingLR + translate, y1}, {paddingLR + offest + translate * 2, y1}, {paddingLR + offest * 2 + translate * 3, y1}};
                } else {
                    pointer = new int[][]{{paddingLR + translate, y0}, {paddingLR + offest + translate * 2, y0}, {paddingLR + offest * 2 + translate * 3, y0}, {paddingLR + translate, y1}, {paddingLR + offest + translate * 2, y1}, {paddingLR + offest * 2 + translate * 3, y1}};
                }
            }
        } else if (count > 6 && count <= 9) {
            diameter = (int) ((parentWidth - paddingLR * 2 - padding * 4 - (padding >> 1)) / 5f);
            // The second term moves the row by half the width left over after five diameters and
            // four paddings. Each item fewer than nine shortens the zigzag by half a step, so the
            // row moves a quarter step to stay centered. Example: width 1080, paddingLR 30 and
            // padding 20 give diameter 186, and for 9 items translate = 0 - (1070-1080)/2 = 5.
            translate = (9 - count) * ((padding + diameter) >> 2) - ((diameter * 5 + padding * 4 + paddingLR * 2 - parentWidth) >> 1);
            pointer = initPointer1(diameter, translate);
        } else if (count == 10) {
            diameter = (int) ((parentWidth - paddingLR * 2 - padding * 4) / 5f);
            translate = 0;
            pointer = initPointer2(diameter, translate);
        } else {
            diameter = (int) ((parentWidth - paddingLR * 2 - padding * 4) / 5f);
            translate = 0;
            pointer = initPointer3(diameter, translate);
        }
        // Each child is requested with a freshly inflated convertView when contentResource is set,
        // or with null otherwise. It is then placed at its absolute x,y, with the diameter as both
        // width and height.
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, getContentView(), this);
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(diameter, diameter, pointer[i][0], pointer[i][1]);
            child.setLayoutParams(lp);
            addView(child);
        }
    }

    private View getContentView() {

        View contentView = null;
        if (contentResource != 0) {
            contentView = View.inflate(getContext(), contentResource, null);
        }
        return contentView;
    }
}
