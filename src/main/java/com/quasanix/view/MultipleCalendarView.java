/*
 * Stacks a one-row weekday header above a scrollable calendar inside a RelativeLayout. Callers
 * size the header with setNavigationData and the calendar with setData. Calendar data, listeners
 * and updates are passed through to the TouchCalendarView held by the ScrollTouchCalendarView. The
 * header is a DayView that paints seven labels in equal columns with a thin rule along its bottom.
 */
package com.quasanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quasanix.app.R;
import com.quasanix.utils.ResouceUtils;

import java.util.ArrayList;

public class MultipleCalendarView extends RelativeLayout {

    private ScrollTouchCalendarView scrollTouchCalendarView;
    private DayView dayView;

    public MultipleCalendarView(Context context) {
        super(context);
        init(context);
    }

    public MultipleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultipleCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        dayView = new DayView(context);
        // Id 1 is the id that the BELOW rule on the calendar refers to.
        dayView.setId(1);
        scrollTouchCalendarView = new ScrollTouchCalendarView(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LayoutParams slp = new LayoutParams(-1, -2);
        slp.addRule(RelativeLayout.BELOW,1);
        scrollTouchCalendarView.setLayoutParams(slp);
        addView(scrollTouchCalendarView);
        // Added after the calendar, so it is drawn above it.
        addView(dayView);
    }

    public void setNavigationData(float width, float textSize, float itemHeight) {
        dayView.setData(width, textSize, itemHeight);
    }

    public void setTouchCalendarListener(TouchCalendarView.TouchCalendarListener touchCalendarListener) {
        this.getTouchCalendarView().setTouchCalendarListener(touchCalendarListener);
    }

    /**
     * 设置日历控件数据参数：日历控件总的宽度，各部分字体大小，一行的高度
     */
    public void setData(float width, float textHeadSize, float textMiddleSize, float textMonthSize, float textDaySize, float itemHeight) {
        this.getTouchCalendarView().setData(width, textHeadSize, textMiddleSize, textMonthSize, textDaySize, itemHeight);
    }

    /**
     * 获取日历更新最新数据
     */
    public ArrayList<TouchCalendarView.UpdateDate> getUpdateDate() {
        return this.getTouchCalendarView().getUpdateDate();
    }

    public void manualUpdateData(int status, int middle) {
        this.getTouchCalendarView().manualUpdateData(status, middle);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The enabled state is applied both here and on the scroll calendar.
        scrollTouchCalendarView.setEnabled(enabled);
    }

    public TouchCalendarView getTouchCalendarView() {
        return scrollTouchCalendarView.getTouchCalendarView();
    }

    public ScrollTouchCalendarView getScrollTouchCalendarView() {
        return scrollTouchCalendarView;
    }
    private String fromId(int id){
        return ResouceUtils.getString(id);
    }
    /**
     * An inner class rather than a static nested one, so the days array can call the outer fromId;
     * it can only be built through a MultipleCalendarView instance.
     */
    public class DayView extends View {

        private float width;

        private float itemWidth;
        private float itemHeight;
        private float textSize;

        private Paint paintText;
        private Paint paintBg;
        private Paint paintline;
        /**
         * Labels in column order, starting with the view_day7 string followed by view_day1 to
         * view_day6, resolved once when the view is created.
         */
        public final String[] days = new String[]{
                fromId(R.string.view_day7),
                fromId(R.string.view_day1),
                fromId(R.string.view_day2),
                fromId(R.string.view_day3),
                fromId(R.string.view_day4),
                fromId(R.string.view_day5),
                fromId(R.string.view_day6)
        };

        public DayView(Context context) {
            super(context);
            init(context);
        }

        public DayView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public DayView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init(context);
        }

        private void init(Context context) {
            paintText = new Paint();
            paintText.setAntiAlias(true);
            paintText.setStyle(Paint.Style.FILL);
            paintText.setColor(ResouceUtils.getColor(R.color.mm_color_black));

            paintBg = new Paint();
            paintBg.setAntiAlias(true);
            paintBg.setStyle(Paint.Style.FILL);
            paintBg.setColor(ResouceUtils.getColor(R.color.mm_color_white));

            paintline = new Paint();
            paintline.setAntiAlias(true);
            paintline.setStyle(Paint.Style.FILL);
            paintline.setColor(ResouceUtils.getColor(R.color.mm_line_gray));
        }

        public void setData(float width, float textSize, float itemHeight) {
            this.width = width;
            int dayNum = days.length;
            // Splits the width into equal columns; a width of 700 gives 100 per label.
            this.itemWidth = this.width / dayNum;
            this.textSize = textSize;
            this.itemHeight = itemHeight;
            // Replaces any layout params with a fixed pixel size of width by itemHeight, both
            // truncated to int.
            this.setLayoutParams(new LayoutParams((int) width, (int) this.itemHeight));
            update();
        }

        public void update() {
            requestLayout();
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Clipping keeps the background, labels and rule inside the header row.
            canvas.clipRect(0, 0, width, itemHeight);

            canvas.drawRect(0, 0, width, itemHeight, paintBg);
            int dayNum = days.length;
            for (int i = 0; i < dayNum; i++) {
                float offsetX = itemWidth * i;
                float offsetY = 0;
                paintText.setTextSize(textSize);
                String day = days[i];
                float textDayLength = paintText.measureText(day);
                float textDayHeight = paintText.getFontMetrics().descent - paintText.getFontMetrics().ascent;
                // Centers each label in its column: a label 30 wide in column 2, with columns 100
                // wide, starts at 35 + 200 = 235. The baseline sits half the text height below the
                // row's middle.
                canvas.drawText(day, ((itemWidth - textDayLength) / 2) + offsetX, ((itemHeight + textDayHeight) / 2) + offsetY, paintText);
            }
            // A 3-pixel rule along the bottom edge separates the header from the calendar.
            canvas.drawRect(0, itemHeight - 3, width, itemHeight, paintline);
        }
    }
}
