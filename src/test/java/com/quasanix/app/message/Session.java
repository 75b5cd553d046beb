package com.quasanix.app.message;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.utils.StringUtils;

import org.robolectric.RuntimeEnvironment;

/** Users of the message tests: created on the server, logged in through LoginActivity, or acting on the server as another phone would. */
final class Session {

	static final String PASSWORD = "password1";

	private Session() {}

	/** A server account. */
	static final class Person {
		final String mobile;
		final int id;
		final String nickname;

		Person(String mobile, int id, String nickname) {
			this.mobile = mobile;
			this.id = id;
			this.nickname = nickname;
		}

		/** Posts the form (key, value, ...) as this user's phone would; returns the reply. */
		String post(String path, String... form) throws Exception {
			return Ui.post(Ui.session(mobile, StringUtils.base64(StringUtils.encryption(PASSWORD))), path, (Object[]) form);
		}
	}

	/** A new finished account with a mobile no other test uses. */
	static Person user(String nickname, int gender) {
		return user(AppTestRunner.newMobile(), nickname, gender);
	}

	static Person user(String mobile, String nickname, int gender) {
		return new Person(mobile, (int) AppTestRunner.startServer().createUser(mobile, PASSWORD, nickname, gender), nickname);
	}

	/** Logs in through LoginActivity as a user does (who lets the app read the contacts) and waits for the main screen and the chat sign-in. */
	static QuasanixMainActivity login(Person me) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		QuasanixMainActivity main = Ui.next(Ui.logIn(me.mobile, PASSWORD), QuasanixMainActivity.class);
		Ui.waitFor(() -> chatName(me).equals(QuasanixBaseApplication.getInstance().getUserName()));
		return main;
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
