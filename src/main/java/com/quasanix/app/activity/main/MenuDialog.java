/*
 * A full-screen dialog that lists one text row per string passed to addItem. Tapping a row reports
 * the row view, its text view and its index to the registered listener, and tapping the background
 * dismisses the dialog.
 */
package com.quasanix.app.activity.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseDialog;

import maybug.architecture.annotation.FindViewById;

public class MenuDialog extends QuasanixBaseDialog {

	private OnItemClickListener onItemClickListener;
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@FindViewById(id = R.id.rly_ms_all)
	private RelativeLayout rlyAllBg;
	@FindViewById(id = R.id.lly_ms_item)
	private LinearLayout llyAddView;

	public MenuDialog(QuasanixBaseActivity baseActivity) {
		super(baseActivity);
		onCreate(R.style.alphafulldialog);
		addCenterView(R.layout.menu, MenuDialog.class);	//放置一个界面
		hideTopView();
		baseView.setBackgroundColor(getColorMethod(R.color.mm_color_transparent));
		// Clicks on the outer layout reach onClick below, which dismisses the dialog for this id.
		rlyAllBg.setOnClickListener(this);
	}
	
	public void addItem(String...item){
		// Each call replaces earlier rows; for example, addItem("A", "B") builds two rows, and
		// tapping "B" reports position 1.
		llyAddView.removeAllViews();
		for (int i = 0; i < item.length; i++) {
			final int position = i;
			final String text = item[i];
			final View view = View.inflate(getBaseActivity(),
					R.layout.menu_item, null);
			final TextView textView = (TextView) view
					.findViewById(R.id.tv_ms_item);
			textView.setText(text);
			textView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// With no listener set, taps on rows do nothing and the dialog stays open.
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(view,textView, position);
					}
				}
			});
			llyAddView.addView(view);
		}
	}
	
	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.rly_ms_all:
			dismiss();
			break;
		default:
			// Other ids go to the base dialog's handling.
			super.onClick(v);
			break;
		}
	}

	@Override
	public String getPageName() {
		return "顶部弹出菜单";
	}

	public interface OnItemClickListener {
		void onItemClick(View view ,View textView,int position);
	}
}
