/*
 * A picker with a height wheel plus submit and cancel buttons, starting at 160. The buttons are
 * told apart by string tags; submit passes the wheel's current value, as a string, to the
 * listener, and both buttons close the picker.
 */
package com.quasanix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quasanix.app.R;
import com.quasanix.lib.calender.BasePickerView;
import com.quasanix.lib.calender.WheelHeight;

/**
 * 身高选择控件
 */
public class HeightPickView extends BasePickerView implements View.OnClickListener {
	private static final String TAG_SUBMIT = "submit";
	private static final String TAG_CANCEL = "cancel";
	WheelHeight wheelHeight;
	private View btnSubmit, btnCancel;
	private OnHeightSelectListener heightSelectListener;

	public HeightPickView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pickerview_height, contentContainer);
		btnSubmit = this.findViewById(R.id.btnSubmit);
		// Tags, not view ids, decide in onClick which button was pressed.
		btnSubmit.setTag(TAG_SUBMIT);
		btnCancel = this.findViewById(R.id.btnCancel);
		btnCancel.setTag(TAG_CANCEL);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		View heightpickerview = this.findViewById(R.id.height);
		wheelHeight = new WheelHeight(heightpickerview);
		// Initial selected value before any setHEIGHT call.
		wheelHeight.setPicker(160);
	}

	//设置身高 范围
	public void setRange(int START_HEIGHT, int END_HEIGHT) {
		wheelHeight.setSTART_HEIGHT(START_HEIGHT);
		// The end value goes through a static call on WheelHeight, not through this instance.
		WheelHeight.setEND_HEIGHT(END_HEIGHT);

	}
    //设置身高 默认值
	public void setHEIGHT(int hEIGHT) {
		wheelHeight.setPicker(hEIGHT);
	}

	public void setCyclic(boolean cyclic) {
		wheelHeight.setCyclic(cyclic);

	}
	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		// Any tag other than cancel is treated as submit.
		if (tag.equals(TAG_CANCEL)) {
			dismiss();
		} else {
			if (heightSelectListener != null) {
					// getHeight returns a String, which is passed on unchanged.
					heightSelectListener.onHeightSelect(wheelHeight.getHeight());
			}
			dismiss();
		}
	}

	public void setOnHeightSelectListener(OnHeightSelectListener heightSelectListener) {
		this.heightSelectListener = heightSelectListener;
	}

	public interface OnHeightSelectListener {

		void onHeightSelect(String height);
	}

}
