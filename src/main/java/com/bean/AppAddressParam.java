/*
 * Holds an order's consignee name, phone and street address behind getters only.
 */
package com.bean;

/**
 * Delivery address of an order.
 */
public class AppAddressParam {
	private String consignee;
	private String phone;
	private String streetAddress;

	public String getConsignee() {
		return consignee;
	}

	public String getPhone() {
		return phone;
	}

	public String getStreetAddress() {
		return streetAddress;
	}
}
