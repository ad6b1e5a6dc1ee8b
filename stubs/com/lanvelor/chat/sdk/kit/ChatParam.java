// Stand-in for the maker's chat SDK (com.lanvelor.chat.sdk.kit): the key/value parameters of a
// chat call, string values plus live objects, readable from and writable to JSON.
package com.lanvelor.chat.sdk.kit;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatParam {
	private final Map<String, String> mapStr = new LinkedHashMap<String, String>();
	private final Map<String, Object> mapObj = new LinkedHashMap<String, Object>();

	public String get(String key) {
		String value = mapStr.get(key);
		if (value == null && mapObj.get(key) != null) {
			value = mapObj.get(key).toString();
		}
		return value;
	}

	public Map<String, String> map() {
		return mapStr;
	}

	public void putObj(String key, Object obj) {
		mapObj.put(key, obj);
	}

	public void fromJson(String json) {
		if (json == null || json.trim().length() == 0) {
			return;
		}
		try {
			JSONObject o = new JSONObject(json);
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String key = it.next();
				mapStr.put(key, o.optString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONObject toJson() {
		return new JSONObject(mapStr);
	}
}
