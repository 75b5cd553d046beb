/*
 * A bottom-sheet style dialog that lists a caller-supplied set of strings as tappable rows and
 * reports the tapped row's position to an optional listener. Tapping the surrounding background or
 * the cancel text closes it. The background and cancel views are given listeners only after
 * addCenterView has inflated the multi_select layout for this class.
 */
package com.quasanix.app.activity.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.R;

import maybug.architecture.annotation.FindViewById;

public class  MultiSelectDialog extends QuasanixBaseDialog
{
	@FindViewById(id = R.id.rly_ms_all)
	private RelativeLayout rlyAllBg;
	@FindViewById(id = R.id.tv_ms_cancle)
	private TextView textViewCancle;
	@FindViewById(id = R.id.lly_ms_item)
	private LinearLayout llyAddView;
	private OnItemClickListener onItemClickListener;
	public MultiSelectDialog(QuasanixBaseActivity context)
	{
		super(context);
		onCreate(R.style.alphafulldialog);
		addCenterView(R.layout.multi_select, MultiSelectDialog.class);
		hideTopView();
		baseView.setBackgroundColor(getColorMethod(R.color.mm_color_transparent));
		rlyAllBg.setOnClickListener(this);
		textViewCancle.setOnClickListener(this);
	}
	
	public OnItemClickListener getOnItemClickListener()
	{
		return onItemClickListener;
	}
	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}
	/**
	 * Each call first removes the previous rows, so it replaces the list instead of appending. For
	 * example, addItem("A", "B", "C") builds three rows with the divider hidden only above "A",
	 * and tapping "B" reports position 1. Calling it with no arguments leaves the list empty.
	 */
	public void addItem(String... items)
	{
		llyAddView.removeAllViews();
		for (int i = 0; i < items.length; i++)
		{
			final int position=i;
			final String text=items[i];
			final View view = View.inflate(getBaseActivity(), R.layout.multi_select_item, null);
			View viewLine=view.findViewById(R.id.view_ms_line);
			final TextView textView=(TextView) view.findViewById(R.id.tv_ms_item);
			viewLine.setVisibility(i==0?View.GONE:View.VISIBLE);
			textView.setText(text);
			textView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The listener is read when the row is tapped, not when it is built, so a
					// listener set after addItem still receives clicks.
					if(onItemClickListener!=null)
					{
						onItemClickListener.onItemClick(view, textView, position);
					}
				}
			});
			llyAddView.addView(view);     		
		}
	}
	@Override
	public String getPageName()
	{
		return "多选弹窗";
	}
	public interface OnItemClickListener
	{
		public void onItemClick(View item, View view, int position);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rly_ms_all:
		case R.id.tv_ms_cancle:
		{
			dismiss();
			break;
		}
		default:
			super.onClick(v);
			break;
		}
	}

}
