/*
 * Holds one order's fields as strings plus an AppAddressParam, each exposed through a plain getter
 * and setter that check nothing. UnusalAdapter reads most of these fields when it binds a row. The
 * values stored here therefore decide what that row shows and whether binding completes without an
 * exception.
 */
package com.bean;

public class OrderInfoList {
	private String opertime;
	/**
	 * UnusalAdapter shows this value inside the phrase "第 n 次下单".
	 */
	private String orderNum;
	private String markiName;
	/**
	 * UnusalAdapter shows this after eorderDate, separated by a space, in the row's arrival-time
	 * view.
	 */
	private String eordeTime;
	private String eorderDate;
	private String markiPhone;
	/**
	 * UnusalAdapter shows a null fee as 0 and any other value as stored.
	 */
	private String deliveryFee;
	/**
	 * UnusalAdapter checks for "1" and "2" to pick the reservation layout and calls equals on it,
	 * so it must not be null when a row is bound.
	 */
	private String orderType;
	/**
	 * UnusalAdapter reads the consignee, phone and street address from this object, so it must be
	 * set before a row is bound.
	 */
	private AppAddressParam appAddressParam;
	private String invoiceTitle;
	/**
	 * UnusalAdapter cuts characters 5 to 15 from this value for two views, so it must hold at
	 * least 16 characters.
	 */
	private String orderDate;
	private String orderId;
	/**
	 * Status "10" switches UnusalAdapter's row to its cancellation view, and the value must not be
	 * null when a row is bound.
	 */
	private String orderStatus;
	private String paymentAmount;
	private String saleCustName;
	private String statusName;

	public String getOpertime() {
		return opertime;
	}

	public void setOpertime(String opertime) {
		this.opertime = opertime;
	}

	public String getMarkiName() {
		return markiName;
	}

	public void setMarkiName(String markiName) {
		this.markiName = markiName;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getEordeTime() {
		return eordeTime;
	}

	public void setEordeTime(String eordeTime) {
		this.eordeTime = eordeTime;
	}

	public String getEorderDate() {
		return eorderDate;
	}

	public void setEorderDate(String eorderDate) {
		this.eorderDate = eorderDate;
	}

	public String getMarkiPhone() {
		return markiPhone;
	}

	public void setMarkiPhone(String markiPhone) {
		this.markiPhone = markiPhone;
	}

	public String getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(String deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public AppAddressParam getAppAddressParam() {
		return appAddressParam;
	}

	public void setAppAddressParam(AppAddressParam appAddressParam) {
		this.appAddressParam = appAddressParam;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getSaleCustName() {
		return saleCustName;
	}

	public void setSaleCustName(String saleCustName) {
		this.saleCustName = saleCustName;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

}
