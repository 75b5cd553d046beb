/*
 * Backs the messages tab with a two-page ViewPager whose page views are inflated here and bound
 * with initFindViewById, and whose tab labels follow the selected page. The chat page is rebuilt
 * by refreshConversations on resume and when the tab becomes visible; it requests the profile of
 * each unknown peer once, and onHttpSuccessUI caches the answer for ConversationAdapter. The
 * address book page is rebuilt from the friend list response by showFriends, which groups friends
 * under letter rows for the pinned-section list and its index. updateDots combines the push flags
 * in prefs with unread counts into the badges, including the main activity's tab badge.
 * readContacts runs once the permission is held and does its work on a background thread.
 */
package com.quasanix.app.activity.message;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quasanix.app.adapter.common.ViewPagerAdapter;
import com.quasanix.app.Config;
import com.quasanix.app.Constant;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseFragment;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.adapter.BookAdapter;
import com.quasanix.app.bean.BookBean;
import com.quasanix.app.bean.ContactBean;
import com.quasanix.chat.domain.User;
import com.quasanix.chat.utils.DateUtils;
import com.quasanix.chat.utils.SmileUtils;
import com.quasanix.chat.utils.UserUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.KeywordPageQueryBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.receiver.PushConfig;
import com.quasanix.receiver.PushEvent;
import com.quasanix.utils.GsonUtils;
import com.quasanix.view.IndexString;
import com.quasanix.view.IndexView;
import com.quasanix.view.PinnedSectionListView;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import de.greenrobot.event.EventBus;
import maybug.architecture.annotation.FindViewById;

/**
 * The messages tab. Sub-page 0 lists the chat conversations; sub-page 1 is the address book:
 * entries to new friends, acquaintances, people followed and adding friends, then the friend list
 * grouped by initial. It also copies the device's phone book into the contact prefs that the
 * friend screens read, and raises the new-friend / acquaintance flags from push events.
 */
public class MessageFragment extends QuasanixBaseFragment implements AdapterView.OnItemClickListener {

	private static final int TAG_QUERY_FRIEND_LIST = 1;
	private static final int TAG_QUERY_USER_SUMMARY = 2;
	/**
	 * Only the contacts permission is requested here, so onRequestPermissionsResult checks this
	 * code and the first grant result.
	 */
	private static final int REQUEST_READ_CONTACTS = 1;
	/** Set on a friend request push, removed when FriendsNewActivity opens. */
	private static final String KEY_PUSH_NEW_FRIEND = SharedPreferencesUtils.PushKey.PUSH_NEW_FRIEND;
	/** Set on an acquaintance push, removed when FriendsKnowActivity opens. */
	private static final String KEY_PUSH_KNOW = SharedPreferencesUtils.PushKey.PUSH_KNOW;

	@FindViewById(id = R.id.vp_message)
	public ViewPager viewPager;
	@FindViewById(id = R.id.tv_message_tab_chat)
	private TextView tvTabChat;
	@FindViewById(id = R.id.tv_message_tab_book)
	private TextView tvTabBook;
	@FindViewById(id = R.id.tv_message_chat_dot)
	private TextView tvChatDot;
	@FindViewById(id = R.id.tv_message_book_dot)
	private TextView tvBookDot;
	@FindViewById(id = R.id.lv_message_chat)
	private ListView lvChat;
	@FindViewById(id = R.id.tv_message_chat_empty)
	private TextView tvChatEmpty;
	@FindViewById(id = R.id.pslv_message_book)
	private PinnedSectionListView pslvBook;
	@FindViewById(id = R.id.iv_message_book_index)
	private IndexView indexView;
	@FindViewById(id = R.id.tv_message_book_letter)
	private TextView tvLetter;
	@FindViewById(id = R.id.tv_book_new_dot)
	private TextView tvNewDot;
	@FindViewById(id = R.id.tv_book_know_dot)
	private TextView tvKnowDot;

