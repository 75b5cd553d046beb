/*
 * A picker that inflates a radio group into the container given by BasePickerView, passes the
 * label of a choice to the listener as soon as it is checked, and then closes.
 */
package com.quasanix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quasanix.app.R;
import com.quasanix.lib.calender.BasePickerView;

/**
 * 情感选择控件
 */
public class EmotionPickView extends BasePickerView {
	private RadioGroup emotional;
	private OnEmotionSelectListener emotionSelectListener;

	public EmotionPickView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pickerview_emotional, contentContainer);
		emotional = (RadioGroup) findViewById(R.id.rg_chooseEmotional);
		emotional.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {

				if (emotionSelectListener != null) {

					// The listener receives the checked button's label text, not its id.
					RadioButton label = (RadioButton) findViewById(emotional.getCheckedRadioButtonId());
					String emotionalTips = label.getText().toString();
					emotionSelectListener.onEmotionSelect(emotionalTips);
				}
				// The picker closes on any check, even when no listener is set.
				dismiss();
			}
		});
	}

	public void setOnEmotionSelectListener(OnEmotionSelectListener emotionalSelectListener) {
		this.emotionSelectListener = emotionalSelectListener;
	}

	public interface OnEmotionSelectListener {
		public void onEmotionSelect(String text);
	}

}
