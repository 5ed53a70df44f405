/*
 * Feedback form that posts the typed text to a server. The send button checks for empty text and a
 * network before calling postData, which shows a progress dialog and runs the POST on a new
 * thread. The result comes back to the UI thread through handler messages 0 and 1, or through
 * runOnUiThread when the request throws, and each path hides the dialog before its toast. Touching
 * empty screen space or pressing the back button hides the soft keyboard.
 */
package yd.view.cjt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import yd.view.cjt.data.constants.NetWorkHelper;

public class Fankui extends Activity {

	EditText et;
	Button send;

	/**
	 * Target of the form POST; the action is fixed in the query string.
	 */
	String destUrl = "http://feedback.example/plus/appfeedback.php?ac=add";
	ProgressDialog progressDialog;
	/**
	 * Holds the text taken from the field when send was last pressed.
	 */
	String content;
	TextView head;
	ImageButton left;
	/**
	 * The handler is created on the main thread, so handleMessage runs there. Message 0 means the
	 * server answered 200, message 1 any other status.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideProgress();
				Toast.makeText(Fankui.this, "提交成功!", 4000).show();
				
				break;
			case 1:
				hideProgress();
				Toast.makeText(Fankui.this, "提交失败!", 4000).show();
				break;
			}
		};
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This runs only for touches that no child view consumes, so tapping empty space closes
		// the keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		return super.onTouchEvent(event);

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fankui);
		MyApplication.getInstance().addActivity(this);
		head = (TextView) findViewById(R.id.head_titleName);
		head.setText(getResources().getString(R.string.fankui));

		send = (Button) findViewById(R.id.send);
		et = (EditText) findViewById(R.id.fankui_edt);

		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		left.setBackgroundResource(R.drawable.back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
				finish();

			}
		});

		send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				content = et.getText().toString();
				// Only a completely empty field is rejected, so text of only spaces is still sent;
				// a missing network is checked next, and only when both checks pass is the post
				// made.
				if ("".equals(content)) {
					Toast.makeText(Fankui.this, "请输入详细信息", 4000).show();
				} else if (!NetWorkHelper.isNetworkConnected(Fankui.this)) {
					Toast.makeText(Fankui.this, "请检查你的网络", 4000).show();
				} else {
					postData(content);
				}

			}
		});

	}

	private void postData(final String content) {

		// The dialog is shown on the UI thread before the worker starts; it is hidden on success
		// and on failure.
		showProgress("提交中....");
		new Thread() {
			public void run() {
				List<NameValuePair> params = null;
				try {
					params = new ArrayList<NameValuePair>();
					// The form fields are the content, a fixed app name and the device id from
					// NetWorkHelper.phoneid, encoded as UTF-8 so that non-ASCII text arrives
					// intact.
					params.add(new BasicNameValuePair("content", content));
					params.add(new BasicNameValuePair("appname", "示例应用"));
					params.add(new BasicNameValuePair("appid", NetWorkHelper
							.phoneid(Fankui.this)));
					HttpEntityEnclosingRequestBase httpRequest = new HttpPost(
							destUrl);
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					// Each request uses a new DefaultHttpClient, and execute blocks until the
					// response arrives, which is why the request runs on this worker thread.
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					// Only status 200 counts as success. Other statuses are written to the log and
					// reported as a failure.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("dd", "Error Response"
								+ httpResponse.getStatusLine().toString());
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					// toasts must be shown on the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							hideProgress();
							Toast.makeText(Fankui.this, "提交失败!", 4000).show();
						}
					});
				}

			}
		}.start();

	}

	/**
	 * One dialog is created on first use and reused for each later submission;
	 * setCancelable(false) stops the back key from dismissing it, so only hideProgress closes it.
	 */
	public void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(Fankui.this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * Does nothing if no dialog has been shown yet.
	 */
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The page start here and the page end in onPause share one name, so StatService pairs them.
	 */
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "反馈");
	}

	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "反馈");
	}
}
