/*
 * A named contact whose phone numbers callers add through the list from getPhones.
 */
package com.quasanix.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A phone-book contact: name and phone numbers.
 */
public class ContactBean {
	private String name;
	/**
	 * Starts empty, and getPhones returns this very list, not a copy.
	 */
	private List<String> phones = new ArrayList<String>();

	public ContactBean(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	public List<String> getPhones() {
		return phones;
	}
}
