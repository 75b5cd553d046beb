/* Stand-in for the EaseMob chat SDK (not served by any registry): an outgoing chat message held in memory. */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
	/** Same order as the SDK: the app compares ordinal() values. */
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE
	}

	final Type type;
	MessageBody body;
	final Map<String, Object> attributes = new HashMap<String, Object>();
	String from;
	String to;
	long msgTime;

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, int value) {
		attributes.put(name, value);
	}

	/** Sets the user name of the receiver. */
	public void setReceipt(String to) {
		this.to = to;
	}
}
