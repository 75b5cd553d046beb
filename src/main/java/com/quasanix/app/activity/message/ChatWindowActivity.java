/*
 * Shows and sends the messages of one chat conversation. onCreate derives the peer's numeric id
 * from the chat name, takes the title from cached user info or asks the server for it, and wires
 * the list, input and buttons to this activity; onResume then reloads the conversation through
 * refresh. Sending builds a text message with a type attribute and hands it to send, whose
 * callback refreshes the list when the receiver is this peer. A long press opens a menu dialog
 * whose result comes back through onActivityResult to onMenuResult; a forward parks the message in
 * forwardMessage until the friend picker answers. MessageAdapter picks one of three row layouts
 * per message and tags clickable parts with their position so onClick can find the message again.
 */
package com.quasanix.app.activity.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quasanix.app.Config;
import com.quasanix.app.Constant;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.market.ContactActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.mine.IntroductionLetterActivity;
import com.quasanix.app.activity.mine.StrangerRedPocketActivity;
import com.quasanix.app.bean.BookBean;
import com.quasanix.app.bean.ChatRedPocket;
import com.quasanix.chat.domain.User;
import com.quasanix.chat.utils.DateUtils;
import com.quasanix.chat.utils.HXPreferenceUtils;
import com.quasanix.chat.utils.SmileUtils;
import com.quasanix.chat.utils.UserUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.UserBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.utils.ScreenUtils;

/**
 * One-to-one chat with the user whose chat name is the extra "only_id" ("emidmiaoqutech" + user
 * id). Every message is a text message; its "type" attribute tells a plain text, a user card or
 * introduction letter, a notice line, or a red pocket apart.
 */
public class ChatWindowActivity extends QuasanixBaseActivity implements AdapterView.OnItemLongClickListener {

	/** Request codes stay below 0x10000 so the base class does not hand the results to fragments. */
	private static final int REQUEST_CONTEXT_MENU = 1;
	private static final int REQUEST_RED_POCKET = 2;
	private static final int REQUEST_FORWARD = 3;
	/**
	 * Passed to ApiManager.queryUserSummary and checked in onHttpSuccessUI to recognise the answer
	 * to that request.
	 */
	private static final int TAG_QUERY_USER_SUMMARY = 1;
	/** A time line is shown above a message sent more than 5 minutes after the one before it. */
	private static final long TIME_GAP = 5 * 60 * 1000L;

	@FindViewById(id = R.id.lv_chat)
	private ListView listView;
	@FindViewById(id = R.id.edt_chat_input)
	private EditText edtInput;
	@FindViewById(id = R.id.btn_chat_send)
	private Button btnSend;
	@FindViewById(id = R.id.ibtn_chat_emoji)
	private ImageButton ibtnEmoji;
	@FindViewById(id = R.id.ibtn_chat_red_pocket)
	private ImageButton ibtnRedPocket;
	@FindViewById(id = R.id.vp_chat_emoji)
	private ViewPager vpEmoji;

