package com.bean;

/**
 * resultCode: "1" ok, "2" the phone number already exists, "400" not logged in.
 */
public class YZM {
	private String resultCode;

	public String getResultCode() {
		return resultCode;
	}
}
