/*
 * One order line: quantity, amount and product name, all held as strings.
 */
package com.renbera.retrofit.bean;

import java.io.Serializable;

public class Product implements Serializable{
	public String count;
	public String total_fee;
	public String productnm;
}
