/*
 * Sells a chosen quantity of one prop. The screen shows the normal and member unit prices, and the
 * minus and add buttons change the quantity and recompute the total. A tap on account, Alipay or
 * WeChat then opens a ShowBuyDialog. The member discount is set once in onCreate and reused by
 * every total and PayBean. While registered with EventBus, a PayResp or String event counts as a
 * finished payment and opens OthersInfoActivity for the user passed in the intent.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.network.request.PayBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.SpanTextViewUtils;
import com.tencent.mm.sdk.modelpay.PayResp;

import de.greenrobot.event.EventBus;

import maybug.architecture.annotation.FindViewById;

public class BuyPropsActivity extends QuasanixBaseActivity{
	
	@FindViewById(id = R.id.rly_pay_wxpay)
	private RelativeLayout wxPay;
	
	@FindViewById(id = R.id.rly_pay_alipay)
	private RelativeLayout aliPay;
	
	@FindViewById(id = R.id.rly_pay_account)
	private RelativeLayout accountPay;
	
	@FindViewById(id = R.id.iv_vipcenter_minus)
	private ImageView minus;
	
	@FindViewById(id = R.id.iv_vipcenter_add)
	private ImageView add;
	
	@FindViewById(id = R.id.iv_buyprops_photo)
	private ImageView photoView;
	
	@FindViewById(id = R.id.tv_buyprops_count)
	private TextView countText;
	
	@FindViewById(id = R.id.tv_buyprops_total)
	private TextView totalText;
	
	@FindViewById(id = R.id.vip_buyprops_name)
	private TextView nameText;
	
	@FindViewById(id = R.id.vip_buyprops_unit)
	private TextView unitText;
	
	@FindViewById(id = R.id.tv_vipbuy_desc)
	private TextView desText;
	
	@FindViewById(id = R.id.tv_vipbuy_func)
	private TextView funcText;
	
	/**
	 * User passed in the launching intent under "user_bean"; its id goes into every PayBean and
	 * into the "ta_id" extra after payment.
	 */
	private UserBean userBean;
	
	private double price = 8.88;
	private double discount=1.0;
	
	private ShowBuyDialog dialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.mine_vip_buyprops, BuyPropsActivity.class);
		setTitleString(R.string.vipbuy_title);
		setTopLeftView(R.drawable.btn_left);
		minus.setOnClickListener(this);
		add.setOnClickListener(this);
		accountPay.setOnClickListener(this);
		aliPay.setOnClickListener(this);
		wxPay.setOnClickListener(this);
		
		nameText.setText("小铃铛");
		desText.setText("妙妙猫最喜欢的铃铛");
		funcText.setText("买给它，小呆猫就会屁颠屁颠做你的介绍人！");
		
		// The label joins the normal price with the member price at half, e.g. 8.88 and 4.44, and
		// only the member part is colored blue; the span's click callback does nothing.
		String priceString=String.format(getResources().getString(R.string.vipbuy_props_norprice), price);
		final String vipPriceString=String.format(getResources().getString(R.string.vipbuy_props_vipprice), price*0.5);
		String result=priceString+"("+vipPriceString+")";
		SpanTextViewUtils.setSpanText(result, new String[]{vipPriceString}, unitText, new SpanTextViewUtils.MatchStringInterface[]{new SpanTextViewUtils.MatchStringInterface() {
			@Override
			public void setPaintStyle(Paint paint) {
				paint.setColor(getColorMethod(R.color.mm_color_blue));
			}
			
			@Override
			public void setOnClick(View widget, String string) {
				
			}
		}});
		// Member type 0 pays full price and any other type pays half; the first total shown is one
		// unit at that rate.
		if(QuasanixBaseApplication.getInstance().getUserBean().getMemberType()==0){
			discount=1;
		}else{
			discount=0.5;
		}
		//设置总价
		totalText.setText(String.format("%.2f元", price*discount));
		
		// getExtras() must hold a serializable UserBean here, or later payments and navigation
		// have no user id.
		userBean=(UserBean) getIntent().getExtras().getSerializable("user_bean");
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onClick(View v) {
		// The quantity lives only in countText, so it must hold a parseable integer before any
		// click, including clicks passed on to super.
		int count=Integer.parseInt(countText.getText().toString());
		
		switch (v.getId()) {
		case R.id.iv_vipcenter_minus:
			//减少数量
			if(count>0){
				// Pre-decrement updates the shown count; e.g. a member at count 3 goes to 2, and
				// the total is 2 × 8.88 × 0.5 = 8.88元.
				countText.setText(String.valueOf(--count));
				//设置总价
				totalText.setText(String.format("%.2f元", count*price*discount));
			}else{
				Toast.makeText(this, "不能更少了", Toast.LENGTH_SHORT).show();
				totalText.setText("0元");
			}
			break;
		case R.id.iv_vipcenter_add:
			//加
			countText.setText(String.valueOf(++count));
			//设置总价
			totalText.setText(String.format("%.2f元", count*price*discount));
			break;
		case R.id.rly_pay_account:
			// The PayBean amount is count × price without the discount, which travels as its own
			// field; the three pay cases differ only in their PayWay.
			if(checkNumber(count)){
				dialog=new ShowBuyDialog(this, new PayBean(count*price, count,InfoCode.PayTypeCode.BUY_PROPS,discount,userBean.getUserId()), ShowBuyDialog.PayWay.ACCOUNT);
				dialog.show();
			}
			break;
		case R.id.rly_pay_alipay: 
			if(checkNumber(count)){
				dialog=new ShowBuyDialog(this, new PayBean(count*price, count,InfoCode.PayTypeCode.BUY_PROPS,discount,userBean.getUserId()), ShowBuyDialog.PayWay.ALIPAY);
				dialog.show();
			}
			break;
		case R.id.rly_pay_wxpay:
			if(checkNumber(count)){
				dialog=new ShowBuyDialog(this,new PayBean(count*price, count,InfoCode.PayTypeCode.BUY_PROPS,discount,userBean.getUserId()), ShowBuyDialog.PayWay.WXPAY);
				dialog.show();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	private boolean checkNumber(int count){
		if(count>0){
			return true;
		}else{
			AlertUtils.showToast(this, "请选择购买数量！");
			return false;
		}
	}

	@Override
	public String getPageName() {
		return "购买道具";
	}
	
	/**
	 * Runs on the main thread for a PayResp posted to the default bus: shows success, opens the
	 * passed user's profile and closes this screen.
	 */
	public void onEventMainThread(PayResp result){
			AlertUtils.showToast(BuyPropsActivity.this, "支付成功");
			Intent intent = new Intent(BuyPropsActivity.this,
					OthersInfoActivity.class);
			intent.putExtra("ta_id", userBean.getUserId());
			startActivity(intent);
			finish();
	}
	/**
	 * Same handling for any String posted to the default bus while this activity is registered.
	 */
	public void onEventMainThread(String result){
		AlertUtils.showToast(BuyPropsActivity.this, "支付成功");
		Intent intent = new Intent(BuyPropsActivity.this,
				OthersInfoActivity.class);
		intent.putExtra("ta_id", userBean.getUserId());
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
}
