/*
 * Lets the user pick a three-month, six-month or one-year membership, keeps one PayBean in step
 * with that choice, and opens a ShowBuyDialog for account, Alipay or WeChat payment with it. A
 * choice can come from a row click or a radio button; both set amount, discount, quantity and the
 * shown price, and uncheck the other two radios. Payment results arrive through EventBus, which is
 * registered in onCreate and unregistered in onDestroy. Each result handler marks the user as a
 * member, returns result 36864 with the order id and finishes.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.network.request.PayBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.AlertUtils;
import com.tencent.mm.sdk.modelpay.PayResp;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

import maybug.architecture.annotation.FindViewById;

public class BeVipActivity extends QuasanixBaseActivity implements CompoundButton.OnCheckedChangeListener {

  @FindViewById(id = R.id.rly_pay_wxpay)
  private RelativeLayout wxPay;
  @FindViewById(id = R.id.rly_pay_alipay)
  private RelativeLayout aliPay;
  @FindViewById(id = R.id.rly_pay_account)
  private RelativeLayout accountPay;

  @FindViewById(id = R.id.tv_bevip_needpay)
  private TextView needPay;

  @FindViewById(id = R.id.radio_bevip_3month)
  private RadioButton threemonth;
  @FindViewById(id = R.id.radio_bevip_6month)
  private RadioButton sixmonth;
  @FindViewById(id = R.id.radio_bevip_1year)
  private RadioButton oneyear;

  @FindViewById(id = R.id.rly_3month)
  private RelativeLayout rly3Month;
  @FindViewById(id = R.id.rly_6month)
  private RelativeLayout rly6Month;
  @FindViewById(id = R.id.rly_1year)
  private RelativeLayout rly1Year;

  /**
   * totalPrice starts at the monthly price and is never changed here, so amounts are 15 times the
   * month count; for example, one year gives 15 × 12 = 180.
   */
  private float monthlyPrice = 15.0f;
  private float totalPrice = monthlyPrice;

  private PayBean payBean;
  private ShowBuyDialog buyDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addCenterView(R.layout.mine_vip_bevip, BeVipActivity.class);
    setTopLeftView(R.drawable.btn_left);
    setTitleString(R.string.bevip_title);

    threemonth.setOnCheckedChangeListener(this);
    sixmonth.setOnCheckedChangeListener(this);
    oneyear.setOnCheckedChangeListener(this);

    accountPay.setOnClickListener(this);
    aliPay.setOnClickListener(this);
    wxPay.setOnClickListener(this);

    rly3Month.setOnClickListener(this);
    rly6Month.setOnClickListener(this);
    rly1Year.setOnClickListener(this);

    // Until a plan is picked, the bean holds the one-year terms: amount 180, quantity 12, discount
    // 0.7.
    payBean =
        new PayBean(totalPrice * 12, 12, InfoCode.PayTypeCode.VIP_PRIVILEGES, 0.7f);
    EventBus.getDefault().register(this);
  }

  /**
   * The WeChat result carries no order id, so it is read from the last dialog; buyDialog must have
   * been created by a pay click before this event arrives.
   */
  public void onEventMainThread(PayResp resp) {
    AlertUtils.showToast(this, "支付成功");
    QuasanixBaseApplication.getInstance().getUserBean().setMemberType(1);
    // The VIP center checks the paid order by the "order_id" extra.
    setResult(36864, new Intent().putExtra("order_id", buyDialog.wxOrderId));
    finish();
  }

  /**
   * Here the posted String itself is the order id; any String posted on the default bus while this
   * activity is registered lands here.
   */
  public void onEventMainThread(String resp) {
    AlertUtils.showToast(this, "支付成功");
    QuasanixBaseApplication.getInstance().getUserBean().setMemberType(1);
    setResult(36864, new Intent().putExtra("order_id", resp));
    finish();
  }

  @Override
  public String getPageName() {
    return "成为会员";
  }

  @Override
  public void onClick(View v) {
    DecimalFormat df = new DecimalFormat("0.00");
    switch (v.getId()) {
      case R.id.rly_3month:
        // The price text is a fixed string, not computed from the bean, so the two must be changed
        // together.
        payBean.setAmount(totalPrice * 3);
        payBean.setDiscount(1.0);
        payBean.setQuantity(3);
        needPay.setText("45.00" + "元");

        // Checking an unchecked radio also fires onCheckedChanged, which repeats the same updates.
        threemonth.setChecked(true);
        sixmonth.setChecked(false);
        oneyear.setChecked(false);
        break;
      case R.id.rly_6month:
        payBean.setAmount(totalPrice * 6);
        payBean.setDiscount(0.88);
        payBean.setQuantity(6);
        needPay.setText("79.00" + "元");

        sixmonth.setChecked(true);
        threemonth.setChecked(false);
        oneyear.setChecked(false);
        break;
      case R.id.rly_1year:
        payBean.setAmount(totalPrice * 12);
        payBean.setDiscount(0.7);
        payBean.setQuantity(12);
        needPay.setText("126.00" + "元");

        oneyear.setChecked(true);
        threemonth.setChecked(false);
        sixmonth.setChecked(false);
        break;
      case R.id.rly_pay_account:
        // Each pay click builds a new dialog over the shared bean and replaces buyDialog, which
        // the WeChat handler reads.
        buyDialog = new ShowBuyDialog(this, payBean, ShowBuyDialog.PayWay.ACCOUNT);
        buyDialog.show();
        break;
      case R.id.rly_pay_alipay:
        buyDialog = new ShowBuyDialog(this, payBean, ShowBuyDialog.PayWay.ALIPAY);
        buyDialog.show();
        break;
      case R.id.rly_pay_wxpay:
        buyDialog = new ShowBuyDialog(this, payBean, ShowBuyDialog.PayWay.WXPAY);
        buyDialog.show();
        break;
      default:
        super.onClick(v);
        break;
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    DecimalFormat df = new DecimalFormat("0.00");
    switch (buttonView.getId()) {
      case R.id.radio_bevip_3month:
        // Only the newly checked radio acts. The unchecks below fire with isChecked false and fall
        // through, so these calls do not loop.
        if (isChecked) {
          payBean.setAmount(totalPrice * 3);
          payBean.setDiscount(1.0);
          payBean.setQuantity(3);
          needPay.setText("45.00" + "元");

          sixmonth.setChecked(false);
          oneyear.setChecked(false);
        }
        break;
      case R.id.radio_bevip_6month:
        if (isChecked) {
          payBean.setAmount(totalPrice * 6);
          payBean.setDiscount(0.88);
          payBean.setQuantity(6);
          needPay.setText("79.00" + "元");

          threemonth.setChecked(false);
          oneyear.setChecked(false);
        }
        break;
      case R.id.radio_bevip_1year:
        if (isChecked) {
          payBean.setAmount(totalPrice * 12);
          payBean.setDiscount(0.7);
          payBean.setQuantity(12);
          needPay.setText("126.00" + "元");

          threemonth.setChecked(false);
          sixmonth.setChecked(false);
        }
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops result events from reaching a destroyed activity.
    EventBus.getDefault().unregister(this);
  }

}
