/*
 * Holds a product's count, total fee and name; total_fee is a double, so amounts stored here carry
 * binary floating-point rounding.
 */
package com.bean;

public class OrderCommodity {
	private int count;
	private double total_fee;
	private String productnm;
	public void setCount(int count) {
		this.count = count;
	}
	public int getCount() {
		return this.count;
	}

	public void setTotal_fee(double total_fee) {
		this.total_fee = total_fee;
	}
	public double getTotal_fee() {
		return this.total_fee;
	}
	
	public void setProductnm(String productnm) {
		this.productnm = productnm;
	}
	public String getProductnm() {
		return this.productnm;
	}
	
}
