package com.quasanix.app.bean;

/**
 * An introduction letter: who wrote it (from), for whom (to), the text and the writer's head URL.
 */
public class LetterBean {
	private String from;
	private String to;
	private String letter;
	private String headPortrait;

	public String getFrom() {
		return from;
	}
	public String getTo() {
		return to;
	}
	public String getLetter() {
		return letter;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
}
