/*
 * Exposes the inherited data field of the tracking answer as a list of tracking entries.
 */
package com.bean;

import com.renbera.retrofit.bean.Kuaidi100Json;
import com.renbera.retrofit.bean.Kuaidi100JsonItem;

import java.util.List;

/**
 * Courier tracking answer (appdtrinfo/postidquery).
 */
public class LogisticsDataWrapper extends Kuaidi100Json {

	public List<Kuaidi100JsonItem> getData() {
		return data;
	}
}
