/*
 * Draws a scrollable grid of 371 days, seven per row, starting from the Sunday before the current
 * Monday-based week, and lets the user select ranges of today-or-later days by tapping or
 * dragging. setData sizes the cells, rebuilds allDate and the big month labels in allMonth through
 * updateDate, and sets the layout height. onDraw then paints every cell from its DateBean, clipped
 * to the visible window of an optional ScrollTouchCalendarView. Touch events flow through
 * selectTouch into choice, which highlights a range while dragging and toggles isChoice on
 * release. getUpdateDate reads the chosen runs back, and manualUpdateData writes a status into
 * them and clears the selection.
 */
package com.quasanix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quasanix.app.R;
import com.quasanix.utils.ResouceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 自定义 触摸拖动日历数据view
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class TouchCalendarView extends View
{
	public TouchCalendarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public TouchCalendarView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public static final int days = 7;
	/**
	 * 371 is 53 full weeks, so a complete data set fills exactly 53 rows of seven.
	 */
	public static final int daysHow = 371;

	/**
	 * Internal gesture codes that onTouchEvent maps MotionEvent actions to; ZOOM comes from a
	 * second pointer going down, and selectTouch ignores it.
	 */
	private final int DOWN = 1;
	private final int UP = 2;
	private final int ZOOM = 3;
	private final int MOVE = 4;

	// 改变pager高度
	private float width = 480;
	private float itemHeight = 140;
	/**
	 * Derived from the default width of 480, about 68.57 px per column; setData recomputes it
	 * whenever width changes.
	 */
	private float itemWidth = width / days;

	// 默认字体大小
	private float textDaySize = 20;
	private float textMonthSize = 20;
	private float textMonthBigSize = 200;
	private float textHeadSize = 20;
	private float textMiddleSize = 56;

	// 蓝点半径
	private float blueRadius = 15;

	/**
	 * Where the current gesture went down; each DOWN overwrites it, and MOVE and UP copy it into
	 * xDown/yDown so choice() always measures from the pressed cell.
	 */
	private float xReDown = -1, yReDown = -1;
	private float xDown = -1, yDown = -1;
	private float xUp = -1, yUp = -1;

	private float stoke = 6;

	private Paint paintCell, paintRect, paintDay, paintMonth, paintMonthBig, paintHead, paintRed, paintBlue, paintChoiceRect;
	private Paint paintTouch, paintLine,paintMiddle,paintBg;

	/**
	 * True only while a drag selection is in progress; onDraw paints the paintTouch overlay on
	 * flagged cells only while it is set.
	 */
	private boolean isTouch = false;
	/**
	 * Gate for drag selection: DOWN resets it to false, so MOVE selects only if isCanTouch(true)
	 * is called after the finger goes down.
	 */
	private boolean isCanToucn = false;
	/**
	 * Whether the pressed cell was inside the list and not before date; MOVE and UP do nothing
	 * while it is false.
	 */
	private boolean isCanChoice = false;
	private boolean isEnable = true;

	private ScrollTouchCalendarView scrollView;

	/**
	 * Index of today's cell, counted in whole days from the grid's first date; choice() moves a
	 * range start that falls before date onto it.
	 */
	private int startIndex;

	private ArrayList<DateBean> allDate = new ArrayList<DateBean>();
	@SuppressLint("SimpleDateFormat")
	private ArrayList<Month> allMonth = new ArrayList<Month>();

	/**
	 * Creation instant of this view; pressed cells and range starts dated before it are treated as
	 * past and cannot be chosen.
	 */
	private Date date = new Date();

	/**
	 * Only this constructor ties the view to a scroll container, redrawing on every scroll so
	 * onDraw can clip to the part currently shown.
	 */
	public TouchCalendarView(Context context, ScrollTouchCalendarView scrollView)
	{
		super(context);
		init(context);
		this.scrollView = scrollView;
		scrollView.setOnScrollListener(new ScrollTouchCalendarView.OnScrollChangedListener()
		{
			@Override
			public void onScrollChanged(int x, int y, int oldxX, int oldY)
			{
				updateView();
			}
		});
	}

	/** 日历数据接口  */
	private TouchCalendarListener listener;

	/**
	 * 日历格子数据回调
	 */
	public void setTouchCalendarListener(TouchCalendarListener listener)
	{
		this.listener = listener;
	}

	public interface TouchCalendarListener
	{
		/**
		 * 初始化 这里可以初始化数据
		 * 
		 * @param allDate
		 *            所有日子的数据 用于初始化修改
		 * @param currentDate
		 *            当前日期 用于判断数据
		 * @param index
		 *            当前下标
		 */
		public void initData(ArrayList<DateBean> allDate, Date currentDate, int index);

		/**
		 * 选择改变的时候回调 手指移动
		 * 
		 * @param isHaveChoice
		 *            现在是否选择了
		 */
		public void onScrollChanged(boolean isHaveChoice);

		/**
		 * 选择改变的时候回调 手指抬起
		 * 
		 * @param isHaveChoice
		 *            现在是否选择了
		 */
		public void onStopChanged(boolean isHaveChoice);
	}

	private void init(Context context)
	{
		newPaint();// 初始化画笔
		initPaint();// 设置画笔属性
	}

	/**
	 * 设置数据
	 * 
	 * @param width
	 *            pager宽
	 * @param textHeadSize
	 *            头目标
	 * @param textMiddleSize
	 *            日历下小字
	 * @param textMonthSize
	 *            日历上代表月份
	 * @param textDaySize
	 *            “日”字和日历下大字体
	 * @param itemHeight
	 *            排的高度
	 */
	public void setData(float width, float textHeadSize, float textMiddleSize, float textMonthSize, float textDaySize, float itemHeight)
	{
		this.width = width;
		itemWidth = this.width / days;

		this.textHeadSize = textHeadSize;
		this.textMiddleSize = textMiddleSize;
		this.textMonthSize = textMonthSize;
		this.textDaySize = textDaySize;

		this.itemHeight = itemHeight;

		// The listener must be set before this call for initData to supply the beans; otherwise
		// every day gets a default STATUS_NONE bean.
		updateDate();
		int size = allDate.size();
		// Row count rounded up: 371 beans give 53 rows exactly, so with itemHeight 140 the view is
		// 53 × 140 = 7420 px tall.
		int item = size / days + ((size % days == 0) ? 0 : 1);

		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) (item * itemHeight));
		setLayoutParams(params);

		initPaint();
		updateView();
	}

	/**
	 * 是否能点击
	 * 
	 * @param isEnable
	 *            true可以点击。false不可以点击
	 */
	@Override
	public void setEnabled(boolean isEnable)
	{
		super.setEnabled(isEnable);
		// Kept in a separate field because onTouchEvent checks this flag rather than isEnabled().
		this.isEnable = isEnable;
	}

	/**
	 * 是否允许手指移动时滑动选择
	 */
	public void isCanTouch(boolean isCanTouch)
	{
		isCanToucn = isCanTouch;
	}

	public void updateView()
	{
		// requestLayout picks up the LayoutParams set by setData; postInvalidate may also be
		// called from a non-UI thread.
		requestLayout();
		postInvalidate();
	}

	private void newPaint()
	{
		/** 设置画笔样式 */
		paintCell = new Paint();// 格子背景
		paintCell.setAntiAlias(true);
		paintCell.setStyle(Paint.Style.FILL);

		paintRect = new Paint();// 分割线
		paintRect.setAntiAlias(true);
		paintRect.setStyle(Paint.Style.STROKE);

		paintChoiceRect = new Paint();// 选中的矩形
		paintChoiceRect.setAntiAlias(true);
		paintChoiceRect.setStyle(Paint.Style.STROKE);
		paintChoiceRect.setStrokeWidth(stoke);

		paintDay = new Paint();// 天数
		paintDay.setAntiAlias(true);
		paintDay.setStyle(Paint.Style.FILL);

		paintMonth = new Paint();// “月”字
		paintMonth.setAntiAlias(true);
		paintMonth.setStyle(Paint.Style.FILL);

		paintMonthBig = new Paint();// “二月”字
		paintMonthBig.setAntiAlias(true);
		paintMonthBig.setStyle(Paint.Style.FILL);

		paintHead = new Paint();// 头数
		paintHead.setAntiAlias(true);
		paintHead.setStyle(Paint.Style.FILL);

		paintRed = new Paint();// 红点点
		paintRed.setAntiAlias(true);
		paintRed.setStyle(Paint.Style.FILL);

		paintBlue = new Paint();// 蓝点点
		paintBlue.setAntiAlias(true);
		paintBlue.setStyle(Paint.Style.FILL);

		paintMiddle = new Paint();// 中间小字
		paintMiddle.setAntiAlias(true);
		paintMiddle.setStyle(Paint.Style.FILL);

		paintBg = new Paint();// 背景
		paintBg.setAntiAlias(true);
		paintBg.setStyle(Paint.Style.FILL);
		
		paintTouch = new Paint();// 触摸遮罩
		paintTouch.setAntiAlias(true);
		paintTouch.setStyle(Paint.Style.FILL);

		paintLine = new Paint();// 顶端线
		paintLine.setAntiAlias(true);
		paintLine.setStyle(Paint.Style.FILL);
		
	}

	private void initPaint()
	{
		paintBg.setColor(ResouceUtils.getColor(R.color.data_bg));
		paintTouch.setColor(ResouceUtils.getColor(R.color.data_choice_bg));
		paintRect.setColor(ResouceUtils.getColor(R.color.data_rect));
		paintChoiceRect.setColor(ResouceUtils.getColor(R.color.data_blue));

		paintDay.setColor(ResouceUtils.getColor(R.color.data_day));
		paintDay.setTextSize(textDaySize);

		paintMonth.setColor(ResouceUtils.getColor(R.color.data_month));
		paintMonth.setTextSize(textMonthSize);

		paintMonthBig.setColor(ResouceUtils.getColor(R.color.data_month_bg));
		paintMonthBig.setTextSize(textMonthBigSize);

		paintHead.setColor(ResouceUtils.getColor(R.color.data_head));
		paintHead.setTextSize(textHeadSize);
		
		paintRed.setColor(ResouceUtils.getColor(R.color.data_red));
		paintBlue.setColor(ResouceUtils.getColor(R.color.data_blue));
		paintMiddle.setColor(ResouceUtils.getColor(R.color.data_middle));
		paintMiddle.setTextSize(textMiddleSize);

		paintLine.setColor(ResouceUtils.getColor(R.color.data_line));
	}

	/** 真正绘制 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Only the constructor taking a ScrollTouchCalendarView sets scrollView. Without it the
		// whole view is drawn. Negative (overscrolled) values are clamped to 0 so the clip never
		// starts above the view.
		int clipY = scrollView != null ? scrollView.getScrollY() : 0;
		int clipH = scrollView != null ? scrollView.getHeight() : getHeight();
		if (clipY<0) {
			clipY = 0;
		}
		
		canvas.clipRect(0, clipY, width, clipH+clipY );
		canvas.drawRect(0, clipY, width, clipH+clipY, paintBg);
		int size = allDate.size();
		for (int i = 0; i < size; i++)
		{
			float startX = itemWidth * (i % days);// 横坐标
			float startY = itemHeight * (i / days);// 竖坐标
			float endX = startX + itemWidth;
			float endY = startY + itemHeight;

			DateBean bean = allDate.get(i);

			// Fill priority: past days are gray even when chosen, then chosen days are blue, then
			// the status decides.
			if (bean.dateStatus == DateBean.BEFORE)// 以前
			{
				paintCell.setColor(ResouceUtils.getColor(R.color.data_gray_bg));
			} else
			// 当前或者以后
			if (bean.isChoice)
			{
				paintCell.setColor(ResouceUtils.getColor(R.color.data_blue_bg));
			} else
			{
				switch (bean.status)
				{
				case DateBean.STATUS_NONE:// 什么都没有可以补数据
					paintCell.setColor(ResouceUtils.getColor(R.color.data_white_bg));
					break;
				case DateBean.STATUS_SURE:// 比如点了保存按钮
					paintCell.setColor(ResouceUtils.getColor(R.color.data_white));
					break;
				case DateBean.STATUS_REAL:
					paintCell.setColor(ResouceUtils.getColor(R.color.data_white));

					break;
				default:
					break;
				}
			}
			// The fill is inset by half the 6 px selection stroke (3 px per side), so it stops
			// where the inner half of the selection border begins.
			float pStoke = stoke / 2;
			canvas.drawRect(startX + pStoke, startY + pStoke, endX - pStoke, endY - pStoke, paintCell);

			// 触摸时的遮罩层
			if (isTouch)
			{
				if (bean.isTouch)
				{
					canvas.drawRect(startX, startY, endX, endY, paintTouch);
				}
			}

			/** 绘制日子 */
			int dayItem = bean.date.getDate();
			// Day text is right-aligned: its measured width plus 15 px is taken from the cell's
			// right edge, with the baseline 15 px above the bottom.
			String dayText = dayItem + ResouceUtils.getString(R.string.view_days);// "日"
			float textDayLength = paintDay.measureText(dayText);
			boolean isNowDay = bean.dateStatus == DateBean.NOW;
			/** 绘制当月 */
			if (dayItem == 1 || isNowDay)
			{
				// getMonth is zero-based, matching the twelve-entry month array; the first of each
				// month shows its month name and today shows the now label at the cell's
				// bottom-left.
				int monthItem = bean.date.getMonth();
				canvas.drawText(isNowDay ? ResouceUtils.getString(R.string.view_now) : month[monthItem], 15 + startX, itemHeight + startY - 15, paintMonth);
				canvas.drawText(dayText, itemWidth + startX - textDayLength - 15, itemHeight + startY - 15, paintDay);
			}
			else
			{
				canvas.drawText(dayText, itemWidth + startX - textDayLength - 15, itemHeight + startY - 15, paintDay);

			}

			// 绘制中间
			if (bean.dateStatus != DateBean.BEFORE && bean.middle > 0)
			{
				// Placed one day-text line height plus 5 px above the day text's baseline,
				// right-aligned the same way.
				float textDayHeight = paintDay.getFontMetrics().descent - paintDay.getFontMetrics().ascent;
				String middle = bean.middle + "";
				float textMiddleLength = paintMiddle.measureText(middle);
				canvas.drawText(middle, itemWidth + startX - textMiddleLength - 15, itemHeight + startY - 15 - textDayHeight - 5, paintMiddle);
			}
			
			// 绘制红点
			if (bean.dateStatus != DateBean.BEFORE && bean.head > 0)
			{
				int paddingHead = 15;
				int headOffestY = 8;
				String head = bean.head + "";
				// The badge radius is half the number's width plus 15, with its center 15 + r from
				// the cell's top-left, so text starting at startX + 30 is centered: for a 20 px
				// number r = 25, center x = startX + 40, text spans startX + 30 to startX + 50.
				float textHeadLength = paintHead.measureText(head)/2 + paddingHead;
				float textHeadHeight = paintHead.getFontMetrics().descent - paintHead.getFontMetrics().ascent;

				canvas.drawCircle(15 + startX + textHeadLength, 15 + startY + textHeadLength, textHeadLength, paintRed);
				canvas.drawText(head, 15 + startX + paddingHead, 15 + startY + textHeadHeight/2 + textHeadLength - headOffestY, paintHead);
			}

			// 绘制蓝点点
			if (bean.dateStatus != DateBean.BEFORE && bean.status == DateBean.STATUS_SURE)
			{
				// The blue dot marks STATUS_SURE, inset 15 px from the top-right corner.
				canvas.drawCircle(endX - 15 - blueRadius, 15 + startY + blueRadius, blueRadius, paintBlue);
			}

			// 绘制顶端线
			if (dayItem >= 1 && dayItem <= 7)
			{
				int line = 6;
				canvas.drawRect(startX, startY, endX , startY + line , paintLine);
				if (dayItem==1) {
					canvas.drawRect(startX, startY, startX + line , endY + line , paintLine);
				}
			}

			// Grid lines and the selection border are drawn after the cell content so they sit on
			// top of it.
			canvas.drawRect(startX, startY, endX, endY, paintRect);// 分隔线

			if (bean.isChoice)// 选中
			{
				canvas.drawRect(startX, startY, endX, endY, paintChoiceRect);
			}
		}

		// 绘制每月
		for (Month month : allMonth)
		{

			canvas.drawText(month.month, month.x, month.y, paintMonthBig);
		}
	}

	/**
	 * 滑动操作
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returns true even when disabled, so this view consumes every gesture; a second finger
		// lifting counts as UP, and ACTION_CANCEL maps to no code and leaves selection state as it
		// was.
		if (isEnable)// 能点击
		{
			float x1 = event.getX();
			float y1 = event.getY();

			int id = 0;

			int action = event.getAction();
			int actionMasked = action & MotionEvent.ACTION_MASK;

			switch (actionMasked)
			{
			case MotionEvent.ACTION_DOWN:
				id = DOWN;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				id = ZOOM;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				id = UP;
				break;
			case MotionEvent.ACTION_MOVE:
				id = MOVE;
				break;
			}

			if (id != 0)
			{
				selectTouch(x1, y1, id);
				updateView();
			}
		}

		return true;
	}

	private void selectTouch(float x, float y, int id)
	{
		switch (id)
		{
		case DOWN:// 手指第一次触摸屏幕
		{
			isCanToucn = false;

			xReDown = x;
			yReDown = y;

			// Cell index is column + row × 7 from truncated division: with itemWidth 480/7 ≈ 68.6
			// and itemHeight 140, a press at (200, 300) is column 2, row 2, index 16.
			int iStartX = (int) (xReDown / itemWidth);
			int iStartY = (int) (yReDown / itemHeight);
			int iStart = iStartX + iStartY * days;

			isCanChoice = iStart >= 0 && iStart < allDate.size();
			if (isCanChoice)// 可以选择
			{
				DateBean dateDown = allDate.get(iStart);
				/** 大于当前时间的可以点击 */
				if (!dateDown.date.before(date))
				{
					isCanChoice = true;
				} else
				{
					isCanChoice = false;
				}
			}
		}
			break;
		case MOVE:// 手指在屏幕上移动
		{
			if (isCanToucn)
			{
				if (isCanChoice)// 可以选择
				{
					isTouch = true;

					// During a drag choice() only sets isTouch in the range for the overlay;
					// isChoice stays untouched until UP.
					xDown = xReDown;
					yDown = yReDown;

					xUp = x;
					yUp = y;

					boolean isHaveChoice = choice();

					if (listener != null)
					{
						listener.onScrollChanged(isHaveChoice);
					}
				}
			}
		}
			break;
		case UP:// 手指抬起屏幕
			// UP runs regardless of isCanToucn, so a plain tap toggles the single pressed cell;
			// isTouch is cleared first so choice() commits the range instead of highlighting it.
			if (isCanChoice)
			{
				isCanToucn = false;
				isTouch = false;

				xDown = xReDown;
				yDown = yReDown;

				xUp = x;
				yUp = y;

				boolean isHaveChoice = choice();

				if (listener != null)
				{
					listener.onStopChanged(isHaveChoice);
				}
			}
			break;
		case ZOOM:
			break;
		default:
			break;
		}
	}

	private boolean choice()
	{
		int iStartX = (int) (xDown / itemWidth);
		int iStartY = (int) (yDown / itemHeight);
		int iStart = iStartX + iStartY * days;

		int iEndX = (int) (xUp / itemWidth);
		int iEndY = (int) (yUp / itemHeight);
		int iEnd = iEndX + iEndY * days;

		int size = allDate.size();
		// Both indices are clamped into 0..size-1 and then ordered, so dragging backwards works:
		// down at 14, up at 10 gives start 10, end 14.
		iStart = iStart >= 0 ? (iStart >= size ? size - 1 : iStart) : 0;
		iEnd = iEnd >= 0 ? (iEnd >= size ? size - 1 : iEnd) : 0;

		int start = iStart <= iEnd ? iStart : iEnd;
		int end = iStart < iEnd ? iEnd : iStart;

		// A range reaching into past days is cut so it starts at today's cell.
		if (allDate.get(start).date.before(date))
		{
			start = startIndex;
		}
		// The pressed cell's current state sets the direction: if it was chosen the whole range
		// becomes unchosen, otherwise chosen.
		boolean isStart = allDate.get(iStart).isChoice;

		boolean isHaveChoice = false;

		for (int i = 0; i < size; i++)
		{
			DateBean bean = allDate.get(i);

			if (i >= start && i <= end)
			{
				if (!isTouch)
				{
					bean.isChoice = !isStart;
				} else
				{
					bean.isTouch = true;
				}
			} else
			{
				// Cells outside the range lose their highlight on every call, so shrinking a drag
				// clears them.
				bean.isTouch = false;
			}

			// Scans the whole list, not just the range, so the result tells whether any cell at
			// all is chosen.
			if (!isHaveChoice)
			{
				if (bean.isChoice)
				{
					isHaveChoice = true;
				}
			}
		}

		return isHaveChoice;

	}

	// 日历
	private void updateDate()
	{
		// Top of the row where the month now being labelled began; -1 means no month boundary has
		// been seen yet.
		float frontY = -1;
		String monthText = "";

		Calendar calStartDate = updateStartDateForMonth();
		// Whole days from the grid start to now, truncated: if today is Wednesday the start is the
		// Sunday three days earlier and startIndex is 3.
		startIndex = (int) ((Calendar.getInstance().getTimeInMillis() - calStartDate.getTimeInMillis()) / (24 * 60 * 60 * 1000));

		allMonth.clear();
		allDate.clear();

		for (int i = 0; i < daysHow; i++)
		{

			Date date = calStartDate.getTime();

			if (listener != null)
			{
				// The listener must append exactly one bean per call, since onDraw and the touch
				// code derive each cell's position from its list index.
				listener.initData(allDate, date, i);
			} else
			{
				allDate.add(new DateBean(date, DateBean.STATUS_NONE,0,0, false));
			}
			// 换行2幅更新日期 加 绘制数据
			if (date.getDate() == 1 || i == daysHow - 1)// 本月第一天 或者 最后一天
			{
				int monthItem = date.getMonth();
				monthText = TextUtils.isEmpty(monthText) ? month[(monthItem - 1 < 0 ? 11 : monthItem - 1)] : monthText;

				// Bottom of the row holding the previous day, i.e. the last row of the month being
				// labelled.
				float endY = itemHeight * ((i - 1) / days + 1);

				float textMonthBigLength = paintMonthBig.measureText(monthText);
				float textMonthBigHeight = paintMonthBig.getFontMetrics().descent - paintMonthBig.getFontMetrics().ascent;

				float x = (width - textMonthBigLength) / 2;
				float monthY;

				if (i == daysHow - 1)
				{
					monthY = frontY + itemHeight * 2.5f + textMonthBigHeight / 4;
				} else
				{
					// The first label sits two rows above its boundary, the final one 2.5 rows
					// below its month's first row, the rest midway between the month's first row
					// top and its last row bottom, lowered by a quarter of the text height: with
					// itemHeight 140, frontY 280 and i = 35, endY = 140 × (34/7 + 1) = 700 and the
					// baseline is 490 plus that quarter.
					if (frontY == -1)
					{
						monthY = endY - itemHeight * 2;
					} else
					{
						// 中间点
						monthY = (endY + frontY) / 2 + textMonthBigHeight / 4;
					}
				}
				allMonth.add(new Month(monthText, x, monthY));

				// The month that starts here becomes the name for the next label.
				monthText = month[monthItem];

				frontY = itemHeight * (i / days);
			}
			calStartDate.add(Calendar.DAY_OF_MONTH, 1);
		}

	}

	@SuppressLint({"SimpleDateFormat","NewApi"})
	public final static Calendar updateStartDateForMonth()
	{
		Calendar cal = Calendar.getInstance();// 当前日期
		

		// DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so iDay is days since Monday with Sunday
		// mapped to 6; stepping back that far plus one day lands on the Sunday before this week's
		// Monday, keeping the current time of day, so on a Sunday the start is a full week
		// earlier.
		int iDay = 0;
		iDay = cal.get(Calendar.DAY_OF_WEEK) - 2;

		if (iDay < 0)
			iDay = 6;
		cal.add(Calendar.DAY_OF_WEEK, -iDay);

		cal.add(Calendar.DAY_OF_MONTH, -1);
		return cal;
	}

	/**
	 * Twelve localized month names indexed by the zero-based Date.getMonth(), loaded when each
	 * instance is created.
	 */
	public final String[] month = { fromId(R.string.view_month1), 
			fromId(R.string.view_month2), 
			fromId(R.string.view_month3),
			fromId(R.string.view_month4), 
			fromId(R.string.view_month5),
			fromId(R.string.view_month6), 
			fromId(R.string.view_month7), 
			fromId(R.string.view_month8),
			fromId(R.string.view_month9),
			fromId(R.string.view_month10), 
			fromId(R.string.view_month11), 
			fromId(R.string.view_month12) };

	private String fromId(int ID)
	{
		return ResouceUtils.getString(ID);
	}

	/** 月份大字 及其绘制位置  */
	public static class Month
	{
		public String month;
		public float x, y;

		public Month(String month,
				float x, float y)
		{
			this.month = month;
			this.x = x;
			this.y = y;
		}
	}

	/** 日期数据  */
	public static class DateBean
	{
		public final static int NOW = 0;
		public final static int BEFORE = -1;
		public final static int AFTER = 1;

		public final static int STATUS_NONE = 0;
		public final static int STATUS_FIXPRICE = -1;
		public final static int STATUS_SURE = 1;
		/** 真实的底部数据 */
		public final static int STATUS_REAL = 2;
		public final static int STATUS_UNCHOICE = -2;// 不可选择
		public boolean isChoice = false;
		public boolean isTouch = false;
		public int status;
		public int head;
		public int middle;
		/**
		 * Set by the constructor from the date relative to now; BEFORE cells are drawn gray and
		 * skip the middle number, badge and blue dot.
		 */
		public int dateStatus = BEFORE;

		public Date date;

		public DateBean(Date date, int status, int head , int middle ,
				Boolean isChoice)
		{
			this.date = date;
			this.status = status;
			this.head = head;
			this.middle = middle;
			this.isChoice = isChoice;

			Calendar now = Calendar.getInstance();
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);

			// The same calendar day as now is NOW even if its time is earlier; other later
			// instants are AFTER, and earlier ones BEFORE, which also forces isChoice off.
			if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH))
			{
				dateStatus = NOW;
			} else
			{
				if (date.after(now.getTime()))
				{
					dateStatus = AFTER;
				} else
				{
					this.isChoice = false;
					dateStatus = BEFORE;
				}
			}
		}
	}

	/** 获取选择的日期段 */
	public ArrayList<UpdateDate> getUpdateDate()
	{
		ArrayList<UpdateDate> bean = new ArrayList<UpdateDate>();
		UpdateDate u = new UpdateDate();
		int size = allDate.size();
		DateBean db;
		boolean isNew = false;
		// Groups consecutive chosen cells into ranges: chosen indices 3, 4, 5 and 9 yield day 3 to
		// day 5 and day 9 to day 9.
		for (int i = 0; i < size; i++)
		{
			db = allDate.get(i);

			if (db.isChoice)
			{
				if (!isNew)
				{
					u = new UpdateDate();
					u.startDay = db.date;

					isNew = true;
				}
				u.endDay = db.date;

				// A run that reaches the last cell has no following unchosen cell to close it, so
				// it is added here.
				if (i == size - 1)
				{
					bean.add(u);

				}

			} else
			{
				if (isNew)
				{
					bean.add(u);
				}
				isNew = false;
			}
		}
		return bean;
	}

	/** 选择的日期段 结合前面的 getUpdateDate */
	public static class UpdateDate
	{
		public Date startDay;
		public Date endDay;
	}
	
	/** 更新选中日期的数据  */
	public void manualUpdateData(int status , int middle)
	{
		for (DateBean db : allDate)
		{
			if (db.isChoice)
			{
				// Every chosen cell is updated and then unchosen whatever the status;
				// STATUS_FIXPRICE changes only middle and keeps the old status, while
				// STATUS_UNCHOICE and unknown values change nothing but the selection.
				switch (status)
				{
				case DateBean.STATUS_NONE:
					db.status = status;
					db.middle = 0;
					break;
				case DateBean.STATUS_FIXPRICE:
					db.middle = middle;
					break;
				case DateBean.STATUS_SURE:
					db.status = status;
					db.middle = 0;
					break;
				case DateBean.STATUS_REAL:
					db.status = status;
					db.middle = middle;
					break;
				case DateBean.STATUS_UNCHOICE:
					break;
				}
				db.isChoice = false;
			}	
		}
		updateView();
	}
}
