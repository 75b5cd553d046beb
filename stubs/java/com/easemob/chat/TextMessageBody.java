/* Stand-in for the EaseMob chat SDK (not served by any registry): text body of a chat message. */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
	final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
