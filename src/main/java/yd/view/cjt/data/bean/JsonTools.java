/*
 * Parses server JSON text into beans: getNewBean and getAdBean take only the first element of a
 * top-level array, and getAnBean reads one top-level object.
 */
package yd.view.cjt.data.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import yd.view.cjt.data.module.AdBean;
import yd.view.cjt.data.module.NewBean;

public class JsonTools {
	// 这个是用于进行版本更新时候获取json数据时
	public static List<NewBean> getNewBean(String jsonString) {
		// The list holds at most one bean. On malformed JSON, an empty array or a missing key, the
		// exception is swallowed and the list comes back empty.
		List<NewBean> list = new ArrayList<NewBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			NewBean nbean = new NewBean();
			nbean.setVerName(jsonObject.getString("verName"));
			nbean.setApkUrl(jsonObject.getString("apkUrl"));
			nbean.setVerCode(jsonObject.getInt("verCode"));
			nbean.setApkname(jsonObject.getString("apkname"));
			nbean.setAppname(jsonObject.getString("appname"));
			list.add(nbean);
		} catch (Exception e) {
		}
		return list;
	}

	// 这个是用于进行广告获取json数据时
	public static List<AdBean> getAdBean(String jsonString) {
		// Same single-element rule as getNewBean: any parse failure leaves the list empty.
		List<AdBean> list = new ArrayList<AdBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			AdBean adbean = new AdBean();
			adbean.setId(jsonObject.getInt("id"));
			adbean.setTitle(jsonObject.getString("title"));
			adbean.setLitpic(jsonObject.getString("litpic"));
			adbean.setLink(jsonObject.getString("link"));
			list.add(adbean);
		} catch (Exception e) {
		}
		return list;
	}

	public static NewAnswer getAnBean(String jsonString) {
		// Never returns null. If parsing fails, fields not yet set keep whatever defaults
		// NewAnswer gives them.
		NewAnswer na = new NewAnswer();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			na.setAnswer(jsonObject.getInt("answer"));
			na.setStatus(jsonObject.getInt("status"));
		} catch (Exception e) {
		}
		return na;
	}

}
