/*
 * Checks the typed question and the network, then posts a form with the week text and the question
 * on a worker thread while the non-cancelable progress dialog from ProActivity is shown. Results
 * return to the UI thread either as Handler messages for an HTTP reply or through runOnUiThread
 * when the request throws. Both paths hide the dialog and show a toast, and only success clears
 * the question field.
 */
package yd.view.cjt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import yd.view.cjt.data.ProActivity;
import yd.view.cjt.data.constants.NetWorkHelper;

/**
 * Ask a question: the week is picked in Dialog, the question is typed in tiwen_xq and both are
 * posted to destUrl on a background thread.
 */
public class Tiwen extends ProActivity {
	TextView head, dateselect;
	EditText xq;
	Button tijiao;
	ImageButton left;
	String destUrl = "http://www.app.example/plus/askphone.php";

	/**
	 * Created on the main thread. 0 means the server answered 200, 1 any other status.
	 */
	Handler handler = new Handler() {
		// Only a success clears xq; after a failure the text stays so it can be sent again.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideProgress();
				Toast.makeText(Tiwen.this, "提交成功!", 4000).show();
				xq.setText("");
				break;
			case 1:
				hideProgress();
				Toast.makeText(Tiwen.this, "提交失败!", 4000).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiwen);
		MyApplication.getInstance().addActivity(this);
		head = (TextView) findViewById(R.id.head_titleName);
		head.setText("我要提问");
		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		left.setBackgroundResource(R.drawable.back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dateselect = (TextView) findViewById(R.id.dateselect);
		xq = (EditText) findViewById(R.id.tiwen_xq);
		tijiao = (Button) findViewById(R.id.tijiao);
		// 选择孕周，结果在onActivityResult里显示
		dateselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Tiwen.this, Dialog.class);
				i.putExtra("diaid", 1);
				// Request code 1 is the value onActivityResult checks before taking the week back.
				startActivityForResult(i, 1);
			}
		});
		tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = xq.getText().toString();
				// Only the question is required; the week may be left empty.
				if ("".equals(content)) {
					Toast.makeText(Tiwen.this, "请输入详细信息", 4000).show();
				} else if (!NetWorkHelper.isNetworkConnected(Tiwen.this)) {
					Toast.makeText(Tiwen.this, "请检查你的网络", 4000).show();
				} else {
					// The week is sent as the view shows it; if no week was picked it is the
					// view's initial text.
					postData(dateselect.getText().toString(), content);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled Dialog or a missing result leaves the previous week text unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			dateselect.setText(data.getStringExtra("yz"));
		}
	}

	private void postData(final String title, final String content) {
		// Shown before the thread starts, so the dialog is already up when any result arrives to
		// hide it.
		showProgress("提交中....");
		new Thread() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("ac", "add"));
					params.add(new BasicNameValuePair("tid2", "77"));
					// apid identifies the device by its ANDROID_ID.
					params.add(new BasicNameValuePair("apid", NetWorkHelper.phoneid(Tiwen.this)));
					params.add(new BasicNameValuePair("title", title));
					params.add(new BasicNameValuePair("content", content));
					HttpPost httpRequest = new HttpPost(destUrl);
					// Form fields are URL-encoded as UTF-8 so non-ASCII question text is sent
					// intact.
					httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
					// Only status 200 counts as success; the response body is not read.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("dd", "Error Response" + httpResponse.getStatusLine().toString());
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					// toasts must be shown on the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							// Exceptions from building or sending the request end here instead of
							// in the handler, and get the same dismissal and failure toast as a
							// non-200 reply.
							hideProgress();
							Toast.makeText(Tiwen.this, "提交失败!", 4000).show();
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "提问");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "提问");
	}
}
