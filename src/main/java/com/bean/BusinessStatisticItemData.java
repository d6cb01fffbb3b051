/*
 * Holds an amount and an income date as strings, each read and written through a plain getter and
 * setter with no checks.
 */
package com.bean;

@SuppressWarnings("unused")
public class BusinessStatisticItemData {
	private String amount;
	private String incomedate;
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getAmount() {
		return this.amount;
	}
	
	public void setIncomedate(String incomedate) {
		this.incomedate = incomedate;
	}
	public String getIncomedate() {
		return this.incomedate;
	}
	
}