	/**
	 * Chat name of the peer: the conversation key, the receiver of sent messages, and the sender
	 * that isReceived compares against.
	 */
	private String onlyId;
	/**
	 * Numeric id parsed from onlyId, or -1 when userIdOf cannot parse it; the head click, the
	 * summary request and the red pocket screen all use it.
	 */
	private int peerUserId;
	/**
	 * Cached profile of the peer; null until UserUtils has it or the summary request returns, and
	 * while null, received rows load no avatar.
	 */
	private User peer;
	private EMConversation conversation;
	/**
	 * Snapshot rebuilt by refresh; adapter positions, view tags and the menu's position extra all
	 * index into it.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	/**
	 * Message waiting for the friend picker; it is cleared once a REQUEST_FORWARD result arrives
	 * with data, whatever the result code.
	 */
	private EMMessage forwardMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onlyId = getIntent().getStringExtra("only_id");
		// userIdOf returns -1 for a null or non-numeric name, which turns off the summary request
		// here and makes openUser do nothing later.
		peerUserId = userIdOf(onlyId);
		// Nothing on this page waits for the server, so a failed request must not swap it for the
		// retry panel.
		isLoaded = true;
		addCenterView(R.layout.chat_window, ChatWindowActivity.class);
		setTopLeftView(R.drawable.btn_left);
		// Cached user info wins; only when it is missing and the id is positive is the server
		// asked, and onHttpSuccessUI sets the title later.
		peer = UserUtils.getUserInfo(onlyId);
		if (peer != null) {
			setTitleString(peer.getNick());
		} else if (peerUserId > 0) {
			ApiManager.queryUserSummary(peerUserId, TAG_QUERY_USER_SUMMARY, this);
		}
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);
		btnSend.setOnClickListener(this);
		ibtnEmoji.setOnClickListener(this);
		ibtnRedPocket.setOnClickListener(this);
		edtInput.setOnClickListener(this);
		SmileUtils.initSmallEmoji(null, vpEmoji, this, edtInput);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up messages that arrived while another screen was in
		// front and clears their unread count.
		refresh();
	}

	/** Reloads the conversation from the chat client and marks it read. */
	private void refresh() {
		conversation = EMChatManager.getInstance().getConversation(onlyId);
		// Resetting here is what clears the per-conversation unread count that MessageFragment
		// sums into its badges.
		conversation.resetUnreadMsgCount();
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is the last entry of the list.
		listView.setSelection(messages.size() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chat_send:
			String text = edtInput.getText().toString();
			// Whitespace-only input is not sent, but non-empty input is sent untrimmed.
			if (text.trim().length() > 0) {
				EMMessage message = createText(text);
				message.setAttribute("type", Constant.KEY_IS_NORMAL_TEXT);
				// The field is cleared before sending, so a failed send leaves only the error
				// toast and the text is gone.
				edtInput.setText("");
				send(message, onlyId);
			}
			break;
		case R.id.ibtn_chat_emoji:
			if (vpEmoji.getVisibility() == View.VISIBLE) {
				vpEmoji.setVisibility(View.GONE);
			} else {
				// Opening the emoji pager hides the soft keyboard first; closing it leaves the
				// keyboard alone.
				ScreenUtils.hideSoftKeyboard(this);
				vpEmoji.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.edt_chat_input:
			// Tapping the input hides the emoji pager again.
			vpEmoji.setVisibility(View.GONE);
			break;
		case R.id.ibtn_chat_red_pocket:
			// SendRedPocketActivity reads ta_id as a long.
			startActivityForResult(new Intent(this, SendRedPocketActivity.class).putExtra("ta_id", (long) peerUserId),
					REQUEST_RED_POCKET);
			break;
		// Card, letter and pocket views carry their row position as tag, set by the adapter, so
		// messageAt can find the message; a card whose userCarduserId is empty or not numeric
		// gives -1 and openUser ignores it.
		case R.id.iv_chat_head:
			openUser(peerUserId);
			break;
		case R.id.lly_chat_card:
			openUser(userIdOf(messageAt(v).getStringAttribute("userCarduserId", "")));
			break;
		case R.id.tv_chat_card_letter:
			startActivity(new Intent(this, IntroductionLetterActivity.class).putExtra(Constant.KEY_LETTER,
					messageAt(v).getStringAttribute("introLetter", "")));
			break;
		case R.id.rly_chat_pocket:
			openRedPocket(messageAt(v));
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The message type's ordinal and the row position go to the dialog; onActivityResult reads
		// the position back from the result data.
		Intent data = new Intent().putExtra("type", messages.get(position).getType().ordinal()).putExtra("position", position);
		new ContextMenuDialog(this, data, REQUEST_CONTEXT_MENU).show();
		// Returning true consumes the long press so it does not also count as a normal item click.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each handled request needs the data intent, so a result without data changes nothing; in
		// that case forwardMessage also stays set.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CONTEXT_MENU:
			int position = data.getIntExtra("position", -1);
			// The range check guards against a default of -1 and against a list that refresh
			// shortened while the dialog was open.
			if (position >= 0 && position < messages.size()) {
				onMenuResult(resultCode, messages.get(position));
			}
			break;
		case REQUEST_RED_POCKET:
			ChatRedPocket pocket = (ChatRedPocket) data.getSerializableExtra(Constant.KEY_CHAT_RED_POCKET);
			if (resultCode == RESULT_OK && pocket != null) {
				EMMessage message = createText(pocket.getMessage());
				message.setAttribute("type", Constant.KEY_IS_RED_POCKET);
				message.setAttribute("orderId", pocket.getOrderId());
				// opened is stored as 1 or 0, the form openRedPocket reads back with
				// getIntAttribute.
				message.setAttribute("amount", CalendarUtils.StringUtil.getDecimal(pocket.getAmount()));
				message.setAttribute("opened", pocket.isOpened() ? 1 : 0);
				send(message, onlyId);
			}
			break;
		case REQUEST_FORWARD:
			BookBean friend = (BookBean) data.getSerializableExtra(ContactActivity.KEY_GET_THE_USER_INFOS);
			if (resultCode == RESULT_OK && friend != null && forwardMessage != null) {
				// The copy goes to the friend's chat name, so send's callback shows a toast
				// instead of refreshing this page.
				send(copyOf(forwardMessage), Constant.IM_PREFIX_USERNAME + friend.getUserId());
			}
			forwardMessage = null;
			break;
		default:
			break;
		}
	}

	/** Result codes of ContextMenuDialog: 1 copy, 2 delete, 3 forward. */
	private void onMenuResult(int code, EMMessage message) {
		switch (code) {
		case 1:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// textOf gives an empty string for a non-text body, so such a message is copied as
			// empty text.
			clipboard.setPrimaryClip(ClipData.newPlainText(null, textOf(message)));
			AlertUtils.showToast(this, "已复制");
			break;
		case 2:
			// The message is removed from the chat client's conversation, and refresh then
			// rebuilds the list from it.
			conversation.removeMessage(message.getMsgId());
			refresh();
			break;
		case 3:
			// The friend is picked from the whole friend list in ContactActivity, which returns the tapped row.
			forwardMessage = message;
			startActivityForResult(new Intent(this, ContactActivity.class).putExtra(ContactActivity.KEY_ALL_FRIENDS, true), REQUEST_FORWARD);
			break;
		default:
			break;
		}
	}

	private EMMessage createText(String text) {
		// Every message built here starts as an outgoing text message; its kind lives only in the
		// attributes set afterwards.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		return message;
	}

	/** A forwarded card keeps its card fields; anything else goes on as plain text. */
	private EMMessage copyOf(EMMessage source) {
		EMMessage message = createText(textOf(source));
		// A missing type attribute reads as null and is treated like plain text.
		if (Constant.KEY_IS_SHARE.equals(source.getStringAttribute("type", null))) {
			message.setAttribute("type", Constant.KEY_IS_SHARE);
			// Missing string card fields become empty strings and a missing age or gender becomes
			// 0.
			for (String key : new String[] {"userCarduserId", "userCardAvator", "userCardName", "userCardQianMing", "introLetter"}) {
				message.setAttribute(key, source.getStringAttribute(key, ""));
			}
			message.setAttribute("userCardAge", source.getIntAttribute("userCardAge", 0));
			message.setAttribute("userCardGender", source.getIntAttribute("userCardGender", 0));
		} else {
			// Red pockets and notices are forwarded as plain text that keeps only their body text.
			message.setAttribute("type", Constant.KEY_IS_NORMAL_TEXT);
		}
		return message;
	}

	private void send(EMMessage message, final String to) {
		// The receiver also decides the callback: the current peer refreshes this list, any other
		// receiver is a forward and gets a toast.
		message.setReceipt(to);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Both callbacks go through runOnUiThread because they touch the list and show
				// toasts.
				runOnUiThread(new Runnable() {
					public void run() {
						if (to.equals(onlyId)) {
							refresh();
						} else {
							AlertUtils.showToast(ChatWindowActivity.this, "已转发");
						}
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						AlertUtils.showToast(ChatWindowActivity.this, error);
					}
				});
			}
		});
	}

	private void openUser(int userId) {
		// Ids of 0 or below, as userIdOf gives for unusable names, open nothing.
		if (userId > 0) {
			startActivity(new Intent(this, OthersInfoActivity.class).putExtra(Constant.KEY_TA_ID, userId));
		}
	}

	/** A received pocket is opened through the server; one's own is only shown. */
	private void openRedPocket(EMMessage message) {
		Intent intent = new Intent(this, StrangerRedPocketActivity.class);
		intent.putExtra(Constant.KEY_ORDER_ID, message.getStringAttribute("orderId", ""));
		// A received pocket passes only the order id and the chat flag; one's own pocket also
		// passes its text, amount and opened state from the message attributes, where opened 1
		// means received.
		if (isReceived(message)) {
			intent.putExtra(Constant.KEY_IS_CHAT_REDPOCKET, true);
		} else {
			intent.putExtra("isFromMy", true);
			intent.putExtra("text", textOf(message));
			intent.putExtra("moneyCount", message.getStringAttribute("amount", ""));
			intent.putExtra("received", message.getIntAttribute("opened", 0) == 1);
		}
		startActivity(intent);
	}

	@Override
	public void onHttpSuccessUI(int tag, String response) {
		if (tag == TAG_QUERY_USER_SUMMARY) {
			UserBean bean = GsonUtils.toBean(response, UserBean.class);
			if (bean != null) {
				// Caching under the chat name lets later rows and MessageFragment find the
				// profile; redrawing gives received rows the avatar.
				peer = UserUtils.saveUserInfo(onlyId, bean);
				setTitleString(peer.getNick());
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public String getPageName() {
		return "聊天";
	}

	private EMMessage messageAt(View v) {
		// Only views that the adapter tagged with an Integer position may reach this.
		return messages.get((Integer) v.getTag());
	}

	private boolean isReceived(EMMessage message) {
		// Only messages from the peer count as received; all others, including one's own, are
		// drawn as sent.
		return onlyId != null && onlyId.equals(message.getFrom());
	}

	/** The user id in a chat name ("emidmiaoqutech" + id) or in plain digits; -1 if there is none. */
	static int userIdOf(String name) {
		// Example: Constant.IM_PREFIX_USERNAME followed by "42" gives 42, "42" alone also gives
		// 42, and a non-numeric rest gives -1; a signed value such as "-5" parses too, so callers
		// check for a positive id.
		if (name == null) {
			return -1;
		}
		try {
			return Integer.parseInt(name.startsWith(Constant.IM_PREFIX_USERNAME)
					? name.substring(Constant.IM_PREFIX_USERNAME.length()) : name);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String textOf(EMMessage message) {
		// A non-text body gives an empty string rather than null, so callers can use the result
		// without a null check.
		return message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";
	}

	/** A server path gets the resource host; a full URL is kept. */
	static String fullUrl(String path) {
		// Example: "/img/a.jpg" becomes RESOURCE_ACCESSABLE_INTERNET_URL + "/img/a.jpg"; null and
		// anything starting with http (which includes https) or file are returned unchanged.
		return path == null || path.startsWith("http") || path.startsWith("file") ? path
				: Config.RESOURCE_ACCESSABLE_INTERNET_URL + path;
	}

	/**
	 * Reads the activity's messages list directly, so refresh only has to call
	 * notifyDataSetChanged.
	 */
	class MessageAdapter extends BaseAdapter {

		/**
		 * The three view types are 0 to 2, matching the count of 3 from getViewTypeCount, so a
		 * recycled row has the layout of its type.
		 */
		private static final int TYPE_RECEIVED = 0;
		private static final int TYPE_SENT = 1;
		private static final int TYPE_NOTIFY = 2;

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			EMMessage message = messages.get(position);
			// A notice is checked first, so a notice from the peer also uses the notify layout
			// rather than the left one.
			if (Constant.KEY_IS_NOTIFY.equals(message.getStringAttribute("type", null))) {
				return TYPE_NOTIFY;
			}
			return isReceived(message) ? TYPE_RECEIVED : TYPE_SENT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			// Only new rows are inflated; a recycled row already has the layout for its view type.
			if (convertView == null) {
				int layout = viewType == TYPE_NOTIFY ? R.layout.chat_item_notify
						: viewType == TYPE_RECEIVED ? R.layout.chat_item_left : R.layout.chat_item_right;
				convertView = LayoutInflater.from(ChatWindowActivity.this).inflate(layout, parent, false);
			}
			EMMessage message = messages.get(position);
			TextView time = (TextView) convertView.findViewById(R.id.tv_chat_time);
			// Example: messages at 10:00:00 and 10:06:00 are 360000 ms apart, more than TIME_GAP's
			// 300000, so the second shows its time; at 10:04:00 it would not.
			boolean showTime = position == 0 || message.getMsgTime() - messages.get(position - 1).getMsgTime() > TIME_GAP;
			time.setVisibility(showTime ? View.VISIBLE : View.GONE);
			time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			if (viewType == TYPE_NOTIFY) {
				((TextView) convertView.findViewById(R.id.tv_chat_notify)).setText(textOf(message));
				return convertView;
			}
			ImageView head = (ImageView) convertView.findViewById(R.id.iv_chat_head);
			// Received rows use the peer's cached avatar, null while unknown; sent rows use the
			// current user's avatar from HXPreferenceUtils.
			String avatar = viewType == TYPE_RECEIVED ? (peer == null ? null : peer.getAvatar())
					: HXPreferenceUtils.getInstance().getCurrentUserAvatar();
			ImageLoader.getInstance().displayImage(avatar, head, GlobalField.options);
			// Only received heads open the peer's profile; sent rows are given no click listener.
			if (viewType == TYPE_RECEIVED) {
				head.setOnClickListener(ChatWindowActivity.this);
			}

			String type = message.getStringAttribute("type", null);
			boolean isCard = Constant.KEY_IS_SHARE.equals(type);
			boolean isPocket = Constant.KEY_IS_RED_POCKET.equals(type);
			TextView text = (TextView) convertView.findViewById(R.id.tv_chat_text);
			View card = convertView.findViewById(R.id.lly_chat_card);
			View pocket = convertView.findViewById(R.id.rly_chat_pocket);
			// Every part's visibility is set on each bind because a recycled row may have shown
			// another kind of message.
			text.setVisibility(isCard || isPocket ? View.GONE : View.VISIBLE);
			card.setVisibility(isCard ? View.VISIBLE : View.GONE);
			pocket.setVisibility(isPocket ? View.VISIBLE : View.GONE);
			if (isCard) {
				bindCard(convertView, message, position);
			} else if (isPocket) {
				((TextView) convertView.findViewById(R.id.tv_chat_pocket_text)).setText(textOf(message));
				// The position tag lets onClick find the message through messageAt.
				pocket.setTag(position);
				pocket.setOnClickListener(ChatWindowActivity.this);
			} else {
				text.setText(SmileUtils.getSmallSmiledText(ChatWindowActivity.this, textOf(message)));
			}
			return convertView;
		}

		private void bindCard(View row, EMMessage message, int position) {
			// fullUrl adds the resource host to a server path and keeps a null avatar as null.
			ImageLoader.getInstance().displayImage(fullUrl(message.getStringAttribute("userCardAvator", null)),
					(ImageView) row.findViewById(R.id.iv_chat_card_head), GlobalField.options);
			((TextView) row.findViewById(R.id.tv_chat_card_name)).setText(message.getStringAttribute("userCardName", ""));
			((TextView) row.findViewById(R.id.tv_chat_card_sign)).setText(message.getStringAttribute("userCardQianMing", ""));
			TextView age = (TextView) row.findViewById(R.id.tv_chat_card_age);
			age.setText(String.valueOf(message.getIntAttribute("userCardAge", 0)));
			InfoCode.GenderAttributes gender = InfoCode.genderBackGround(message.getIntAttribute("userCardGender", 0));
			// For an unknown gender code the result is null and the age view's drawable and
			// background are left as they are.
			if (gender != null) {
				age.setCompoundDrawablesWithIntrinsicBounds(gender.drawLeft, 0, 0, 0);
				age.setBackgroundResource(gender.backGround);
			}
			View card = row.findViewById(R.id.lly_chat_card);
			card.setTag(position);
			card.setOnClickListener(ChatWindowActivity.this);
			TextView letter = (TextView) row.findViewById(R.id.tv_chat_card_letter);
			// The letter link appears only when the card carries a non-empty introLetter, the same
			// test MessageFragment uses to label the conversation summary.
			boolean hasLetter = message.getStringAttribute("introLetter", "").length() > 0;
			letter.setVisibility(hasLetter ? View.VISIBLE : View.GONE);
			letter.setTag(position);
			letter.setOnClickListener(ChatWindowActivity.this);
		}
	}
}