	/**
	 * Conversations with at least one message, newest first, as built by refreshConversations.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter conversationAdapter;
	/**
	 * Rows shared with BookAdapter: letter rows of type 1 and friend rows, refilled in place by
	 * showFriends.
	 */
	private List<BookBean> books = new ArrayList<BookBean>();
	private BookAdapter bookAdapter;
	/** Users whose nick and head have been asked for once already. */
	private Set<Integer> summaryRequested = new HashSet<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.message_fragment, MessageFragment.class);
		setTitleString("消息");
		LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
		final List<View> pages = new ArrayList<View>();
		pages.add(inflater.inflate(R.layout.message_chat, null));
		pages.add(inflater.inflate(R.layout.message_book, null));
		View bookHeader = inflater.inflate(R.layout.message_book_header, null);
		// The pages and the header are not inside the fragment's view, so initFindViewById runs on
		// each of them to bind the annotated fields they hold.
		for (View page : pages) {
			initFindViewById(page, MessageFragment.class);
		}
		initFindViewById(bookHeader, MessageFragment.class);

		viewPager.setAdapter(new ViewPagerAdapter(pages));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		tvTabChat.setOnClickListener(this);
		tvTabBook.setOnClickListener(this);
		// Marks the chat tab before any page change event has fired.
		selectTab(0);

		conversationAdapter = new ConversationAdapter();
		lvChat.setAdapter(conversationAdapter);
		lvChat.setOnItemClickListener(this);

		// These four entries live in the list header, not in the pager pages.
		for (int id : new int[] {R.id.rly_book_new, R.id.rly_book_know, R.id.rly_book_focus, R.id.rly_book_add}) {
			bookHeader.findViewById(id).setOnClickListener(this);
		}
		pslvBook.setShadowVisible(false);
		// The header is added before setAdapter, which older ListView versions require;
		// onItemClick uses getItemAtPosition, which accounts for the header row.
		pslvBook.addHeaderView(bookHeader);
		bookAdapter = new BookAdapter(getBaseActivity(), R.layout.message_book_group, books);
		pslvBook.setAdapter(bookAdapter);
		pslvBook.setOnItemClickListener(this);
		// The index keeps the list's adapter, so the friend list is refreshed in place.
		indexView.init(pslvBook, tvLetter);

		// Registered for PushEvent callbacks until onDestroy.
		EventBus.getDefault().register(this);
		if (ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			readContacts();
		} else {
			// Without the permission, reading waits for onRequestPermissionsResult.
			requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshConversations();
		// Fetched on every resume as one page of up to 10000 friends.
		ApiManager.queryFriendList(new KeywordPageQueryBean(1, 10000), TAG_QUERY_FRIEND_LIST, this);
	}

	/** The pager shows this tab: the chat may have logged in since the last refresh. */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The adapter is still null when the pager calls this before onCreate.
		if (isVisibleToUser && conversationAdapter != null) {
			refreshConversations();
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults array, as for a cancelled request, counts as denied.
		if (requestCode == REQUEST_READ_CONTACTS && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			readContacts();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_message_tab_chat:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_message_tab_book:
			viewPager.setCurrentItem(1);
			break;
		case R.id.rly_book_new:
			startActivity(new Intent(getActivity(), FriendsNewActivity.class));
			break;
		case R.id.rly_book_know:
			startActivity(new Intent(getActivity(), FriendsKnowActivity.class));
			break;
		case R.id.rly_book_focus:
			startActivity(new Intent(getActivity(), FriendsFocusActivity.class));
			break;
		case R.id.rly_book_add:
			startActivity(new Intent(getActivity(), FriendsAddActivity.class));
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition serves both lists: conversations in the chat list, BookBean rows in
		// the address book, and null for the header, which matches neither branch.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof EMConversation) {
			startActivity(new Intent(getActivity(), ChatWindowActivity.class).putExtra("only_id",
					((EMConversation) item).getUserName()));
		} else if (item instanceof BookBean && ((BookBean) item).getType() != 1) {
			startActivity(new Intent(getActivity(), OthersInfoActivity.class).putExtra(Constant.KEY_TA_ID,
					((BookBean) item).getUserId()));
		}
	}

	/** Friend requests and acquaintances raise the address book's new-dots. */
	public void onEventMainThread(PushEvent event) {
		if (event.getMsgType() == PushConfig.PUSH_TYPE_MSG_ACTIVITY_BE_APPLIED_FOR_FRIEND_FROM_USER) {
			SharedPreferencesUtils.save(KEY_PUSH_NEW_FRIEND, true);
		} else if (event.getMsgType() == PushConfig.PUSH_TYPE_MSG_ACTIVITY_BE_ACQUAINTANCE_FROM_USER) {
			SharedPreferencesUtils.save(KEY_PUSH_KNOW, true);
		} else {
			// Other push types return before updateDots and change no badge.
			return;
		}
		updateDots();
	}

	@Override
	public void onHttpSuccessUI(int tag, String response) {
		switch (tag) {
		case TAG_QUERY_FRIEND_LIST:
			List<UserBean> friends = GsonUtils.toList(response, UserBean[].class);
			// A null parse result leaves the previous list on screen.
			if (friends != null) {
				showFriends(friends);
			}
			break;
		case TAG_QUERY_USER_SUMMARY:
			UserBean user = GsonUtils.toBean(response, UserBean.class);
			if (user != null) {
				// Stored under the chat name, the same key ConversationAdapter looks up.
				UserUtils.saveUserInfo(Constant.IM_PREFIX_USERNAME + user.getUserId(), user);
				conversationAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpFailedUI(int tag, int code, String message) {
		// A missing nick is retried on the next visit; only the friend list reports the failure.
		if (tag == TAG_QUERY_USER_SUMMARY) {
			// Clearing the whole set lets every peer that is still unknown be asked again on the
			// next refresh, not only the one that failed.
			summaryRequested.clear();
		} else {
			super.onHttpFailedUI(tag, code, message);
		}
	}

	@Override
	public String getPageName() {
		return "消息";
	}

	private void selectTab(int position) {
		tvTabChat.setSelected(position == 0);
		tvTabBook.setSelected(position == 1);
		tvTabChat.setTextColor(getColorMethod(position == 0 ? R.color.mm_color_blue : R.color.mm_text_gray));
		tvTabBook.setTextColor(getColorMethod(position == 1 ? R.color.mm_color_blue : R.color.mm_text_gray));
	}

	/** Conversations with messages, newest first; unknown peers are looked up once. */
	private void refreshConversations() {
		conversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getLastMessage() != null) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				long l = lhs.getLastMessage().getMsgTime(), r = rhs.getLastMessage().getMsgTime();
				// Descending by last message time: a conversation at 200 ms sorts before one at
				// 100 ms, and equal times compare as 0.
				return l == r ? 0 : l > r ? -1 : 1;
			}
		});
		for (EMConversation conversation : conversations) {
			int userId = ChatWindowActivity.userIdOf(conversation.getUserName());
			// Set.add comes last so it only marks ids that have a positive value, no cached
			// profile, and are about to be requested.
			if (userId > 0 && UserUtils.getUserInfo(conversation.getUserName()) == null && summaryRequested.add(userId)) {
				ApiManager.queryUserSummary(userId, TAG_QUERY_USER_SUMMARY, this);
			}
		}
		conversationAdapter.notifyDataSetChanged();
		tvChatEmpty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
		// updateDots sums unread counts over the freshly built list, so it runs after the list is
		// filled.
		updateDots();
	}

	/** New-dots of the address book entries and tab, and the unread badge of the main tab. */
	private void updateDots() {
		boolean newFriend = (Boolean) SharedPreferencesUtils.get(KEY_PUSH_NEW_FRIEND, false);
		List<PushEvent> acquaintances = SharedPreferencesUtils.PushDataUtils.getPushAcquaintance();
		// The acquaintance dot also shows while stored acquaintance pushes exist, even after the
		// flag has been removed.
		boolean know = (Boolean) SharedPreferencesUtils.get(KEY_PUSH_KNOW, false)
				|| (acquaintances != null && !acquaintances.isEmpty());
		tvNewDot.setVisibility(newFriend ? View.VISIBLE : View.GONE);
		tvKnowDot.setVisibility(know ? View.VISIBLE : View.GONE);
		tvBookDot.setVisibility(newFriend || know ? View.VISIBLE : View.GONE);
		int unread = 0;
		// Only listed conversations count, that is, those with a last message.
		for (EMConversation conversation : conversations) {
			unread += conversation.getUnreadMsgCount();
		}
		tvChatDot.setText(String.valueOf(unread));
		tvChatDot.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		if (getActivity() instanceof QuasanixMainActivity) {
			TextView tabDot = ((QuasanixMainActivity) getActivity()).tvDot3;
			tabDot.setText(unread > 0 ? String.valueOf(unread) : "");
			// The main tab badge is made INVISIBLE rather than GONE, so it keeps its space, and it
			// shows with empty text when only a friend flag is set.
			tabDot.setVisibility(unread > 0 || newFriend || know ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** Rows for the friend list: a letter row before each group, '#' for names without a letter. */
	private void showFriends(List<UserBean> friends) {
		// TreeMap sorts the groups by char code, so the '#' group (code 35) comes before 'A' (code
		// 65).
		Map<Character, List<UserBean>> groups = new TreeMap<Character, List<UserBean>>();
		for (UserBean friend : friends) {
			char letter = initialOf(friend.getNickname());
			if (!groups.containsKey(letter)) {
				groups.put(letter, new ArrayList<UserBean>());
			}
			groups.get(letter).add(friend);
			// Every friend is also cached under its chat name, which gives conversation rows their
			// nick and head.
			UserUtils.saveUserInfo(Constant.IM_PREFIX_USERNAME + friend.getUserId(), friend);
		}
		books.clear();
		for (Map.Entry<Character, List<UserBean>> group : groups.entrySet()) {
			BookRow letterRow = new BookRow(group.getKey());
			// The letter row carries type 1 and its letter as nickname; onItemClick skips rows of
			// type 1.
			letterRow.setType(1);
			letterRow.setNickname(String.valueOf(group.getKey()));
			books.add(letterRow);
			for (UserBean friend : group.getValue()) {
				BookRow row = new BookRow(group.getKey());
				row.setUserId(friend.getUserId());
				row.setNickname(friend.getNickname() == null ? "" : friend.getNickname());
				// The resource host is prefixed to the head path without checking whether it is
				// already a full URL.
				row.setHeadPortrait(Config.RESOURCE_ACCESSABLE_INTERNET_URL + friend.getHeadPortrait());
				books.add(row);
			}
		}
		bookAdapter.notifyDataSetChanged();
	}

	/** Upper-case initial of a name, of its pinyin for a Chinese character; '#' otherwise. */
	static char initialOf(String name) {
		if (name == null || name.length() == 0) {
			return '#';
		}
		// Example: "bob" gives 'B', "3x" gives '#', and a leading Chinese character gives the
		// upper-cased first letter of its first pinyin reading.
		char c = name.charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
			c = pinyin[0].charAt(0);
		}
		c = Character.toUpperCase(c);
		return c >= 'A' && c <= 'Z' ? c : '#';
	}

	/**
	 * Copies the phone book into the prefs read by the friend screens, off the main thread:
	 * "_phone_contact" = the numbers joined by commas, "_phone_contact_2" = JSON map number ->
	 * {name, phones}. A changed list is also sent for automatic friend suggestions.
	 */
	private void readContacts() {
		final ContentResolver resolver = getBaseActivity().getContentResolver();
		new Thread(new Runnable() {
			public void run() {
				// Keyed by contact id, so the several numbers of one contact end up in one
				// ContactBean; LinkedHashMap keeps the cursor order.
				Map<String, ContactBean> byId = new LinkedHashMap<String, ContactBean>();
				Cursor cursor = null;
				try {
					cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
					while (cursor != null && cursor.moveToNext()) {
						String number = normalize(cursor.getString(2));
						// Rows whose number has no digits are skipped.
						if (number.length() == 0) {
							continue;
						}
						ContactBean contact = byId.get(cursor.getString(0));
						if (contact == null) {
							contact = new ContactBean(cursor.getString(1));
							byId.put(cursor.getString(0), contact);
						}
						// A number listed twice for one contact is stored once.
						if (!contact.getPhones().contains(number)) {
							contact.getPhones().add(number);
						}
					}
				} catch (SecurityException e) {
					// Without read access the thread ends here and leaves both prefs unchanged.
					return;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				Map<String, ContactBean> byNumber = new LinkedHashMap<String, ContactBean>();
				for (ContactBean contact : byId.values()) {
					for (String phone : contact.getPhones()) {
						// A number shared by two contacts maps to the contact read last.
						byNumber.put(phone, contact);
					}
				}
				StringBuilder mobiles = new StringBuilder();
				for (String phone : byNumber.keySet()) {
					// Example: numbers "111" and "222" give "111,222".
					mobiles.append(mobiles.length() == 0 ? "" : ",").append(phone);
				}
				// The old string is read before it is overwritten; the upload only happens for a
				// non-empty list that differs from it, and a change of order alone counts as a
				// difference.
				String old = (String) SharedPreferencesUtils.get(SharedPreferencesUtils.Key.PHONE_CONTACT, "");
				SharedPreferencesUtils.save(SharedPreferencesUtils.Key.PHONE_CONTACT, mobiles.toString());
				SharedPreferencesUtils.save(SharedPreferencesUtils.Key.PHONE_CONTACT_2, GsonUtils.toJsonString(byNumber));
				if (mobiles.length() > 0 && !mobiles.toString().equals(old)) {
					ApiManager.addAutoFriends(mobiles.toString());
				}
			}
		}).start();
	}

	/** Digits only, without the +86 country code. */
	static String normalize(String number) {
		String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
		// Example: "+86 123 4567 8901" becomes "8612345678901", 13 digits starting with 86, and so
		// "12345678901"; other lengths keep their 86.
		return digits.length() == 13 && digits.startsWith("86") ? digits.substring(2) : digits;
	}

	/** A friend-list row that the A-Z index can find by its group letter. */
	static class BookRow extends BookBean implements IndexString {
		private static final long serialVersionUID = 1L;
		private final char letter;

		BookRow(char letter) {
			this.letter = letter;
		}

		@Override
		public String getString() {
			return getNickname();
		}

		@Override
		public char getFirstChar() {
			return letter;
		}
	}

	/**
	 * Reads the fragment's conversations list, which only holds conversations with a last message,
	 * so getLastMessage is not null in getView.
	 */
	class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.message_chat_item, parent, false);
			}
			EMConversation conversation = conversations.get(position);
			EMMessage last = conversation.getLastMessage();
			// Until the summary arrives, the row shows a fixed prefix followed by the id from
			// userIdOf, which is -1 for a name it cannot parse.
			User user = UserUtils.getUserInfo(conversation.getUserName());
			ImageLoader.getInstance().displayImage(user == null ? null : user.getAvatar(),
					(ImageView) convertView.findViewById(R.id.iv_chat_item_head), GlobalField.options);
			((TextView) convertView.findViewById(R.id.tv_chat_item_name)).setText(user != null && user.getNick() != null
					? user.getNick() : "用户" + ChatWindowActivity.userIdOf(conversation.getUserName()));
			((TextView) convertView.findViewById(R.id.tv_chat_item_time)).setText(DateUtils.getTimestampString(new Date(last.getMsgTime())));
			((TextView) convertView.findViewById(R.id.tv_chat_item_content)).setText(summaryOf(last));
			TextView unread = (TextView) convertView.findViewById(R.id.tv_chat_item_unread);
			unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
			unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}

		private CharSequence summaryOf(EMMessage message) {
			String type = message.getStringAttribute("type", null);
			String text = ChatWindowActivity.textOf(message);
			if (Constant.KEY_IS_SHARE.equals(type)) {
				// A card uses the first bracketed label when it carries an introLetter and the
				// second otherwise; a red pocket puts its own label before its text.
				return message.getStringAttribute("introLetter", "").length() > 0 ? "[介绍信]" : "[名片]";
			}
			if (Constant.KEY_IS_RED_POCKET.equals(type)) {
				return "[红包]" + text;
			}
			return SmileUtils.getSmallSmiledText(getBaseActivity(), text);
		}
	}
}
