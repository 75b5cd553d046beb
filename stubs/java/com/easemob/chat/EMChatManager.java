/*
 * Stand-in for the EaseMob chat SDK (not served by any registry): chat manager working in memory.
 * Accounts, the logged-in user and each user's conversations are process-wide; callbacks run on the caller's thread.
 * A sent message goes into the sender's conversation with the receiver and, unread, into the receiver's with the sender.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
	/** EaseMob error codes. */
	static final int ERROR_NOT_LOGGED_IN = -1001;
	static final int ERROR_INVALID_PASSWORD_USERNAME = -1005;
	static final int ERROR_USER_ALREADY_EXISTS = -1015;
	static final int ERROR_INVALID_RECEIVER = -1016;

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, String> passwords = new HashMap<String, String>();
	/** user -> (peer user -> conversation) */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			throw new EaseMobException(ERROR_INVALID_PASSWORD_USERNAME, "invalid user name or password");
		}
		if (passwords.containsKey(username)) {
			throw new EaseMobException(ERROR_USER_ALREADY_EXISTS, "user already exists");
		}
		passwords.put(username, password);
	}

	public void login(String username, String password, EMCallBack callback) {
		boolean ok;
		synchronized (this) {
			ok = password != null && password.equals(passwords.get(username));
			if (ok) {
				currentUser = username;
			}
		}
		if (ok) {
			callback.onSuccess();
		} else {
			callback.onError(ERROR_INVALID_PASSWORD_USERNAME, "invalid user name or password");
		}
	}

	public synchronized void logout() {
		currentUser = null;
	}

	/** Conversations are already in memory. */
	public void loadAllConversations() {
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	/** Removes the logged-in user's conversation with the given user; false if there was none. */
	public synchronized boolean deleteConversation(String username) {
		return currentUser != null && conversations.containsKey(currentUser)
				&& conversations.get(currentUser).remove(username) != null;
	}

	/** The logged-in user's conversation with the given user (empty if none; not kept when logged out). */
	public synchronized EMConversation getConversation(String username) {
		return currentUser == null ? new EMConversation(username) : conversation(currentUser, username);
	}

	/** The logged-in user's conversations by the other user's name. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
		if (currentUser != null && conversations.containsKey(currentUser)) {
			all.putAll(conversations.get(currentUser));
		}
		return all;
	}

	private EMConversation conversation(String user, String peer) {
		Map<String, EMConversation> mine = conversations.get(user);
		if (mine == null) {
			mine = new HashMap<String, EMConversation>();
			conversations.put(user, mine);
		}
		EMConversation conversation = mine.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			mine.put(peer, conversation);
		}
		return conversation;
	}

	/** Stores the message in the sender's conversation with its receiver and in the receiver's with the sender. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		int error = 0;
		synchronized (this) {
			if (currentUser == null) {
				error = ERROR_NOT_LOGGED_IN;
			} else if (message.to == null || message.to.length() == 0) {
				error = ERROR_INVALID_RECEIVER;
			} else {
				message.from = currentUser;
				message.msgTime = System.currentTimeMillis();
				conversation(currentUser, message.to).addMessage(message, false);
				if (!message.to.equals(currentUser)) {
					conversation(message.to, currentUser).addMessage(message, true);
				}
			}
		}
		if (error == 0) {
			callback.onSuccess();
		} else {
			callback.onError(error, error == ERROR_NOT_LOGGED_IN ? "not logged in" : "invalid receiver");
		}
	}
}
