/*
 * Holds courier names as two parallel 12-entry arrays: display names and lowercase codes.
 */
package com.renbera.utils;

/**
 * 物流工具类
 *
 */
public class LogisticsUtil {

	public static final String[] NAME_REAL = new String[]{
			"圆通快递",
			"申通快递",
			"韵达快递",
			"汇通快递",
			"天天快递",
			"中通快递",
			"顺丰快递",
			"EMS",
			"全峰快递",
			"京东快递",
			"华宇物流",
			"宅急送"
	};

	/**
	 * NAME_PINYIN[i] pairs with NAME_REAL[i]; for example, index 7 pairs "EMS" with "ems".
	 */
	public static final String[] NAME_PINYIN = new String[]{
			"yuantong",
			"shentong",
			"yunda",
			"huitongkuaidi",
			"tiantian",
			"zhongtong",
			"shunfeng",
			"ems",
			"quanfengkuaidi",
			"jd",
			"tiandihuayu",
			"zhaijisong"
	};

}
