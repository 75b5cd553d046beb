/*
 * Takes a recharge amount and, when the Alipay or WeChat Pay row is tapped, opens a ShowBuyDialog
 * for an account-funding PayBean with that amount. The account-balance row and its divider are
 * hidden. An input filter caps the amount's length and its decimals, and checkRechargeMoney must
 * pass before any dialog is built.
 */
package com.quasanix.app.activity.mine;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.network.request.PayBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.ScreenUtils;

import maybug.architecture.annotation.FindViewById;

/**
 * 
 * @desc 充值页面
 *
 *
 * @see          <p>
 *               <i>References(引用):</i>
 *           com.quasanix.app.activity.base.QuasanixBaseActivity
 *               </p>
 */
public class RechargeActivity extends QuasanixBaseActivity {

	@FindViewById(id = R.id.et_recharge_money)
	private EditText etRechargeMoney;

	@FindViewById(id = R.id.rly_pay_alipay)
	private RelativeLayout aliPay;
	@FindViewById(id = R.id.rly_pay_wxpay)
	private RelativeLayout wxPay;
	@FindViewById(id = R.id.rly_pay_account)
	private RelativeLayout accountPay;
	@FindViewById(id = R.id.line)
	private View vLine;
	
	/**
	 * A new dialog is built on each valid tap and replaces this reference.
	 */
	private ShowBuyDialog buyDialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rly_pay_alipay:
			if (checkRechargeMoney()) {
				// checkRechargeMoney has already parsed this text as a positive number, so this
				// parse cannot fail. The other PayBean arguments are the fixed values 1,
				// ACCOUNT_FUNDING and 1.0.
				buyDialog = new ShowBuyDialog(this, new PayBean(Double.parseDouble(etRechargeMoney.getText().toString()), 1, InfoCode.PayTypeCode.ACCOUNT_FUNDING, 1.0), ShowBuyDialog.PayWay.ALIPAY);
				buyDialog.show();
			}

			break;

		case R.id.rly_pay_wxpay:
			if (checkRechargeMoney()) {
				buyDialog = new ShowBuyDialog(this, new PayBean(Double.parseDouble(etRechargeMoney.getText().toString()), 1, InfoCode.PayTypeCode.ACCOUNT_FUNDING, 1.0), ShowBuyDialog.PayWay.WXPAY);
				buyDialog.show();
			}

			break;

		default:
			super.onClick(v);
		}
	}

	private void initView() {
		addCenterView(R.layout.wallet_recharge, RechargeActivity.class);
		setTitleString(R.string.recharge_title);
		setTopLeftView(R.drawable.btn_left);
		vLine.setVisibility(View.GONE);
		accountPay.setVisibility(View.GONE);
		aliPay.setOnClickListener(this);
		wxPay.setOnClickListener(this);
		// 限制金额最多8位，小数点后最多两位
		etRechargeMoney.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Returning dest.subSequence(dstart, dend) keeps the replaced text as it was,
				// which rejects the edit, while returning null accepts it. Deletions have an empty
				// source and are always accepted.
				if (!"".equals(source.toString())) {
					// Once the text already holds 8 or more characters, any insertion is rejected,
					// so typed input stops at 8 characters.
					if (dest.toString().length() > 7) {
						return dest.subSequence(dstart, dend);
					}
					if (dest.toString().contains(".")) {
						int index = dest.toString().indexOf(".");
						// dend minus the dot's index counts the characters after the dot up to the
						// edit point. In "12.34", typing at the end gives 5 - 2 = 3 and is
						// rejected, while in "12.3" it gives 4 - 2 = 2 and is accepted. Edits
						// before the dot are not limited.
						if (dend - index > 2) {
							return dest.subSequence(dstart, dend);
						}
					}
					return null;
				}
				return null;
			}
		} });
	}

	private boolean checkRechargeMoney() {
		boolean checkMoneyisOk = false;
		String rechargeMoney = etRechargeMoney.getText().toString();
		if (rechargeMoney.length() <= 0) {
			ScreenUtils.showSoftKeyboard();
			AlertUtils.showToast(this, "请输入充值金额");
		} else if (parseMoney(rechargeMoney) <= 0) {
			ScreenUtils.showSoftKeyboard();
			AlertUtils.showToast(this, "充值金额必须大于0");
		} else {
			checkMoneyisOk = true;
		}

		return checkMoneyisOk;
	}

	/**
	 * Returns 0 instead of throwing, and checkRechargeMoney treats 0 as an invalid amount.
	 */
	private double parseMoney(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	@Override
	public String getPageName() {
		return "账户充值";
	}
}
