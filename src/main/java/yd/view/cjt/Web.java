/*
 * Shows the page at the intent's "url" in a WebView, titled with the "head" extra, with a progress
 * dialog until the page finishes loading. Load errors hide the WebView behind an error view that
 * retries the same url when tapped. Links open inside the same WebView, back walks its history
 * before closing, the consult label opens Swt, and the right button, shown only when head is
 * "产检百科", shares title, content, image and url through OnekeyShare.
 */
package yd.view.cjt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;

public class Web extends Activity {
	WebView web;
	String url, head, title, content, imgurl;
	TextView error;
	protected Context context;
	TextView text, zx;
	ImageButton right, left;
	ProgressDialog progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		MyApplication.getInstance().addActivity(this);
		context = this;
		Intent intent = getIntent();

		url = intent.getStringExtra("url");
		head = intent.getStringExtra("head");
		title = intent.getStringExtra("title");
		imgurl = intent.getStringExtra("imgurl");
		content = intent.getStringExtra("content");
		Log.i("aa", title + imgurl + content);
		right = (ImageButton) findViewById(R.id.head_BtnRight);
		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		left.setBackgroundResource(R.drawable.back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Web.this.finish();
			}
		});
		zx = (TextView) findViewById(R.id.webzixun);
		// head must be set in the intent, or equals throws here.
		if (head.equals("产检百科")) {
			right.setVisibility(View.VISIBLE);
			right.setBackgroundResource(R.drawable.btn_fx);
		} else {
			right.setVisibility(View.GONE);
		}
		web = (WebView) findViewById(R.id.webid);
		error = (TextView) findViewById(R.id.webview_nonetwork);
		text = (TextView) findViewById(R.id.head_titleName);
		web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// 支持js

		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);
		// Cancelable, so the user can dismiss it before onPageFinished does.
		progressBar = ProgressDialog.show(Web.this, "", "Loading...");
		progressBar.setCancelable(true);
		text.setText(head);
		web.loadUrl(url);
		error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry replaces the progressBar field with a new dialog, so onPageFinished closes
				// this newest one.
				progressBar = ProgressDialog.show(Web.this, "", "Loading...");
				progressBar.setCancelable(true);
				text.setText(head);
				web.loadUrl(url);
				error.setVisibility(View.GONE);
				web.setVisibility(View.VISIBLE);
			}
		});
		zx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(Web.this, "swt", "pass", 1);
				startActivity(new Intent(Web.this, Swt.class));
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(false, null);
			}
		});

		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				new AlertDialog.Builder(Web.this).setTitle("网络").setMessage("请检查网络设置!").setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
				// 隐藏网页
				web.setVisibility(View.GONE);
				// 设置显示默认错误显示页面
				error.setVisibility(View.VISIBLE);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				web.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The check skips dismiss when the dialog is already closed, such as after the
				// user cancelled it or when the page finishes more than once.
				if (progressBar.isShowing())
					progressBar.dismiss();
			}
		});
		web.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Back steps through WebView history first, once per press (on key down). With no
				// history, returning false lets the activity handle back and close.
				boolean goBack = false;

				if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN && web.canGoBack()) {

					web.goBack();

					goBack = true;

				}

				return goBack;
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called with silent false and no platform, so the full share menu opens. The shared text
	 * takes the form "<<title>>---content....url"; a null title or content appears as "null".
	 */
	private void showShare(boolean silent, String platform) {

		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.small, getString(R.string.app_name));
		oks.setTitle(title);
		// text是分享文本
		oks.setText("<<" + title + ">>---" + content + "...." + url);
		oks.setImageUrl(imgurl);
		oks.setUrl(url);
		oks.setLatitude(23.122620f);
		oks.setLongitude(113.372340f);

		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		oks.show(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "web页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "web页面");
	}
}
