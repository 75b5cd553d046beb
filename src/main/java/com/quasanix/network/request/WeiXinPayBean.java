/*
 * Payment request for a WeiXin payment that adds the terminal IP to the fields it inherits from
 * PayBean.
 */
package com.quasanix.network.request;

public class WeiXinPayBean extends PayBean{
	private static final long serialVersionUID = 8954307951503001169L;
	private String ip;//终端IP
	public WeiXinPayBean(double amount, int quantity, String productId,
			int discount, String ip) {
		super(amount, quantity, productId, discount);
		this.ip = ip;
	}
	public WeiXinPayBean() {
		super();
	}
	/**
	 * Runs the no-argument superclass constructor and then sets amount, quantity, productId and
	 * extId directly, so discount is never set here.
	 */
	public WeiXinPayBean(double amount, int quantity, String productId,
			String ip, long extId) {
		super();
		this.amount = amount;
		this.quantity = quantity;
		this.productId = productId;
		this.ip = ip;
		this.extId = extId;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	@Override
	public String toString() {
		return "WeiXinPayBean [ip=" + ip + "]";
	}
}
