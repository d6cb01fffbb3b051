/*
 * Turns the server's JSON answer strings into Login, YZM and ManagePerson beans through one shared
 * Gson instance. Each method is a single fromJson call, so malformed JSON reaches the caller as
 * Gson's own exception.
 */
package com.renbera.utils;

import com.bean.Login;
import com.bean.ManagePerson;
import com.bean.YZM;
import com.google.gson.Gson;

/**
 * Parses the server's JSON answers into beans.
 */
public class DataParser {

	private static Gson gson = new Gson();

	public static ManagePerson getManagePerson(String json) {
		return gson.fromJson(json, ManagePerson.class);
	}

	public static YZM getYZM(String json) {
		return gson.fromJson(json, YZM.class);
	}

	public static Login getLogin(String json) {
		return gson.fromJson(json, Login.class);
	}
}
