/*
 * Reports whether text parses as a JSON object or, failing that, as a JSON array.
 */
package com.fenrinor.doubao.solid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

	/**
	 * 是否为合法的json
	 */
	public static boolean isJson(String text) {
		try {
			new JSONObject(text);
			return true;
		} catch (JSONException e) {
			try {
				new JSONArray(text);
				return true;
			} catch (JSONException e1) {
				return false;
			}
		}
	}
}
