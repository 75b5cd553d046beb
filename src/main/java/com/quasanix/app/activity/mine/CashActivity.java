/*
 * Withdraws wallet money to WeChat. The user types an amount and picks a target, and the button is
 * enabled once both are filled. The button checks a 10-yuan minimum and toggles a confirm dialog.
 * A WeChat SendAuth response arriving through EventBus supplies an auth code, which WXHelper
 * exchanges for user info. onHttpSuccessUI then builds a CashBean from the openid and the typed
 * amount and sends it with ApiManager.payCash. Both replies come back through onHttpSuccessUI and
 * are told apart by their tags.
 */
package com.quasanix.app.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.base.QuasanixBaseDialog;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.CashBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.third.wx.WXHelper;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.GsonUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

import maybug.architecture.annotation.FindViewById;

import org.json.JSONException;
import org.json.JSONObject;

public class CashActivity extends QuasanixBaseActivity {

	@FindViewById(id = R.id.rll_base_title)
	private RelativeLayout rlyTitle;
	
	@FindViewById(id = R.id.tv_become_member)
	private TextView tvBecomeMember;
	@FindViewById(id = R.id.et_cash_number)
	private EditText etCashNumber;
	@FindViewById(id = R.id.tv_cash_number)
	private TextView tvCashNumber;
	@FindViewById(id = R.id.tv_cash_unit)
	private TextView tvCashUnit;
	@FindViewById(id = R.id.tv_tocash_to)
	private TextView tvCashTo;
	@FindViewById(id = R.id.ll_tocash_to)
	private LinearLayout llyToCash;
	@FindViewById(id = R.id.tv_tocash_tohint)
	private TextView tvCashToHint;
	@FindViewById(id = R.id.et_tocash_account)
	private EditText etCashAccount;
	@FindViewById(id = R.id.btn_tocash)
	private Button btnToCash;

	private ShowCashWayDialog cashWayDialog = null;
	private ShowToCashDialog toCashDialog = null;

