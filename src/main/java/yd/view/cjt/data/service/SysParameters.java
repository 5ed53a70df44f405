/*
 * Runs HTTP requests on a fixed pool of five threads, turns the JSON reply into instances of the
 * given class, and reports back through CallBack on the requesting thread. doWithPageData expects
 * a list reply and doWithObjectData a single object. Each task posts RESULT_OK with the data or
 * RESULT_ERROR with a message string, so a callback must check the code before casting.
 */
package yd.view.cjt.data.service;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zdsoft.core.json.JsonDateHelper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import yd.view.cjt.data.constants.ResultCode;
import yd.view.cjt.data.module.BkBean;
import yd.view.cjt.data.util.HttpUtils;

public class SysParameters {
	/**
	 * One JSON-to-object converter used by every task on the pool.
	 */
	static JsonDateHelper helper = new JsonDateHelper();
	static ExecutorService executorService = Executors.newFixedThreadPool(5);

	public static <T> void doWithPageData(String url,
			List<NameValuePair> params, Class<T> cls, CallBack callback) {
		executorService.submit(new FetchTask(url, params, cls, callback));

	}

	public static <T> void doWithObjectData(String path,
			List<NameValuePair> params, Class<T> cls, CallBack callback) {
		executorService.submit(new FetchOneTask(path, params, cls, callback));
	}

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * task. That thread must have a Looper, and the callback runs there, not on the worker.
	 */
	static class FetchHandler extends Handler {

		CallBack callback;
		public FetchHandler(CallBack callback) {
			this.callback = callback;
		}

		public void post(final int code, final Object msg) {
			this.post(new Runnable() {
				@Override
				public void run() {
					callback.receive(code, msg);
				}
			});
		}
	}

	public static class FetchOneTask<T> implements Runnable {
		private Class cls;
		private String path;
		private List<NameValuePair> params;
		private FetchHandler handler;

		public FetchOneTask(String path, List<NameValuePair> params,
				Class cls, CallBack callback) {
			this.path = path;
			this.params = params;
			this.cls = cls;
			this.handler = new FetchHandler(callback);
		}

		@Override
		public void run() {
			String result = HttpUtils.getURLData(path, params);
			Log.i("tag", params + "----------");
			Log.i("tag", "200" + TextUtils.isEmpty(result));
			// A null or empty reply is reported as a timeout message without any attempt to parse
			// it.
			if (!TextUtils.isEmpty(result)) {
				try {
					// 去掉UTF-8 BOM
					if (result != null && result.startsWith("\uFEFF")) {
						result = result.substring(1);

					}
					// The reply must be a single JSON object; a parse or mapping failure anywhere
					// below posts the generic request-failed message.
					JSONObject jsonObject = new JSONObject(result);
					Object domain = helper.fillObjectDomain(cls, cls,
							jsonObject, null);
					handler.post(ResultCode.RESULT_OK, domain);
				} catch (Exception e) {
					handler.post(ResultCode.RESULT_ERROR, "数据请求失败");
					Log.i("tag", "400" + e);
					e.printStackTrace();
				}
			} else {
				handler.post(ResultCode.RESULT_ERROR, "网络连接超时");
			}
		}
	}
	

	public static class FetchTask<T> implements Runnable {

		private Class<T> cls;
		private String path;
		private List<NameValuePair> params;
		private FetchHandler handler;

		public FetchTask(String path, List<NameValuePair> params, Class cls,
				CallBack callback) {
			this.path = path;
			this.params = params;
			this.cls = cls;
			this.handler = new FetchHandler(callback);
		}

		@Override
		public void run() {
			String result = HttpUtils.getURLData(path, params);
			if (!TextUtils.isEmpty(result)) {
				try {
					List<T> list = null;
					List<T> listtop = null;

					// 去掉UTF-8 BOM
					if (result != null && result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					// BkBean replies are an object with a list array and, on the first page, a top
					// array; every other class expects a bare array.
					if (cls == BkBean.class) {
						JSONObject j = new JSONObject(result);
						// 第一页时还要加上置顶数据
						if (String.valueOf(params).equals("[pageNum=1]")) {
							// The first page is recognised from the params list's string form, so
							// params must hold only the pageNum=1 pair. Any other parameter makes
							// the top array be ignored.
							JSONArray jsonArraytop = new JSONArray(
									String.valueOf(j.get("top")));
							// Each element is fetched as an object, so a non-object element throws
							// and the request is reported as failed.
							for (int i = 0; i < jsonArraytop.length(); i++) {
								JSONObject jsonObject = jsonArraytop
										.getJSONObject(i);
							}
							listtop = helper.fillDomain(cls, null,
									jsonArraytop, null);
						}
						JSONArray jsonArray = new JSONArray(String.valueOf(j
								.get("list")));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
						}
						list = helper.fillDomain(cls, null, jsonArray, null);

						if (String.valueOf(params).equals("[pageNum=1]")) {
							// Top entries go after the page's own entries, not before them.
							list.addAll(listtop);
						}
						handler.post(ResultCode.RESULT_OK, list);
					} else {
						JSONArray jsonArray = new JSONArray(result);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
						}
						list = helper.fillDomain(cls, null, jsonArray, null);
						handler.post(ResultCode.RESULT_OK, list);
					}

				} catch (Exception e) {
					handler.post(ResultCode.RESULT_ERROR, "数据请求失败");
					e.printStackTrace();
				}
			} else {
				handler.post(ResultCode.RESULT_ERROR, "网络连接超时");
			}
		}
	}
}
