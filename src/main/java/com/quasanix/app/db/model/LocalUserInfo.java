/*
 * An ORMLite-mapped row of the local customer; each annotated field is a column, and only some
 * fields have a getter or a setter.
 */
package com.quasanix.app.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The locally stored customer (table localuserinfo, one row at most), keyed by customerId.
 */
@DatabaseTable
public class LocalUserInfo {
	/**
	 * id = true makes customerId the primary key, so rows are found and replaced by it.
	 */
	@DatabaseField(id = true)
	private String customerId;
	@DatabaseField
	private String customerName;
	@DatabaseField
	private String loginString;
	@DatabaseField
	private String userPicUrl;
	@DatabaseField
	private String bankAccountNo;
	@DatabaseField
	private String bankAddress;

	/**
	 * The class declares no constructor, so the default one stays; ORMLite needs a no-argument
	 * constructor to build rows.
	 */
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getLoginString() {
		return loginString;
	}
	public void setLoginString(String loginString) {
		this.loginString = loginString;
	}
	public void setUserPicUrl(String userPicUrl) {
		this.userPicUrl = userPicUrl;
	}
	public String getBankAccountNo() {
		return bankAccountNo;
	}
	public String getBankAddress() {
		return bankAddress;
	}
}
