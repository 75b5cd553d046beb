/*
 * Shows the amount a user can withdraw and offers withdrawal through WeChat or, for non-members, a
 * way to become a VIP. Users whose cached memberType is above 0 see neither the fee note nor the
 * become-VIP button.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.base.QuasanixBaseDialog;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.third.wx.WXHelper;

import maybug.architecture.annotation.FindViewById;

public class ShowToCashDialog extends QuasanixBaseDialog {

	@FindViewById(id = R.id.tv_tocash_number)
	private TextView cashNumber;

	@FindViewById(id = R.id.btn_tocash_bevip)
	private Button beVip;

	@FindViewById(id = R.id.btn_tocash_tocash)
	private Button toCash;

	@FindViewById(id = R.id.ll_cash_all)
	private LinearLayout allView;

	@FindViewById(id = R.id.tv_tocash_fee)
	private TextView tvToCashFee;

	public ShowToCashDialog(QuasanixBaseActivity activity, String needCash) {
		super(activity);
		onCreate(R.style.alphafulldialog);
		baseView.setBackgroundColor(getColorMethod(R.color.mm_color_transparent));
		addCenterView(R.layout.vipcenter_tocash, ShowToCashDialog.class);
		hideTopView();

		if (QuasanixBaseApplication.getInstance().getUserBean().getMemberType() > 0) {
			tvToCashFee.setVisibility(View.GONE);
			beVip.setVisibility(View.GONE);
		}
		// needCash is shown exactly as passed, with no formatting.
		cashNumber.setText(needCash);
		toCash.setOnClickListener(this);
		beVip.setOnClickListener(this);
		allView.setOnClickListener(this);
	}

	@Override
	public String getPageName() {
		return "提现";
	}

	@Override
	public void onClick(View v) {
		// Every click closes the dialog first, so a tap on the outer ll_cash_all area only
		// dismisses it.
		dismiss();
		switch (v.getId()) {
		case R.id.btn_tocash_tocash:
			// Starts WeChat authorization, passing the cash pay-type code joined to the _needCash
			// suffix.
			WXHelper.getInstance(getBaseActivity()).auth(InfoCode.PayTypeCode.CASH_WEIXIN+"_needCash");
			break;
		case R.id.btn_tocash_bevip:
			// BeVipActivity is started from the host activity after this dialog has already been
			// dismissed.
			Intent intent = new Intent(getBaseActivity(), BeVipActivity.class);
			getBaseActivity().startActivity(intent);
			break;
		case R.id.ll_cash_all:
			break;
		default:
			super.onClick(v);
			break;
		}

	}
}
