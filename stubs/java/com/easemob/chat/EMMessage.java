/* Stand-in for the EaseMob chat SDK (not served by any registry): a chat message held in memory. */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
	/** Same order as the SDK: the app compares ordinal() values. */
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE
	}

	private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

	final Type type;
	final String msgId = String.valueOf(ids.incrementAndGet());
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

	public Type getType() {
		return type;
	}

	public String getMsgId() {
		return msgId;
	}

	public MessageBody getBody() {
		return body;
	}

	/** The sender's user name (set when sent). */
	public String getFrom() {
		return from;
	}

	/** Send time in ms. */
	public long getMsgTime() {
		return msgTime;
	}

	/** The attribute as text, or the default when it is not set. */
	public String getStringAttribute(String name, String defaultValue) {
		Object value = attributes.get(name);
		return value == null ? defaultValue : String.valueOf(value);
	}

	/** The attribute as a number, or the default when it is not set or not a number. */
	public int getIntAttribute(String name, int defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}
}
