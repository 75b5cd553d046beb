package com.quasanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose items can be reordered: after a long press the item follows the finger (drawn
 * as a floating copy), and each time it is over another position the adapter, a
 * DragGridBaseAdapter, is told to move it there (reorderItems) and to hide the slot it now
 * occupies (setHideItem). Lifting the finger shows the slot again. Measures all its rows, so it
 * can sit in a scroll view.
 */
public class DragGridView extends GridView {

	private final Paint dragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private DragGridBaseAdapter dragAdapter;
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	private float downX, downY;
	private float touchX, touchY;
	/** Where, inside the dragged item, the finger went down. */
	private float offsetX, offsetY;
	private boolean dragging;

	private OnItemLongClickListener onItemLongClickListener;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragPaint.setAlpha(200);
		// A long press on an item starts the drag, then runs the caller's own long-click listener.
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				if (onItemLongClickListener != null) {
					onItemLongClickListener.onItemLongClick(parent, view, position, id);
				}
				return true;
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		dragAdapter = adapter instanceof DragGridBaseAdapter ? (DragGridBaseAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		touchX = ev.getX();
		touchY = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = touchX;
				downY = touchY;
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					onDragMove();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					stopDrag();
					return true;
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag(View item, int position) {
		if (dragAdapter == null || item == null || item.getWidth() == 0 || item.getHeight() == 0) {
			return;
		}
		dragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(dragBitmap));
		offsetX = downX - item.getLeft();
		offsetY = downY - item.getTop();
		dragPosition = position;
		dragging = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		dragAdapter.setHideItem(dragPosition);
		invalidate();
	}

	private void onDragMove() {
		int position = pointToPosition((int) touchX, (int) touchY);
		if (position != INVALID_POSITION && position != dragPosition) {
			dragAdapter.reorderItems(dragPosition, position);
			dragAdapter.setHideItem(position);
			dragPosition = position;
		}
		invalidate();
	}

	private void stopDrag() {
		dragging = false;
		// Ends the gesture for the grid and its children (no click after a drag).
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, touchX, touchY, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		dragPosition = INVALID_POSITION;
		dragBitmap = null;
		dragAdapter.setHideItem(-1);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, dragPaint);
		}
	}
}
