package com.quasanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quasanix.app.R;

public class NoteBookEditText extends EditText {

    /**
     * Reused on every draw to receive line bounds without allocating.
     */
    private Rect mRect;
    private Paint mPaint;
    private final int padding = 10;
    private int lineHeight;

    public NoteBookEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public NoteBookEditText(Context context) {
        this(context, null);
    }


    public NoteBookEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {

        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.mm_color_letter_line));
        mPaint.setAntiAlias(true);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /**
         * 获取内容行数
         */
        int count = getLineCount();

        //getLineBounds(line, mRect)这个方法能获取每行的字符边框,
        Rect r = mRect;
        Paint paint = mPaint;

        lineHeight = 0;
        for (int i = 0; i < count; i++) {
            //getLineBounds返回该行基线的y坐标，加上内填充值画线
            lineHeight = getLineBounds(i, r);
            canvas.drawLine(r.left, lineHeight + padding, r.right, lineHeight + padding, paint);
        }

        /**
         * 画完文章的线条之后，剩下的空白的部分也要画
         * 首先获取 内容的高度 然后除以行数，
         * 每行的均值加上 上次值 就是下次画线的坐标
         */
        //默认总共画15行
        int lineCoumt = 15;
        // Uses the last baseline divided by the line count as the spacing for the remaining lines.
        // For example, 3 lines with the last baseline at 150 give 50, so twelve more lines are
        // drawn at 210, 270 and so on.
        int avgHeight = lineHeight / count;
        int lastHeight = lineHeight;
        for (int i = count; i < lineCoumt; i++) {
            lastHeight = lastHeight + avgHeight + padding;
            canvas.drawLine(r.left, lastHeight, r.right, lastHeight, paint);
        }
        super.onDraw(canvas);

    }
}
