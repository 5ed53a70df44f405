/*
 * Opens the address in R.string.zxurl in a WebView with JavaScript and DOM storage on, under a
 * header with a back button. Links stay inside the same WebView, and the back key walks its
 * history before leaving the screen. Page timing is reported in onResume and onPause.
 */
package yd.view.cjt;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

/**
 * Online consultation page (R.string.zxurl) with its header shown, as opposed to Fragment_six
 * which hides it.
 */
public class Swt extends Activity {
	WebView web;
	TextView head;
	ImageButton left;
	View headv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swt);
		MyApplication.getInstance().addActivity(this);
		headv = findViewById(R.id.swt_title);
		headv.setVisibility(View.VISIBLE);
		head = (TextView) findViewById(R.id.head_titleName);
		head.setText(getResources().getString(R.string.zxname));
		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		left.setBackgroundResource(R.drawable.back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		web = (WebView) findViewById(R.id.swt_webid);
		web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);// 启用DOM存储
		web.setWebViewClient(new WebViewClient() {
			// 链接都在本WebView内打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps the navigation in this view and
				// adds it to the history that onKeyDown steps back through.
				web.loadUrl(url);
				return true;
			}
		});
		web.loadUrl(getResources().getString(R.string.zxurl));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first; with no history the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
			// Consuming the press keeps the default back handling from also finishing the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "商务通");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "商务通");
	}
}
