/*
 * Wraps SharedPreferences files opened in private mode. It writes a map of typed values, reads a
 * whole file back, and removes one key or clears the file. Each method opens the file by name, so
 * no state is kept between calls.
 */
package com.renbera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MySharePre {

	// 将Map内容写入SharePre中，map内值必须为Boolean，Float，Long，String中的一种类型
	public static boolean writerSharePre(Context context, String FileName, HashMap<String, Object> map) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String pKey = entry.getKey();
			Object pvalue = entry.getValue();
			// Values of other types, including Integer, are skipped without being written.
			if (pvalue instanceof Boolean) {
				editor.putBoolean(pKey, (Boolean) pvalue);
			} else if (pvalue instanceof Float) {
				editor.putFloat(pKey, (Float) pvalue);
			} else if (pvalue instanceof Long) {
				editor.putLong(pKey, (Long) pvalue);
			} else if (pvalue instanceof String) {
				editor.putString(pKey, (String) pvalue);
			}
		}
		// commit writes synchronously and returns whether it succeeded.
		return editor.commit();
	}

	// 从SharePre中读取内容
	public static Map<String, ?> readSharedPre(Context context, String FileName) {
		// A null FileName returns null, not an empty map.
		Map<String, ?> map = null;
		if (FileName != null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
			map = sharedPreferences.getAll();
		}
		return map;
	}

	// 清空和清除SharePre
	public static boolean removeSharepre(Context context, String FileName, String pkey) {
		boolean removed = false;
		if (FileName != null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
			Map<String, ?> map;
			// The key "清空" acts as a sentinel that clears the whole file instead of removing one
			// key.
			if (pkey.equals("清空")) {
				sharedPreferences.edit().clear().commit();
				map = sharedPreferences.getAll();
			} else {
				sharedPreferences.edit().remove(pkey).commit();
				map = sharedPreferences.getAll();
				Log.i("abdefg", "清除成功了吗s：" + map.get(pkey));
			}
			// Removal counts as done when the key is absent afterwards or its value prints as
			// empty text.
			if (map.get(pkey) == null || map.get(pkey).equals("") || map.get(pkey).toString().length() < 1) {
				removed = true;
			}
		}
		return removed;
	}
}
