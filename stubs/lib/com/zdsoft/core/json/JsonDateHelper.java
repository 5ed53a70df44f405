/*
 * Stand-in for the JsonDateHelper class of an outside JSON-to-object mapper
 * (com.zdsoft.core.json). The mapping itself is done by Gson.
 */
package com.zdsoft.core.json;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonDateHelper {
	private final Gson gson = new Gson();

	/** 数组里每个对象转成一个 cls，返回可修改的 ArrayList。后两个参数不用。 */
	public <T> List<T> fillDomain(Class<T> cls, Object unused1,
			JSONArray array, Object unused2) {
		// Gson 对 List 类型生成 ArrayList
		return gson.fromJson(array.toString(),
				TypeToken.getParameterized(List.class, cls).getType());
	}

	/** 一个对象转成 cls。type 和最后一个参数不用。 */
	public Object fillObjectDomain(Class<?> cls, Class<?> type, JSONObject obj,
			Object unused) {
		return gson.fromJson(obj.toString(), cls);
	}
}
