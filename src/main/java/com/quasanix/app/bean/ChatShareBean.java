/*
 * Holds a user card (id, age, gender, avatar, name, signature) together with a type and an intro
 * letter, using plain getters and setters. The only constructor takes all eight values, so code
 * building one must supply each of them. The signature is passed in as the parameter
 * userCardQianMing and stored in userCardSignature. toString prints that field under the
 * userCardQianMing label, so log text and the getter name differ for the same value.
 */
package com.quasanix.app.bean;

public class ChatShareBean {
	
	
    private long  userCarduserId;
    private int  userCardAge;
    
    private int userCardGender;
    private String userCardAvator;
    private String userCardName;
    private String userCardSignature;
    
    private String type;
    private String introLetter;
    
	public long getUserCarduserId() {
		return userCarduserId;
	}
	public void setUserCarduserId(long userCarduserId) {
		this.userCarduserId = userCarduserId;
	}
	
	
	public int getUserCardAge() {
		return userCardAge;
	}
	public void setUserCardAge(int userCardAge) {
		this.userCardAge = userCardAge;
	}
	
	public int getUserCardGender() {
		return userCardGender;
	}
	public void setUserCardGender(int userCardGender) {
		this.userCardGender = userCardGender;
	}
	public String getUserCardAvator() {
		return userCardAvator;
	}
	public void setUserCardAvator(String userCardAvator) {
		this.userCardAvator = userCardAvator;
	}
	public String getUserCardName() {
		return userCardName;
	}
	public void setUserCardName(String userCardName) {
		this.userCardName = userCardName;
	}
	public String getUserCardSignature() {
		return userCardSignature;
	}
	public void setUserCardSignature(String userCardSignature) {
		this.userCardSignature = userCardSignature;
	}
	
	
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getIntroLetter() {
		return introLetter;
	}
	public void setIntroLetter(String introLetter) {
		this.introLetter = introLetter;
	}
	@Override
	public String toString() {
		return "ChatShareBean [userCarduserId=" + userCarduserId
				+ ", userCardAge=" + userCardAge + ", userCardGender="
				+ userCardGender + ", userCardAvator=" + userCardAvator
				+ ", userCardName=" + userCardName + ", userCardQianMing="
				+ userCardSignature + ", type=" + type + ", introLetter="
				+ introLetter + "]";
	}
	public ChatShareBean(long userCarduserId, int userCardAge,
			int userCardGender, String userCardAvator, String userCardName,
			String userCardQianMing, String type, String introLetter) {
		super();
		this.userCarduserId = userCarduserId;
		this.userCardAge = userCardAge;
		this.userCardGender = userCardGender;
		this.userCardAvator = userCardAvator;
		this.userCardName = userCardName;
		// The constructor parameter userCardQianMing is the value that getUserCardSignature later
		// returns.
		this.userCardSignature = userCardQianMing;
		this.type = type;
		this.introLetter = introLetter;
	}
	
	
	
	
}
