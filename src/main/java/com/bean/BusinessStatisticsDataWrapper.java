package com.bean;

import java.util.List;

/**
 * Monthly income answer: result "0" = ok, "-1" = failed; data holds one entry per day.
 */
public class BusinessStatisticsDataWrapper {
	private String result;
	private List<BusinessStatisticItemData> data;

	public String getResult() {
		return result;
	}

	public List<BusinessStatisticItemData> getData() {
		return data;
	}
}
