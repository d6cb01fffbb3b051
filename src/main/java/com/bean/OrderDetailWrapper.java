package com.bean;

import com.renbera.retrofit.bean.Kuaidi100JsonItem;
import com.renbera.retrofit.bean.OrderInfoNew;

import java.util.List;

/**
 * Order detail answer (appdtrinfo/orderinfo): the goods in data and the delivery log in log.
 */
public class OrderDetailWrapper extends OrderInfoNew<List<OrderCommodity>, List<Kuaidi100JsonItem>> {

	/**
	 * "0" = ok, "-1" = login expired
	 */
	public String getResult() {
		return String.valueOf(result);
	}

	public List<OrderCommodity> getData() {
		return data;
	}

	public List<Kuaidi100JsonItem> getLog() {
		return log;
	}
}
