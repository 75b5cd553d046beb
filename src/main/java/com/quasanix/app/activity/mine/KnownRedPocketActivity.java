/*
 * Shows the details of one acquaintance red pocket. Two requests, told apart by tag, load the
 * sender, letter and amount and the acquaintance's profile. Receive starts
 * IntroductionLetterActivity for a result. When SEND_LETTER_OK comes back, the screen switches to
 * its share state and takes on the updated event it returned. The share icons post through
 * ShareManager, with this activity as the UMShareListener that shows the outcome. The letter
 * button opens a LetterDialog built from the event.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.bean.ShareBean;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.RedPocketBean;
import com.quasanix.network.response.TABean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.receiver.PushEventRedPocket;
import com.quasanix.third.umeng.ShareManager;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.view.HeadImageView;
import com.quasanix.view.round.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import maybug.architecture.annotation.FindViewById;

public class KnownRedPocketActivity extends QuasanixBaseActivity implements
		UMShareListener {

	@FindViewById(id = R.id.iv_redp_head)
	private HeadImageView headFrom;

	@FindViewById(id = R.id.btn_rp_title_left)
	private Button backButton;

	@FindViewById(id = R.id.riv_redp_from)
	private RoundedImageView headTo;

	@FindViewById(id = R.id.tv_redp_who)
	private TextView taName;

	@FindViewById(id = R.id.tv_redp_from)
	private TextView nameFrom;

	@FindViewById(id = R.id.tv_redp_message)
	private TextView messageFrom;

	@FindViewById(id = R.id.btn_receive)
	private Button receiveButton;

	@FindViewById(id = R.id.btn_letter)
	private Button letterButton;

	@FindViewById(id = R.id.lly_share)
	private LinearLayout llyShare;

	@FindViewById(id = R.id.iv_share_wxcircle)
	private ImageView wxShare;

	@FindViewById(id = R.id.iv_share_qzone)
	private ImageView qzoneShare;

	@FindViewById(id = R.id.tv_redp_status)
	private TextView statusTextView;

	@FindViewById(id = R.id.tv_redp_money)
	private TextView amountTextView;

	/**
	 * Comes from the intent in initViews and is replaced by the updated event when the letter
	 * screen returns SEND_LETTER_OK.
	 */
	private PushEventRedPocket pushEventRedPocket;

	private final static int TAG_KNOW_REDPOCKET = 0;
	private final static int TAG_TA_INFO = 1;

	/**
	 * Created only in showShareView; the share clicks set a platform on it and pass it to
	 * ShareManager.
	 */
	private ShareBean shareBean;

	private String orderId;

	/**
	 * Request code for the letter screen; onActivityResult picks its branch by result code, not by
	 * this value.
	 */
	private final static int JUMP_TO_LETTER = 1;

	/**
	 * Built on the first letter tap and reused after that. It keeps the event it was given, so a
	 * later change to pushEventRedPocket doesn't reach a dialog that already exists.
	 */
	private LetterDialog letterDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public void onClick(View v) {
		Intent toWriteLetter;
		switch (v.getId()) {
		case R.id.btn_rp_title_left:
			finish();
			break;
		case R.id.btn_receive:
			toWriteLetter = new Intent(KnownRedPocketActivity.this,
					IntroductionLetterActivity.class);
			toWriteLetter.putExtra("pushevent_redpocket", pushEventRedPocket);
			toWriteLetter.putExtra("order_id", orderId);
			// Passes whatever taName shows at tap time; handleTAResult fills it once the profile
			// loads.
			toWriteLetter.putExtra("nickname", taName.getText());
			startActivityForResult(toWriteLetter, JUMP_TO_LETTER);
			break;
		case R.id.btn_letter:
			if (letterDialog == null) {
				letterDialog = new LetterDialog(this, pushEventRedPocket);
			}
			letterDialog.show();
			break;
		case R.id.iv_share_qzone:
			// The platform is set on the shared bean just before each share, so the two icons
			// reuse one bean.
			shareBean.setPlatform(SHARE_MEDIA.QZONE);
			ShareManager.shareImage(this, shareBean, this);
			break;
		case R.id.iv_share_wxcircle:
			shareBean.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
			ShareManager.shareImage(this, shareBean, this);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		AlertUtils.showToast(this, "分享取消");
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable throwable) {
		AlertUtils.showToast(this, "分享失败");
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {
		AlertUtils.showToast(this, "分享成功");
	}

	@Override
	public String getPageName() {
		return "熟人红包详情界面";
	}

	@Override
	public void onHttpSuccessUI(int tag, String json) {
		super.onHttpSuccessUI(tag, json);
		switch (tag) {
		case TAG_KNOW_REDPOCKET:
			// Only the red-pocket reply hides the loading view; the profile reply doesn't touch
			// it.
			hideLoadingView();
			handleOpenResult(json);
			break;
		case TAG_TA_INFO:
			handleTAResult(json);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SEND_LETTER_OK is 1, the same as Activity.RESULT_FIRST_USER. Every other result code
		// goes to super and to UMShareAPI so the share SDK gets its callbacks.
		switch (resultCode) {
		case IntroductionLetterActivity.SEND_LETTER_OK:
			showShareView();
			// Taking the returned event means a dialog created later sees the received status and
			// the letter text.
			pushEventRedPocket = (PushEventRedPocket) data
					.getSerializableExtra("pushevent_redpocket");
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			/** 分享到微信、QQ */
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * 打开单个熟人红包
	 * 
	 * @param json
	 */
	private void handleOpenResult(String json) {
		RedPocketBean bean = GsonUtils.toBean(json, RedPocketBean.class);
		if (bean != null) {
			// The sender's head image URL is Config.RESOURCE_ACCESSABLE_INTERNET_URL followed by
			// the relative path in the reply.
			ImageLoader.getInstance().displayImage(
					Config.RESOURCE_ACCESSABLE_INTERNET_URL
							+ bean.getHeadPortrait(), headFrom,
					GlobalField.options);
			nameFrom.setText(bean.getNickname() + "的红包");
			// An empty or null letter falls back to a default request text.
			messageFrom
					.setText(CalendarUtils.StringUtil.isNullOrEmpty(bean
							.getLetter()) ? "帮我介绍下TA" : bean.getLetter());
			amountTextView
					.setText(CalendarUtils.StringUtil.getDecimal(bean
							.getAmount()));
		}
	}

	/**
	 * 查看熟人信息
	 * 
	 * @param json
	 */
	private void handleTAResult(String json) {
		TABean ta = GsonUtils.toBean(json, TABean.class);
		if (ta != null) {
			// The profile URL is built the same way, from the nested comprehensive user detail.
			ImageLoader.getInstance().displayImage(
					Config.RESOURCE_ACCESSABLE_INTERNET_URL
							+ ta.getUserDetailForComprehensive()
									.getHeadPortrait(), headTo,
					GlobalField.options);
			taName.setText(ta.getUserDetailForComprehensive().getNickname());
		}
	}

	/**
	 * 初始化界面，并请求红包和熟人数据
	 */
	private void initViews() {
		hideTopView();
		addCenterView(R.layout.known_red_pocket, KnownRedPocketActivity.class);
		pushEventRedPocket = (PushEventRedPocket) getIntent()
				.getSerializableExtra("pushevent_redpocket");
		// Needs the "pushevent_redpocket" extra; the order id and acquaintance id are both taken
		// from it.
		orderId = pushEventRedPocket.getOrderId();
		long ta_id = pushEventRedPocket.getAcquId();
		// An event whose letter was already received opens straight in the share state.
		if (pushEventRedPocket.getStatus() == InfoCode.AcquaintMessage.ACQUAINT_LETTER_RECEIVED) {
			showShareView();
		}
		showLoadingView();
		// Each request is sent only when its id is present; an acquaintance id of 0 skips the
		// profile query.
		if (orderId != null)
			ApiManager.openKnowRedPocket(orderId, TAG_KNOW_REDPOCKET, this);
		if (ta_id != 0)
			ApiManager.queryTADetail(ta_id, TAG_TA_INFO, this);
	}

	/**
	 * 显示分享view
	 */
	private void showShareView() {
		// Swaps the receive button for the status text, the letter button and the share row, then
		// creates the bean that the share clicks need.
		receiveButton.setVisibility(View.GONE);
		statusTextView.setVisibility(View.VISIBLE);
		letterButton.setVisibility(View.VISIBLE);
		llyShare.setVisibility(View.VISIBLE);
		shareBean = new ShareBean("妙喵", "单身狗的好朋友！单身狗已被我卖掉，收到红包了！",
				new UMImage(this, R.drawable.icon_share_red_pocket),
				"http://www.sharepage.example");
	}

}
