/*
 * Lets the user either read an existing introduction letter or write one for an acquaintance
 * red-pocket event, picked by whether a "letter_content" extra is present. In write mode the
 * top-right button checks the text into letterContent and sends it with saveLetter. The response
 * comes back through onHttpSuccessUI to handleSaveLetter. A successful save moves the matching
 * pending red pocket into the history list in shared preferences, sets SEND_LETTER_OK with the
 * updated event, and sends a chat message carrying the letter and the recommended person's
 * profile. The activity finishes only when that message is sent.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.bean.ChatShareBean;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.receiver.PushEventRedPocket;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.view.NoteBookEditText;

import java.util.List;

import maybug.architecture.annotation.FindViewById;

public class IntroductionLetterActivity extends QuasanixBaseActivity {

	@FindViewById(id = R.id.nbet_letter)
	private NoteBookEditText letter;
	/**
	 * Trimmed text saved by checkLetter and read by saveLetter and handleSaveLetter, so a resend
	 * through updateRequest submits the text as it was at the last check.
	 */
	private String letterContent;
	/**
	 * Set, along with pushEventRedPocket, only in the write-mode branch of onCreate; both stay
	 * null in read-only mode.
	 */
	private Intent current;
	private static final int TAG_SAVE_LETTER = 0;
	private PushEventRedPocket pushEventRedPocket;

	/** 写介绍信成功 */
	public static final int SEND_LETTER_OK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.letter_of_introduction,
				IntroductionLetterActivity.class);
		setTitleString(R.string.intro_letter_title);
		setTopLeftView(R.drawable.btn_left);
		topRightView.setOnClickListener(this);
		// A non-null extra selects read-only mode: the text is shown, focus is removed so it can't
		// be edited, and no top-right text is set.
		String lettercontent = getIntent().getStringExtra("letter_content");
		if (lettercontent != null) {
			letter.setText(lettercontent);
			letter.setFocusable(false);
			letter.setFocusableInTouchMode(false);
		} else {
			// Write mode reads the "pushevent_redpocket" and "nickname" extras that
			// KnownRedPocketActivity puts in before it starts this screen for a result.
			current = getIntent();
			pushEventRedPocket = (PushEventRedPocket) current
					.getSerializableExtra("pushevent_redpocket");
			setTopRightViewText(getStringMethod(R.string.intro_letter_top_right));
			// The prefilled text has a greeting with the recipient and the friend's nickname,
			// blank lines for the body, and a signature with the cached user nickname and the
			// current time. Because it is never empty, checkLetter fails only if the user clears
			// it.
			letter.setText("亲爱的" + current.getStringExtra("nickname")
					+ ":\n\t应朋友" + pushEventRedPocket.getNickname()
					+ "之托，给你介绍TA\n\n\n\n\n"
					+ "\t  \t\t你的朋友:"
					+ SharedPreferencesUtils.CacheDataUtils.getUserNickName()
					+ "\n\t     " + CalendarUtils.getCurrentTime());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			// checkLetter stores letterContent as a side effect, so it has to run before
			// saveLetter.
			if (checkLetter()) {
				saveLetter();
			} else {
				AlertUtils.showToast(this, "写了介绍信才可以领哦~");
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public String getPageName() {
		return "介绍信界面";
	}

	@Override
	public void onHttpSuccessUI(int tag, String json) {
		super.onHttpSuccessUI(tag, json);
		// Hides the progress shown by saveLetter for every tag, before routing by tag.
		hideProgress();
		switch (tag) {
		case TAG_SAVE_LETTER:
			handleSaveLetter(json);
			break;
		default:
			break;
		}
	}

	@Override
	public void updateRequest() {
		super.updateRequest();
		// Sends the save request again with the letterContent stored at the last check.
		saveLetter();
	}

	private void saveLetter() {
		showProgress();
		// The order id comes from the intent extra, not from the event object; TAG_SAVE_LETTER
		// routes the reply to handleSaveLetter.
		ApiManager.saveAcquaintanceLetter(pushEventRedPocket.getUserId(),
				pushEventRedPocket.getAcquId(),
				current.getStringExtra("order_id"), letterContent,
				TAG_SAVE_LETTER, this);
	}

	private boolean checkLetter() {
		// Trimming means text made only of whitespace counts as empty.
		letterContent = letter.getText().toString().trim();
		return !CalendarUtils.StringUtil.isNullOrEmpty(letterContent);
	}

	/**
	 * 处理保存介绍信的结果，把对应红包移入历史记录并发送介绍信
	 */
	private void handleSaveLetter(String json) {
		ResponseBaseBean bean = GsonUtils.toBean(json, ResponseBaseBean.class);
		if (bean != null) {
			// The "-0001" code shows the server message and leaves the lists, the result and the
			// chat message alone; every other code goes down the success path.
			if ("-0001".equals(bean.getCode())) {
				AlertUtils.showToast(this, bean.getMessage());
			} else {
				List<PushEventRedPocket> eventlist = SharedPreferencesUtils.PushDataUtils
						.getPushRedPocket();
				List<PushEventRedPocket> enveloplist = SharedPreferencesUtils.PushDataUtils
						.getHistoryRedPocket();
				String order_id = getIntent().getStringExtra("order_id");
				// Only the first pending entry whose order id matches is removed. What goes into
				// history is this activity's own event object, with its status and letter updated,
				// not the list element. If nothing matches, both lists are still rewritten
				// unchanged and the message is still sent.
				for (int i = 0; i < eventlist.size(); i++) {
					if (CalendarUtils.StringUtil.equals(eventlist.get(i)
							.getOrderId(), order_id)) {
						pushEventRedPocket
								.setStatus(InfoCode.AcquaintMessage.ACQUAINT_LETTER_RECEIVED);
						pushEventRedPocket.setLetter(letterContent);
						enveloplist.add(0, pushEventRedPocket);
						eventlist.remove(i);
						break;
					}
				}
				SharedPreferencesUtils.PushDataUtils
						.savePushRedPocket(GsonUtils.toJsonString(eventlist));
				SharedPreferencesUtils.PushDataUtils
						.saveHistoryRedPocket(GsonUtils
								.toJsonString(enveloplist));
				ChatShareBean pushBean = new ChatShareBean(
						this.pushEventRedPocket.getUserId(),
						pushEventRedPocket.getAge(),
						pushEventRedPocket.getGender(),
						pushEventRedPocket.getHeadPortrait(),
						pushEventRedPocket.getNickname(),
						pushEventRedPocket.getSignature(),
						"__MM_HL_FX__", letterContent);
				Intent intent = new Intent();
				intent.putExtra("pushevent_redpocket", pushEventRedPocket);
				// The updated event goes back to the caller so it can switch to its share view; it
				// is set before sending so it is in place when onSuccess calls finish.
				setResult(SEND_LETTER_OK, intent);
				sendIntroduceLetter(pushBean,
						pushEventRedPocket.getAcquId());
			}
		}
	}

	/**
	 * 发送介绍信
	 */
	private void sendIntroduceLetter(ChatShareBean bean, long AcquId) {
		/** 介绍信 */
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// The body is fixed text; the letter and the profile card travel as message attributes.
		TextMessageBody txtBody = new TextMessageBody("受人之托，给你一封介绍信");
		message.addBody(txtBody);
		/** 介绍信正文 */
		message.setAttribute("introLetter", bean.getIntroLetter());
		/** 被推荐人id */
		message.setAttribute("userCarduserId", bean.getUserCarduserId() + "");
		/** 被推荐人年龄 */
		message.setAttribute("userCardAge", bean.getUserCardAge());
		/** 被推荐人性别 */
		message.setAttribute("userCardGender", bean.getUserCardGender());
		/** 被推荐人头像 */
		message.setAttribute("userCardAvator", bean.getUserCardAvator());
		/** 被推荐人昵称 */
		message.setAttribute("userCardName", bean.getUserCardName());
		/** 被推荐人签名 */
		message.setAttribute(
				"userCardQianMing",
				CalendarUtils.StringUtil.isNullOrEmpty(bean
						.getUserCardSignature()) ? getStringMethod(R.string.msg_signature)
						: bean.getUserCardSignature());

		// Uses the same marker string that was passed into ChatShareBean.
		message.setAttribute("type", "__MM_HL_FX__");

		// The receipt is the fixed prefix followed by AcquId; for example, an AcquId of 42 gives
		// the prefix then "42".
		message.setReceipt("emidmiaoqutech" + AcquId);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The screen closes only after a successful send; on error it stays open so the
				// user can tap send again.
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				// Shows the chat SDK's error text on the UI thread through runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AlertUtils.showToast(IntroductionLetterActivity.this,
								message);
					}
				});
			}
		});
	}
}
