/*
 * Turns the WheelView with id height inside a given view into a numeric picker from START_HEIGHT
 * to END_HEIGHT with a cm label, and reads the choice back as text. setPicker must run first,
 * because it looks up the wheel that setCyclic and getHeight use.
 */
package com.quasanix.lib.calender;

import android.content.Context;
import android.view.View;

import com.quasanix.app.R;

public class WheelHeight {
	
    /**
     * Static, so a setter call on any instance changes the range for every WheelHeight.
     */
    private static int START_HEIGHT = 100;
    private static int END_HEIGHT = 300;
	private WheelView wv_height;
	private View view;
	
	public View getView() {
		return view;
	}
	public void setView(View view) {
		this.view = view;
	}
	public static int getSTART_HEIGHT() {
		return START_HEIGHT;
	}
	public void setSTART_HEIGHT(int sTART_HEIGHT) {
		START_HEIGHT = sTART_HEIGHT;
	}
	public static int getEND_HEIGHT() {
		return END_HEIGHT;
	}
	public static void setEND_HEIGHT(int eND_HEIGHT) {
		END_HEIGHT = eND_HEIGHT;
	}

	public WheelHeight(View view) {
		super();
		this.view = view;
		setView(view);
	}
	
	public void setPicker(int height) {
		Context context=view.getContext();
		wv_height = (WheelView) view.findViewById(R.id.height);
		wv_height.setAdapter(new NumericWheelAdapter(START_HEIGHT, END_HEIGHT));// 设置身高的显示数据
		wv_height.setLabel(context.getString(R.string.pickerview_cm));// 添加文字
		// Wheel index 0 is START_HEIGHT, so height 170 selects index 70.
		wv_height.setCurrentItem(height - START_HEIGHT);// 初始化时显示的数据
	}
	
	/**
	 * 设置是否循环滚动
	 */
	public void setCyclic(boolean cyclic){
		wv_height.setCyclic(cyclic);
	}
	
	public String getHeight(){
		StringBuffer sb = new StringBuffer();
        // START_HEIGHT is read again here, so changing it after setPicker shifts the reported
        // value; index 70 gives "170cm".
        sb.append((wv_height.getCurrentItem() + START_HEIGHT)).append("cm");
        return sb.toString();
	}
}
