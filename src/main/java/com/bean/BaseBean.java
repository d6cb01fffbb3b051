package com.bean;

/**
 * Answer that carries only a result code: "0" = ok.
 */
public class BaseBean {
	private String result;

	public String getResult() {
		return result;
	}
}
