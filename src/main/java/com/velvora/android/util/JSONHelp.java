/*
 * Serializes a JSONArray to JSON text element by element, recursing into nested arrays.
 */
package com.velvora.android.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONHelp {

	/**
	 * 将JSONArray转换为JSON字符串
	 * 
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	public static String convertFromJSONArray(JSONArray jsonArray)
			throws Exception {
		// A null array yields an empty string rather than "[]".
		if (jsonArray == null) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		result.append("[");
		for (int i = 0; i < jsonArray.length(); i++) {
			if (i > 0) {
				result.append(",");
			}
			Object obj = jsonArray.get(i);
			if (obj instanceof JSONObject) {
				JSONObject jsonObj = (JSONObject) obj;
				result.append(jsonObj.toString());
			} else if (obj instanceof JSONArray) {
				result.append(convertFromJSONArray((JSONArray) obj));
			} else if (obj instanceof String) {
				// Strings are quoted and escaped; numbers, booleans and JSONObject.NULL fall
				// through to toString, giving bare literals such as 5, true or null.
				result.append(JSONObject.quote((String) obj));
			} else {
				result.append(obj.toString());
			}
		}
		result.append("]");
		return result.toString();
	}
}
