/*
 * Shows a red-pocket notice as a transparent full-screen dialog and, when the user taps open,
 * hands the pushed event to the screen that opens it. The constructor stores the event and builds
 * the layout, then styles it by product id as one of four variants: normal, rich, secret or chat.
 * The static toWhich picks the target activity from the same product id, so the dialog and any
 * other caller route pockets the same way.
 */
package com.quasanix.app.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseDialog;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.receiver.PushEventRedPocket;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.view.HeadImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import maybug.architecture.annotation.FindViewById;

public class RedPocketDialog extends QuasanixBaseDialog {

	/**
	 * Host activity; the open button launches the next screen from it with startActivityForResult,
	 * so results return to this activity and not to the dialog.
	 */
	private QuasanixBaseActivity activity;

	@FindViewById(id = R.id.ll_red_pocket)
	private LinearLayout llRedPocket;

	@FindViewById(id = R.id.tv_redp_name)
	private TextView nameView;

	@FindViewById(id = R.id.tv_redp_sysprompt)
	private TextView sysPromptView;

	@FindViewById(id = R.id.tv_redp_message)
	private TextView messageView;

	@FindViewById(id = R.id.iv_redp_open)
	private ImageView openImage;

	@FindViewById(id = R.id.iv_redp_head_bg)
	private ImageView headBgImage;

	@FindViewById(id = R.id.iv_redp_close)
	private ImageView closeImage;

	@FindViewById(id = R.id.iv_redp_head)
	private HeadImageView headImage;

	/**
	 * Pushed event that drives every view: its product id chooses the variant, and its nickname,
	 * head portrait, letter and order id fill the views or the launch intent.
	 */
	private PushEventRedPocket bean;

	@SuppressLint("ResourceAsColor")
	public RedPocketDialog(QuasanixBaseActivity activity, PushEventRedPocket bean) {
		super(activity);
		this.activity = activity;
		// Both fields are set before initViews, which reads bean straight away.
		this.bean = bean;
		initViews();
	}

	private void initViews() {
		// The style is applied and the layout added before any view field is touched, because
		// every later step writes into views from this layout.
		onCreate(R.style.alphafulldialog);
		addCenterView(R.layout.wallet_open_red_pocket, RedPocketDialog.class);
		hideTopView();
		baseView.setBackgroundColor(getColorMethod(R.color.mm_color_transparent));

		// A product id that matches none of the four codes keeps the layout's default look, but
		// the open and close buttons are still wired.
		if (CalendarUtils.StringUtil.equals(bean.getProductId(), InfoCode.PayTypeCode.NORMAL_RED_POCKET)) {
			initNormalViews();
		} else if (CalendarUtils.StringUtil.equals(bean.getProductId(), InfoCode.PayTypeCode.RICH_RED_POCKET)) {
			initRichViews();
		} else if (CalendarUtils.StringUtil.equals(bean.getProductId(), InfoCode.PayTypeCode.SECRET_RED_POCKET)) {
			initSecretViews();
		} else if (CalendarUtils.StringUtil.equals(bean.getProductId(), InfoCode.PayTypeCode.CHAT_RED_POCKET)) {
			initChatViews();
		}

		openImage.setOnClickListener(this);
		closeImage.setOnClickListener(this);
	}

	private void initNormalViews() {
		nameView.setText(bean.getNickname());
		sysPromptView.setText(getStringMethod(R.string.red_pocket_sysmessage_k));
		messageView.setText("帮我介绍下TA");
		// Normal and rich pockets prefix the head portrait with the resource base URL; the chat
		// variant passes it unchanged.
		ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + bean.getHeadPortrait(), headImage, GlobalField.options);
	}

	/**
	 * A secret pocket hides the sender: no nickname is set, and a local placeholder replaces the
	 * downloaded portrait.
	 */
	private void initSecretViews() {
		sysPromptView.setText(getStringMethod(R.string.red_pocket_sysmessage_unk));
		messageView.setText(getStringMethod(R.string.red_pocket_sysmessage_unk1));
		headImage.setImageResource(R.drawable.icon_unkn_redp_head);
	}

	/**
	 * Same texts and portrait as the normal variant, plus the head background, a rich open icon, a
	 * rich panel background and gold text.
	 */
	private void initRichViews() {
		headBgImage.setVisibility(View.VISIBLE);
		openImage.setImageResource(R.drawable.icon_redp_open_rich);
		llRedPocket.setBackgroundResource(R.drawable.bg_mine_wallet_redp_rich);
		nameView.setTextColor(getColorMethod(R.color.mm_color_gloden_pocket));
		sysPromptView.setTextColor(getColorMethod(R.color.mm_color_gloden_pocket));
		messageView.setTextColor(getColorMethod(R.color.mm_color_gloden_pocket));
		nameView.setText(bean.getNickname());
		sysPromptView.setText(getStringMethod(R.string.red_pocket_sysmessage_k));
		messageView.setText("帮我介绍下TA");
		ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + bean.getHeadPortrait(), headImage, GlobalField.options);
	}

	private void initChatViews() {
		nameView.setText(bean.getNickname());
		sysPromptView.setText(getStringMethod(R.string.red_pocket_sysmessage_k));
		// The chat variant shows the sender's own letter in place of the fixed message.
		messageView.setText(bean.getLetter());
		ImageLoader.getInstance().displayImage(bean.getHeadPortrait(), headImage, GlobalField.options);
	}

	@Override
	public String getPageName() {
		return "打开红包";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_redp_open:
			// The next screen is launched before dismissing; if the product id matches no branch
			// in toWhich, nothing starts and the dialog still closes.
			toWhich(bean, activity);
			dismiss();
			break;
		case R.id.iv_redp_close:
			dismiss();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Secret and chat pockets go to StrangerRedPocketActivity with only the order id, and chat
	 * also sets isFromChat to true. Normal and rich go to KnownRedPocketActivity with the whole
	 * event as an extra. All of them use request code 1.
	 */
	public static void toWhich(PushEventRedPocket bean, QuasanixBaseActivity activity) {
		if (CalendarUtils.StringUtil.equals(bean.getProductId(), InfoCode.PayTypeCode.SECRET_RED_POCKET)) {
			Intent toStranger = new Intent(activity, StrangerRedPocketActivity.class);
			toStranger.putExtra("order_id", bean.getOrderId());
			activity.startActivityForResult(toStranger, 1);
		} else if (CalendarUtils.StringUtil.equals(bean.getProductId(), InfoCode.PayTypeCode.NORMAL_RED_POCKET) || CalendarUtils.StringUtil.equals(bean.getProductId(), InfoCode.PayTypeCode.RICH_RED_POCKET)) {
			Intent toKnow = new Intent(activity, KnownRedPocketActivity.class);
			toKnow.putExtra("pushevent_redpocket", bean);
			activity.startActivityForResult(toKnow, 1);
		} else if (CalendarUtils.StringUtil.equals(bean.getProductId(), InfoCode.PayTypeCode.CHAT_RED_POCKET)) {
			Intent toStranger = new Intent(activity, StrangerRedPocketActivity.class);
			toStranger.putExtra("order_id", bean.getOrderId());
			toStranger.putExtra("isFromChat", true);
			activity.startActivityForResult(toStranger, 1);
		}

	}
}
