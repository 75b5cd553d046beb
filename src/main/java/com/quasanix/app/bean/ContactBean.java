package com.quasanix.app.bean;

import java.util.List;

/**
 * A phone-book contact: name and phone numbers.
 */
public class ContactBean {
	private String name;
	private List<String> phones;

	public String getName() {
		return name;
	}
	public List<String> getPhones() {
		return phones;
	}
}