	/**
	 * Request tags that route the asynchronous replies in onHttpSuccessUI: user info first, then
	 * the withdrawal result.
	 */
	private static final int TAG_GET_USER_INFO = 1;
	private static final int TAG_CASH = 2;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.wallet_to_cash, CashActivity.class);
		rlyTitle.setBackgroundColor(getColorMethod(R.color.mm_color_red_pocket));
		setTitleString(R.string.tocash_title);
		topTitle.setTextColor(getColorMethod(R.color.mm_color_white));
		setTopLeftView(R.drawable.btn_left);
		initView();

		btnToCash.setOnClickListener(this);
		llyToCash.setOnClickListener(this);
		etCashNumber.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// A non-empty insertion is rejected by returning the replaced dest text unchanged.
				// Deletions have an empty source and always pass, because returning null accepts
				// the edit.
				if (!"".equals(source.toString())){
					if(dest.toString().length() > 7) {	//已有内容超过7个字符时不再输入
						return dest.subSequence(dstart, dend);
					}else if(dest.toString().contains(".")){	//包含小数点，且小数点后面长度为2时
						int index = dest.toString().indexOf(".");
						// Measures from the dot to the edit end. In "12.34", an insertion at the
						// end has dend 5 and index 2, and 5 − 2 = 3 > DECIMAL_DIGITS, so it is
						// rejected; digits typed before the dot still go in.
						if(dend-index > DECIMAL_DIGITS) {
							return dest.subSequence(dstart, dend);
						}
					}
				}
				return null;
			}
		} });
		
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	private static final int DECIMAL_DIGITS = 2;

	public void onEventMainThread(SendAuth.Resp resp) {
		// A nonzero errCode or a missing code stops here with a toast. Otherwise the code is
		// exchanged for user info, which is answered under TAG_GET_USER_INFO.
		if (resp.errCode != 0 || resp.code == null) {
			AlertUtils.showToast(this, "微信授权失败");
			return;
		}
		WXHelper.getInstance(this).getUserInfo(resp.code, TAG_GET_USER_INFO,
				this);
	}

	/**
	 * Dialog for choosing the withdrawal target. Each choice dismisses it, fills tvCashTo and its
	 * hint, and rechecks whether the button can be enabled; other clicks go to super and also
	 * dismiss.
	 */
	class ShowCashWayDialog extends QuasanixBaseDialog {

		@FindViewById(id = R.id.rly_tocash_alipay)
		private RelativeLayout rlyToCashAlipay;
		@FindViewById(id = R.id.rly_tocash_wxpay)
		private RelativeLayout rlyToCashWX;

		public ShowCashWayDialog(QuasanixBaseActivity activity) {
			super(activity);
			onCreate(R.style.alphafulldialog);
			baseView.setBackgroundColor(getColorMethod(R.color.mm_color_transparent));
			addCenterView(R.layout.vipcenter_cashway, ShowCashWayDialog.class);
			hideTopView();
			rlyToCashAlipay.setOnClickListener(this);
			rlyToCashWX.setOnClickListener(this);
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rly_tocash_alipay:
				dismiss();
				tvCashTo.setText(getStringMethod(R.string.bevip_payway_alipay));
				tvCashToHint.setText(getStringMethod(R.string.tocash_to));
				isToCash();
				break;
			case R.id.rly_tocash_wxpay:
				dismiss();
				tvCashTo.setText(getStringMethod(R.string.bevip_payway_wxpay));
				tvCashToHint.setText(getStringMethod(R.string.tocash_to));
				isToCash();
				break;
			default:
				super.onClick(v);
				dismiss();
			}

		}

		@Override
		public String getPageName() {
			return "选择提现方式";
		}
	}

	@Override
	public void onHttpSuccessUI(int tag, String jsonString) {
		switch (tag) {
		case TAG_GET_USER_INFO:
			try {
				JSONObject object = new JSONObject(jsonString);
				CashBean cashBean = new CashBean();
				// The amount is read from the field when the user info arrives, not when the
				// button was pressed, so edits made in between change the request. The IP is sent
				// empty.
				cashBean.setAmount(Double.parseDouble(etCashNumber.getText()
						.toString()));
				cashBean.setOpenId(object.getString("openid"));
				cashBean.setProductId(InfoCode.PayTypeCode.CASH_WEIXIN);
				cashBean.setIp("");
				ApiManager.payCash(cashBean, TAG_CASH, this);
			} catch (JSONException e) {
				e.printStackTrace();
				AlertUtils.showToast(this, "获取微信用户信息失败");
			}
			break;
		case TAG_CASH:
			handleCashResult(jsonString);
			break;
		}
	}

	private void handleCashResult(String jsonString) {
		ResponseBaseBean responseBaseBean = GsonUtils.toBean(jsonString,
				ResponseBaseBean.class);
		// A reply that fails to parse is dropped without a message. Code "0001" counts as success
		// and closes the screen; any other code shows the server's message.
		if (responseBaseBean != null) {
			if (responseBaseBean.getCode().equals("0001")) {
				AlertUtils.showToast(this, "已成功提现到微信钱包");
				finish();
			} else {
				AlertUtils.showToast(this, responseBaseBean.getMessage());
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_become_member:
			Intent intent = new Intent(this, BeVipActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_tocash_to:
			break;
		case R.id.btn_tocash:
			// 检查最小提现金额
			if(Double.parseDouble(etCashNumber.getText().toString())<10){
				AlertUtils.showToast(this, "提现金额不能少于10元");
				return;
			}
			// A dialog that is not showing is rebuilt so it carries the current amount. The next
			// check then shows the fresh dialog, or dismisses one that is already visible.
			if (toCashDialog == null || !toCashDialog.isShowing()) {
				toCashDialog = new ShowToCashDialog(this, etCashNumber.getText()
						.toString());
			}
			if (toCashDialog.isShowing()) {
				toCashDialog.dismiss();
			} else {
				toCashDialog.show();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void initView() {
		// Members, whose type is above 0, do not see the become-member link.
		if (QuasanixBaseApplication.getInstance().getUserBean().getMemberType() > 0) {
			tvBecomeMember.setVisibility(View.GONE);
		}
		etCashNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					tvCashNumber
							.setText(getStringMethod(R.string.tocash_number));
					tvCashUnit.setText(getString(R.string.tocash_unit));
					// A lone "." is rewritten to "0." with the cursor at the end. The setText call
					// re-enters this watcher, but "0." no longer matches, so the loop stops.
					if (s.toString().equals(".")) {
						etCashNumber.setText("0.");
						etCashNumber.setSelection(etCashNumber.length());
					}
				} else {
					tvCashNumber.setText("");
					tvCashUnit.setText("");
					// Emptying the field clears both labels and disables the button; isToCash only
					// ever enables it.
					btnToCash.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				isToCash();
			}
		});
	}

	/**
	 * Enables the button when both the amount and the target text are non-empty, and otherwise
	 * leaves its current state.
	 */
	private void isToCash() {
		if (!etCashNumber.getText().toString().equals("")
				&& !tvCashTo.getText().toString().equals("")) {
			btnToCash.setEnabled(true);
		}
	}

	@Override
	public String getPageName() {
		return "提现";
	}

}
