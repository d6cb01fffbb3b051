package com.bean;

import java.util.List;

/**
 * Courier list answer: resultCode "1" = ok, "0" = none; counter is the number online.
 */
public class ManagePerson {
	private String resultCode;
	private String counter;
	private List<DeliverlistList> deliverlistList;

	public String getResultCode() {
		return resultCode;
	}

	public String getCounter() {
		return counter;
	}

	public List<DeliverlistList> getDeliverlistList() {
		return deliverlistList;
	}
}
