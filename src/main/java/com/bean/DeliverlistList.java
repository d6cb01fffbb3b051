/*
 * Holds one courier's id, name, phone, code and work status, all as strings behind getters. The
 * status is compared as text.
 */
package com.bean;

/**
 * One courier of the distributor.
 */
public class DeliverlistList {
	private String custId;
	private String custName;
	private String cellphone;
	private String code;
	/**
	 * "0" 下班, "1" 在岗
	 */
	private String ifWorkStatus;

	public String getCustId() {
		return custId;
	}

	public String getCustName() {
		return custName;
	}

	public String getCellphone() {
		return cellphone;
	}

	public String getCode() {
		return code;
	}

	public String getIfWorkStatus() {
		return ifWorkStatus;
	}
}
