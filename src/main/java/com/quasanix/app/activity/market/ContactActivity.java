/*
 * Shows the user's friends as a list grouped by the initial letter of each nickname, and uses a
 * tap on a row in one of two ways. If the intent carries no "user_bean" extra, the screen is a
 * picker: it loads either all friends (when KEY_ALL_FRIENDS is set) or the unrecommended list, and
 * a tap returns the tapped BookBean to the caller. If a UserBean is passed, the screen always
 * loads the friend list, and a tap sends that user's card to the tapped friend as an Easemob chat
 * message. Both queries answer through onHttpSuccessUI, which routes each tag to a handler that
 * fills bookBeans and attaches the adapter.
 */
package com.quasanix.app.activity.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.quasanix.app.Config;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.adapter.BookAdapter;
import com.quasanix.app.bean.BookBean;
import com.quasanix.app.bean.ChatShareBean;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.GenderPageQueryBean;
import com.quasanix.network.request.KeywordPageQueryBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import maybug.architecture.annotation.FindViewById;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactActivity extends QuasanixBaseActivity {

	/**
	 * Request tags passed to ApiManager and matched again in onHttpSuccessUI to pick the handler
	 * for each response.
	 */
	private static final int TAG_QUERY_UNRECOMMEND_FRIEND_LIST = 1;
	private static final int TAG_QUERY_FRIEND_LIST = 2;
	/**
	 * Result extra key; in picker mode it holds the BookBean of the tapped row.
	 */
	public static final String KEY_GET_THE_USER_INFOS = "key_get_the_user_infos";
	/**
	 * Intent extra: the picker lists every friend, not only single friends not yet on the market.
	 */
	public static final String KEY_ALL_FRIENDS = "key_all_friends";

	@FindViewById(id = R.id.pslv_book)
	private PinnedSectionListView pslvBook;

	private BookAdapter bookAdapter;
	/**
	 * Flat row list: header rows (type 1, nickname set to the initial) each followed by their
	 * member rows. In sharing mode the click listener indexes it directly by list position.
	 */
	private List<BookBean> bookBeans = new ArrayList<BookBean>();
	/**
	 * The user whose card is shared; null switches the screen into picker mode.
	 */
	private UserBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userBean = (UserBean) getIntent().getSerializableExtra("user_bean");
		initView();
	}

	private void initView() {
		addCenterView(R.layout.contact, ContactActivity.class);
		setTopLeftView(R.drawable.btn_left);
		setTitleString(R.string.market_choice_contact);
		pslvBook.setShadowVisible(false);
		if (userBean == null) {
			showLoadingView();
			GenderPageQueryBean genderPageQueryBean = new GenderPageQueryBean();
			genderPageQueryBean.setCurrentPage(1);
			// Page 1 with a page size of 10000 fetches the whole list in a single request.
			genderPageQueryBean.setPageSize(10000);
			if (getIntent().getBooleanExtra(KEY_ALL_FRIENDS, false))
				ApiManager.queryFriendList(new KeywordPageQueryBean(1, 10000), TAG_QUERY_FRIEND_LIST, this);
			else
				ApiManager.queryUnrecommendFriendList(genderPageQueryBean, TAG_QUERY_UNRECOMMEND_FRIEND_LIST, this);

			pslvBook.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent i = new Intent();
					// Taken from the adapter at the tapped position, so header rows can be
					// returned just like member rows.
					BookBean item = (BookBean) parent.getAdapter().getItem(position);
					i.putExtra(KEY_GET_THE_USER_INFOS, item);
					// The caller reads the chosen row from KEY_GET_THE_USER_INFOS once this
					// activity finishes.
					setResult(Activity.RESULT_OK, i);
					finish();
				}
			});
		} else {
			showLoadingView();
			KeywordPageQueryBean querybean = new KeywordPageQueryBean();
			querybean.setCurrentPage(1);
			querybean.setPageSize(10000);
			ApiManager.queryFriendList(querybean, TAG_QUERY_FRIEND_LIST, this);

			pslvBook.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The type marker passed here is the same string that sendShareMessage writes
					// to the message's "type" attribute.
					ChatShareBean shareBean = new ChatShareBean(userBean.getUserId(), userBean.getAge(),
							userBean.getGender(), userBean.getHeadPortrait(), userBean.getNickname(),
							userBean.getSignature(), "__MM_HL_FX__", null);
					// Uses position as an index into bookBeans, so it relies on the adapter rows
					// being in the same order as that list.
					sendShareMessage(shareBean, bookBeans.get(position).getUserId());
				}
			});
		}
	}

	@Override
	public void onHttpSuccessUI(int tag, String result) {

		switch (tag) {
		case TAG_QUERY_UNRECOMMEND_FRIEND_LIST:
			handleQueryUnrecommendFriendList(result);
			break;
		case TAG_QUERY_FRIEND_LIST:
			handleQueryFriendListResult(result);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the grouped rows in three passes. For example, the nicknames "张三", "alice", "Bob" and
	 * "1a" give the initials Z, A and B; sorted, these produce A/alice, B/Bob, Z/张三, and then a
	 * "#" group holding 1a.
	 */
	private void handleQueryUnrecommendFriendList(String result) {
		hideLoadingView();
		isLoaded = true;
		// Parses the JSON array of users; an empty or unparseable result shows the empty-state
		// message instead of a list.
		List<UserBean> userBeans = GsonUtils.toList(result, UserBean[].class);
		if (userBeans == null || userBeans.isEmpty())
			showNothingView("你还没有可以推荐的单身好友\n快去添加几个好友吧");
		else {
			String nickname = "";
			String characterStr = "";
			char String2Char;
			String letterStr = "";
			char[] array = null;
			// First pass: collects each distinct upper-case initial once into letterStr.
			for (UserBean book : userBeans) {
				nickname = StringUtils.null2DefaultStr(book.getNickname(), "#");
				// 是汉字
				String[] pinYin = PinyinHelper.toHanyuPinyinStringArray(nickname.charAt(0));
				if (pinYin != null && pinYin.length > 0) {
					// The initial is the first letter of the first pinyin reading, so 张 gives
					// "zhang…" and then Z.
					characterStr = String.valueOf(pinYin[0].charAt(0)).toUpperCase();
					if (!letterStr.contains(characterStr))
						letterStr += characterStr;
				}
				// 不是汉字; 是字母
				else {
					String2Char = nickname.charAt(0);
					// 处理emoij表情、illegal符号等情况
					if (Character.isLetter(String2Char)) {
						if (!letterStr.contains(String.valueOf(String2Char).toUpperCase()))
							letterStr += String.valueOf(String2Char).toUpperCase();
					}
				}
			}
			array = letterStr.toCharArray();
			// Sorting the chars puts the sections in ascending char order, so A–Z come out
			// alphabetically.
			Arrays.sort(array);
			// Second pass: for each initial, adds a header row and then scans every user again for
			// a matching initial. The cost grows with the number of initials times the number of
			// users.
			for (char c : array) {
				BookBean bookBean = new BookBean();
				bookBean.setNickname(String.valueOf(c));
				// Type 1 marks a section header row for BookAdapter and the pinned list.
				bookBean.setType(1);
				bookBeans.add(bookBean);
				for (UserBean book : userBeans) {
					nickname = StringUtils.null2DefaultStr(book.getNickname(), "#");
					// 是汉字
					String[] pinYin = PinyinHelper.toHanyuPinyinStringArray(nickname.charAt(0));
					if (pinYin != null && pinYin.length > 0) {
						characterStr = String.valueOf(pinYin[0].charAt(0)).toUpperCase();
						if (c == characterStr.charAt(0)) {
							BookBean userBookBean = new BookBean();
							userBookBean.setUserId(book.getUserId());
							// Builds the full avatar address by prefixing the configured resource
							// base URL to the stored path.
							userBookBean.setHeadPortrait(Config.RESOURCE_ACCESSABLE_INTERNET_URL + book.getHeadPortrait());
							userBookBean.setNickname(StringUtils.null2DefaultStr(book.getNickname(), ""));
							bookBeans.add(userBookBean);
						}
					}
					// 不是汉字; 是字母
					else {
						String2Char = nickname.charAt(0);
						if (String.valueOf(String2Char).toUpperCase().charAt(0) == c) {
							BookBean userBookBean = new BookBean();
							userBookBean.setUserId(book.getUserId());
							userBookBean.setHeadPortrait(Config.RESOURCE_ACCESSABLE_INTERNET_URL + book.getHeadPortrait());
							userBookBean.setNickname(StringUtils.null2DefaultStr(book.getNickname(), ""));
							bookBeans.add(userBookBean);
						}
					}
				}
			}
			// Member rows placed so far, which is total rows minus one header per initial. With 4
			// users and 3 placed, 3 < 4 triggers the "#" group.
			int size = bookBeans.size() - array.length;
			if (size < userBeans.size()) {
				// 表情符号和illegal符号
				BookBean bookBean = new BookBean();
				bookBean.setNickname("#");
				bookBean.setType(1);
				bookBeans.add(bookBean);
				for (UserBean book : userBeans) {
					nickname = StringUtils.null2DefaultStr(book.getNickname(), "#");
					String2Char = nickname.charAt(0);
					// 既不是汉字也不是字母
					if (!Character.isLetter(String2Char)) {
						// 既不是汉字，也不是字母，就认为是表情符号或者其他符号
						String[] pinYin = PinyinHelper.toHanyuPinyinStringArray(nickname.charAt(0));
						if (pinYin == null || pinYin.length == 0) {
							BookBean userBookBean = new BookBean();
							userBookBean.setUserId(book.getUserId());
							userBookBean.setHeadPortrait(Config.RESOURCE_ACCESSABLE_INTERNET_URL + book.getHeadPortrait());
							userBookBean.setNickname(StringUtils.null2DefaultStr(book.getNickname(), ""));
							bookBeans.add(userBookBean);
						}
					}
				}
			}
			// A new adapter is created over bookBeans for each response instead of updating an
			// existing one.
			bookAdapter = new BookAdapter(ContactActivity.this, R.layout.message_book_group, bookBeans);
			pslvBook.setAdapter(bookAdapter);
		}

	}

	/**
	 * Builds the same grouping as handleQueryUnrecommendFriendList. Here the rows are cleared
	 * first, and the empty-state message is shown only when parsing yields null; an empty array
	 * gives an adapter with no rows.
	 */
	private void handleQueryFriendListResult(String result) {
		List<UserBean> userBeans = GsonUtils.toList(result, UserBean[].class);
		bookBeans.clear();
		if (userBeans == null)
			showNothingView("你还没有好友\n快去添加几个好友吧");
		else {
			// Loading is hidden only on this branch, so a null parse leaves the loading view to
			// showNothingView.
			hideLoadingView();
			isLoaded = true;
			String nickname = "";
			String characterStr = "";
			char String2Char;
			String letterStr = "";
			char[] array = null;
			for (UserBean book : userBeans) {
				nickname = StringUtils.null2DefaultStr(book.getNickname(), "#");
				// 是汉字
				String[] pinYin = PinyinHelper.toHanyuPinyinStringArray(nickname.charAt(0));
				if (pinYin != null && pinYin.length > 0) {
					characterStr = String.valueOf(pinYin[0].charAt(0)).toUpperCase();
					if (!letterStr.contains(characterStr))
						letterStr += characterStr;
				}
				// 不是汉字; 是字母
				else {
					String2Char = nickname.charAt(0);
					// 处理emoij表情、illegal符号等情况
					if (Character.isLetter(String2Char)) {
						if (!letterStr.contains(String.valueOf(String2Char).toUpperCase()))
							letterStr += String.valueOf(String2Char).toUpperCase();
					}
				}
			}
			array = letterStr.toCharArray();
			Arrays.sort(array);
			for (char c : array) {
				BookBean bookBean = new BookBean();
				bookBean.setNickname(String.valueOf(c));
				bookBean.setType(1);
				bookBeans.add(bookBean);
				for (UserBean book : userBeans) {
					nickname = StringUtils.null2DefaultStr(book.getNickname(), "#");
					// 是汉字
					String[] pinYin = PinyinHelper.toHanyuPinyinStringArray(nickname.charAt(0));
					if (pinYin != null && pinYin.length > 0) {
						characterStr = String.valueOf(pinYin[0].charAt(0)).toUpperCase();
						if (c == characterStr.charAt(0)) {
							BookBean userBookBean = new BookBean();
							userBookBean.setUserId(book.getUserId());
							userBookBean.setHeadPortrait(Config.RESOURCE_ACCESSABLE_INTERNET_URL + book.getHeadPortrait());
							userBookBean.setNickname(StringUtils.null2DefaultStr(book.getNickname(), ""));
							bookBeans.add(userBookBean);
						}
					}
					// 不是汉字; 是字母
					else {
						String2Char = nickname.charAt(0);
						if (String.valueOf(String2Char).toUpperCase().charAt(0) == c) {
							BookBean userBookBean = new BookBean();
							userBookBean.setUserId(book.getUserId());
							userBookBean.setHeadPortrait(Config.RESOURCE_ACCESSABLE_INTERNET_URL + book.getHeadPortrait());
							userBookBean.setNickname(StringUtils.null2DefaultStr(book.getNickname(), ""));
							bookBeans.add(userBookBean);
						}
					}
				}
			}
			// Same count as in the other handler: placed member rows compared with the number of
			// users decides whether a "#" section is appended.
			int size = bookBeans.size() - array.length;
			if (size < userBeans.size()) {
				// 表情符号和illegal符号
				BookBean bookBean = new BookBean();
				bookBean.setNickname("#");
				bookBean.setType(1);
				bookBeans.add(bookBean);
				for (UserBean book : userBeans) {
					nickname = StringUtils.null2DefaultStr(book.getNickname(), "#");
					String2Char = nickname.charAt(0);
					// 既不是汉字也不是字母
					if (!Character.isLetter(String2Char)) {
						// 既不是汉字，也不是字母，就认为是表情符号或者其他符号
						String[] pinYin = PinyinHelper.toHanyuPinyinStringArray(nickname.charAt(0));
						if (pinYin == null || pinYin.length == 0) {
							BookBean userBookBean = new BookBean();
							userBookBean.setUserId(book.getUserId());
							userBookBean.setHeadPortrait(Config.RESOURCE_ACCESSABLE_INTERNET_URL + book.getHeadPortrait());
							userBookBean.setNickname(StringUtils.null2DefaultStr(book.getNickname(), ""));
							bookBeans.add(userBookBean);
						}
					}
				}
			}
			bookAdapter = new BookAdapter(ContactActivity.this, R.layout.message_book_group, bookBeans);
			pslvBook.setAdapter(bookAdapter);
		}
	}

	@Override
	public String getPageName() {
		// Fixed page name returned for the base class's page reporting.
		return "联系人列表";
	}

	/**
	 * Sends the card as a text message. The fixed body carries the visible text, and the card
	 * fields travel as message attributes for the receiving client to render.
	 */
	private void sendShareMessage(ChatShareBean letterBean, long acquId) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody("朋友推荐，赶快去认识TA吧");
		message.addBody(txtBody);
		// The user id is sent as a string, while the age and gender go through their own
		// setAttribute overloads.
		message.setAttribute("userCarduserId", letterBean.getUserCarduserId() + "");
		message.setAttribute("userCardAge", letterBean.getUserCardAge());
		message.setAttribute("userCardGender", letterBean.getUserCardGender());
		message.setAttribute("userCardAvator", letterBean.getUserCardAvator());
		message.setAttribute("userCardName", letterBean.getUserCardName());
		// An empty or null signature is replaced by the default signature string resource, so the
		// attribute is never blank.
		message.setAttribute("userCardQianMing",
				CalendarUtils.StringUtil.isNullOrEmpty(letterBean.getUserCardSignature()) ? getStringMethod(R.string.msg_signature)
						: letterBean.getUserCardSignature());
		message.setAttribute("introLetter", "");
		message.setAttribute("type", "__MM_HL_FX__");
		// The recipient's chat id is the fixed prefix followed by the friend's numeric user id.
		message.setReceipt("emidmiaoqutech" + acquId);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// The screen closes only after the SDK reports that the send succeeded, so the
				// user stays on the list if it fails.
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String error) {
				// A failed send shows the SDK's error text and keeps the list open so the user can
				// tap again.
				AlertUtils.showToast(ContactActivity.this, error);
			}
		});
	}

}
