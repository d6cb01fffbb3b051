/*
 * Holds public string fields for a login result, with no methods.
 */
package com.bean;

public class Login {
	public String result;
	public String msg;
	public String token;
	public String cellphone;
	public String custAmount;
	public String brandId;
	public String hasPayPassword;
	
}
