/*
 * Turns the WheelView with id weight inside a given view into a numeric picker from START_WEIGHT
 * to END_WEIGHT with a kg label, and reads the choice back as text. Call setPicker before
 * setCyclic or getWeight, since both use the wheel it finds.
 */
package com.quasanix.lib.calender;

import android.content.Context;
import android.view.View;

import com.quasanix.app.R;

public class WheelWeight {
	
    /**
     * Static fields, so setSTART_WEIGHT on one instance moves the range for all of them.
     */
    private static int START_WEIGHT = 30;
    private static int END_WEIGHT = 300;
	private WheelView wv_weight;
	private View view;
	
	public View getView() {
		return view;
	}
	public void setView(View view) {
		this.view = view;
	}
	public static int getSTART_WEIGHT() {
		return START_WEIGHT;
	}
	public void setSTART_WEIGHT(int sTART_WEIGHT) {
		START_WEIGHT = sTART_WEIGHT;
	}
	public static int getEND_WEIGHT() {
		return END_WEIGHT;
	}
	public static void setEND_WEIGHT(int eND_WEIGHT) {
		END_WEIGHT = eND_WEIGHT;
	}

	public WheelWeight(View view) {
		super();
		this.view = view;
		setView(view);
	}
	
	public void setPicker(int height) {
		Context context=view.getContext();
		wv_weight = (WheelView) view.findViewById(R.id.weight);
		wv_weight.setAdapter(new NumericWheelAdapter(START_WEIGHT, END_WEIGHT));// 设置体重的显示数据
		wv_weight.setLabel(context.getString(R.string.pickerview_kg));// 添加文字
		// The argument minus START_WEIGHT is the index: 70 with the default 30 selects index 40.
		wv_weight.setCurrentItem(height - START_WEIGHT);// 初始化时显示的数据
	}
	
	/**
	 * 设置是否循环滚动
	 */
	public void setCyclic(boolean cyclic){
		wv_weight.setCyclic(cyclic);
	}
	
	public String getWeight(){
		StringBuffer sb = new StringBuffer();
		// Index 40 with START_WEIGHT 30 yields "70kg"; START_WEIGHT is reread here, so change it
		// only before setPicker.
		sb.append((wv_weight.getCurrentItem() + START_WEIGHT)).append("kg");
		return sb.toString();
	}
}
