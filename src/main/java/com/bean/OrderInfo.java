/*
 * Wraps a response made of a counter, a result code, an info message and a list of OrderInfoList
 * records, each exposed through a getter and setter. getAppOrderList returns the list last passed
 * to the setter and is null until one is set, which UnusalAdapter's count treats as an empty list.
 */
package com.bean;

import java.util.List;

public class OrderInfo {
	private String counter;
	private String resultCode;
	private String info;
	private List<OrderInfoList> appOrderList;

	public String getCounter() {
		return counter;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List<OrderInfoList> getAppOrderList() {
		return appOrderList;
	}

	public void setAppOrderList(List<OrderInfoList> appOrderList) {
		this.appOrderList = appOrderList;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
