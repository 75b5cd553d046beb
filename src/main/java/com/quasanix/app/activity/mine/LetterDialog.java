/*
 * Shows a full-screen envelope dialog, built from one of two sources. From a red-pocket event, it
 * queries the acquaintance's profile and lays out the envelope only when that reply arrives,
 * signed with the cached user's nickname and head image. From a LetterBean, it lays out the
 * envelope at once from the bean's fields. Tapping the backdrop dismisses it. Tapping the envelope
 * opens IntroductionLetterActivity, passing the letter text in read-only mode when one is
 * available.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseDialog;
import com.quasanix.app.bean.LetterBean;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.TABean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.receiver.PushEventRedPocket;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.SpanTextViewUtils;
import com.quasanix.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import maybug.architecture.annotation.FindViewById;

/**
 * 信封
 */
public class LetterDialog extends QuasanixBaseDialog {

	@FindViewById(id = R.id.tv_addressee)
	private TextView addressee;// 收信人

	@FindViewById(id = R.id.tv_sender)
	private TextView sender;// 寄信人

	@FindViewById(id = R.id.tv_send_time)
	private TextView sendTime;// 时间

	@FindViewById(id = R.id.rly_envelope)
	private RelativeLayout envelop;// 信封实体

	@FindViewById(id = R.id.iv_sender)
	private ImageView senderHead;// 寄信人头像

	@FindViewById(id = R.id.rly_all)
	private RelativeLayout all;// 整体

	/**
	 * Host activity, used to start IntroductionLetterActivity from a click.
	 */
	private QuasanixBaseActivity activity;

	/**
	 * 红包实体
	 */
	private PushEventRedPocket redPocket;

	/** 熟人实体 */
	private TABean bean;

	/**
	 * A non-null value selects the LetterBean branch in onClick; redPocket stays null in that
	 * case.
	 */
	private LetterBean letterBean;

	/** 获取熟人信息 */
	private static final int TAG_QUERY_TA = 0;

	public LetterDialog(QuasanixBaseActivity activity, PushEventRedPocket bean) {
		super(activity);
		this.activity = activity;
		redPocket = bean;
		// The dialog style is applied before any view is added; for the event path, views are
		// added only after the profile reply.
		onCreate(R.style.alphafulldialog);
		// The long acquaintance id is converted to int through StringUtils.getInt before the
		// query.
		queryTAInfo(StringUtils.getInt(bean.getAcquId()));
	}

	public LetterDialog(QuasanixBaseActivity activity, LetterBean letterBean) {
		super(activity);
		this.activity = activity;
		this.letterBean = letterBean;
		onCreate(R.style.alphafulldialog);
		initViews(letterBean);
	}

	@Override
	public void onClick(View v) {
		Intent toLetter;
		switch (v.getId()) {
		case R.id.rly_all:
			dismiss();
			break;
		case R.id.rly_envelope:
			toLetter = new Intent(activity, IntroductionLetterActivity.class);
			if (letterBean == null) {
				// For the event path the order id is always passed, and the letter text is passed
				// only once the status is ACQUAINT_LETTER_RECEIVED.
				toLetter.putExtra("order_id", redPocket.getOrderId());
				if (redPocket.getStatus() == InfoCode.AcquaintMessage.ACQUAINT_LETTER_RECEIVED) {
					toLetter.putExtra("letter_content", redPocket.getLetter());
				}
			} else {
				toLetter.putExtra("letter_content", letterBean.getLetter());
			}
			activity.startActivity(toLetter);
			// Dismissed right after the activity starts, so the envelope doesn't stay above it.
			dismiss();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public String getPageName() {
		return "介绍信--信封";
	}

	@Override
	public void onHttpSuccessUI(int tag, String json) {
		super.onHttpSuccessUI(tag, json);
		switch (tag) {
		case TAG_QUERY_TA:
			handleQueryTaInfo(json);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化view
	 */
	private void initViews(LetterBean letterBean) {
		addCenterView(R.layout.envelope, LetterDialog.class);
		hideTopView();
		// A transparent base background lets the envelope float over the host screen.
		baseView.setBackgroundColor(getColorMethod(R.color.mm_color_transparent));
		sender.setText(letterBean.getFrom());
		String to = String.format(
				getStringMethod(R.string.intro_letter_from),
				letterBean.getTo());
		addressee.setText(to);
		// The LetterBean's head portrait is used as a full URL, while the event path prefixes
		// Config.RESOURCE_ACCESSABLE_INTERNET_URL.
		ImageLoader.getInstance().displayImage(letterBean.getHeadPortrait(),
				senderHead, GlobalField.options);
		all.setOnClickListener(this);
		envelop.setOnClickListener(this);
	}

	private void initViews(TABean ta) {
		addCenterView(R.layout.envelope, LetterDialog.class);
		hideTopView();
		baseView.setBackgroundColor(getColorMethod(R.color.mm_color_transparent));
		sender.setText(SharedPreferencesUtils.CacheDataUtils.getUserNickName());
		String to = String.format(getStringMethod(R.string.intro_letter_from), ta
				.getUserDetailForComprehensive().getNickname());
		// Applies a text size of 20 to the "（收）" part of the addressee line; the span's click
		// handler does nothing.
		SpanTextViewUtils.setSpanText(to, new String[]{"（收）"}, addressee, new SpanTextViewUtils.MatchStringInterface[]{new SpanTextViewUtils.MatchStringInterface() {
			
			@Override
			public void setPaintStyle(Paint paint) {
				// 设置paint的style
				paint.setTextSize(20);
			}
			
			@Override
			public void setOnClick(View widget, String url) {
				
			}
		}});
		
		
		ImageLoader.getInstance().displayImage(
				Config.RESOURCE_ACCESSABLE_INTERNET_URL
						+ SharedPreferencesUtils.CacheDataUtils
								.getUserHeadPortrait(), senderHead,
				GlobalField.options);
		all.setOnClickListener(this);
		envelop.setOnClickListener(this);
	}

	private void queryTAInfo(int queryUserId) {
		ApiManager.queryTADetail(queryUserId, TAG_QUERY_TA, this);
	}

	private void handleQueryTaInfo(String json) {
		// Stores the parsed profile; if parsing gives null, no views are added and the dialog
		// stays empty.
		bean = GsonUtils.toBean(json, TABean.class);
		if (bean != null) {
			initViews(bean);
		}
	}
}
