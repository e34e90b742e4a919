/*
 * Mutable holder for the result of a payment: an int error code and message, the amount, an order
 * id and several identity and token strings. It has no logic beyond getters and setters, so each
 * field stays null, or 0 for errorCode, until its setter is called.
 */
package com.valrovan.library.model;

public class ValrovanPayCallbackInfo {
	private int errorCode;
	private String errorMsg;
	/**
	 * The amount is kept as text; this class neither parses nor checks it.
	 */
	private String money;
	private String openId;
	private String openKey;
	private String orderId;
	private String payToken;
	private String pf;
	private String pfKey;
	
	public int getErrorCode() {
		return errorCode;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public String getMoney() {
		return money;
	}
	public String getOpenId() {
		return openId;
	}
	public String getOpenKey() {
		return openKey;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getPayToken() {
		return payToken;
	}
	public String getPf() {
		return pf;
	}
	public String getPfKey() {
		return pfKey;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public void setOpenKey(String openKey) {
		this.openKey = openKey;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setPayToken(String payToken) {
		this.payToken = payToken;
	}
	public void setPf(String pf) {
		this.pf = pf;
	}
	public void setPfKey(String pfKey) {
		this.pfKey = pfKey;
	}
}
