package com.quasanix.app.message;

import android.view.View;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.quasanix.app.Constant;
import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Ui;

/** Users of the message tests: accounts on the server acting as their phones would, and the chat and address-book rows they show. */
final class Session {

	private Session() {}

	/** A server account ({@link AppTestRunner#newUser}). */
	static final class Person {
		final String mobile;
		final int id;
		final String nickname;

		Person(long id, String nickname) {
			this.mobile = AppTestRunner.mobile(id);
			this.id = (int) id;
			this.nickname = nickname;
		}

		/** Posts the form (key, value, ...) as this user's phone would; returns the reply. */
		String post(String path, String... form) throws Exception {
			return Ui.postAs(id, path, (Object[]) form);
		}
	}

	/** A new finished account with a mobile no other test uses. */
	static Person user(String nickname, int gender) {
		return new Person(AppTestRunner.newUser(nickname, gender), nickname);
	}

	/** A new finished account with this mobile. */
	static Person user(String mobile, String nickname, int gender) {
		return new Person(AppTestRunner.newUser(mobile, nickname, gender), nickname);
	}

	/** The user's chat name. */
	static String chatName(Person p) {
		return Constant.IM_PREFIX_USERNAME + p.id;
	}

	/** A text chat message with the app's "type" attribute. */
	static EMMessage text(String text, String type) {
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.addBody(new TextMessageBody(text));
		m.setAttribute("type", type);
		return m;
	}

	/** Sends a chat message from another user's phone (the chat stand-in keeps one signed-in user), then signs the app's user back in. */
	static void chat(Person from, Person to, EMMessage message, Person app) throws Exception {
		EMChatManager chat = EMChatManager.getInstance();
		try {
			chat.createAccountOnServer(chatName(from), IM_PASSWORD + from.id);
		} catch (EaseMobException alreadyThere) {
		}
		chat.login(chatName(from), IM_PASSWORD + from.id, NO_CALLBACK);
		message.setReceipt(chatName(to));
		chat.sendMessage(message, NO_CALLBACK);
		chat.login(chatName(app), IM_PASSWORD + app.id, NO_CALLBACK);
	}

	private static final String IM_PASSWORD = "YOUR_IM_PASSWORD_PREFIX";
	private static final EMCallBack NO_CALLBACK = new EMCallBack() {
		public void onSuccess() {}
		public void onError(int code, String message) { throw new AssertionError(message); }
		public void onProgress(int progress, String status) {}
	};

	/** A friend request push (4005) from the user. */
	static void friendRequestPush(Person from, int isAdd) {
		Ui.push("{\"msgType\":4005,\"userId\":" + from.id + ",\"nickname\":\"" + from.nickname + "\",\"headPortrait\":\"\","
				+ "\"age\":20,\"gender\":1,\"signature\":\"hello\",\"mobile\":\"" + from.mobile + "\",\"isAdd\":" + isAdd + "}");
	}

	/** The row the list's adapter gives the user at this position (headers included). */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a row of the list as the user does. */
	static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		Ui.pass(10);
	}
}
