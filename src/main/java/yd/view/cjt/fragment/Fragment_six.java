/*
 * Shows one web page, whose address and title come from string resources, inside a WebView that
 * sits in a ScrollView with its header hidden. All setup runs in onActivityCreated, after
 * onCreateView has inflated the layout. The WebView's height comes from a value saved in shared
 * preferences, and a cancelable progress dialog stays up until a page finishes loading. Links open
 * in the same view, Back walks the page history, and each touch-down scrolls the outer ScrollView
 * to its bottom half a second later.
 */
package yd.view.cjt.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.Timer;
import java.util.TimerTask;

import yd.view.cjt.R;

public class Fragment_six extends Fragment {
	ScrollView scr;
	WebView web;
	TextView text;
	View headv;
	ProgressDialog progressBar;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		scr=(ScrollView)getView().findViewById(R.id.swt_scrid);
		web=(WebView)getView().findViewById(R.id.swt_webid);
		text=(TextView)getView().findViewById(R.id.head_titleName);
		headv = getView().findViewById(R.id.swt_title);
		headv.setVisibility(View.GONE);
		FragmentActivity activity = getActivity();
		SharedPreferences sp = activity.getSharedPreferences("time", FragmentActivity.MODE_PRIVATE);
        // A missing key gives 0, which leaves the WebView with zero height below.
        int height = sp.getInt("height", 0);
		web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//不放大调整布局
		web.getSettings().setJavaScriptEnabled(true); 
		web.getSettings().setDomStorageEnabled(true);//启用DOM存储
		// The dialog is shown before loading starts so that onPageFinished can close it.
		progressBar = ProgressDialog.show(getActivity(), "",
		"Loading...");
		progressBar.setCancelable(true);
		text.setText(getResources().getString(R.string.zxname));
		web.loadUrl(getResources().getString(R.string.zxurl));
		// The height is 88% of the saved value, rounded to nearest by adding 0.5 before the int
		// cast: 1000 gives 880.5, which becomes 880.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (height*0.88f + 0.5f));
		web.setLayoutParams(params);
		web.setWebViewClient(new WebViewClient(){ 
            
		    @Override 
		    public void onReceivedError(WebView view, int errorCode, 
		            String description, String failingUrl) { 
		        new AlertDialog.Builder(getActivity()).setTitle("网络") 
		        .setMessage("请检查网络设置!")
		        .setNegativeButton( 
		                        "确定", new DialogInterface.OnClickListener() { 
		                            @Override public void onClick(DialogInterface dialogInterface, int i) { 

		                            }
		                        }).show(); 
		        web.loadUrl(""); 
		    } 

		    // 链接都在本WebView内打开
		    @Override 
		    public boolean shouldOverrideUrlLoading(WebView view, String url) { 
		        // Loading the URL here and returning true keeps every followed link inside this
		        // WebView.
		        web.loadUrl(url); 
		        return true; 
		    } 
		    //在网页加载结束时调用。 
		    @Override 
		    public void onPageFinished(WebView view, String url) { 
		        // The dialog is cancelable, so the user may already have closed it, and later
		        // pages finish too; the check skips dismissing a dialog that is not showing.
		        if (progressBar.isShowing()) {
		        	progressBar.dismiss();
				}
		    } 
		}); 
		web.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// A TimerTask runs on the timer's own thread, so the scroll is posted through
					// mHandler instead of touching the view from there. Cancelling after the one
					// run ends that thread.
					final Timer t = new Timer();
					t.schedule(new TimerTask() {
						@Override
						public void run() {
							mHandler.post(runnableUi);
							t.cancel();
							// 发送更新的通知
						}
					}, 500);
					break;
				}
				// Returning false leaves the touch unconsumed, so the WebView still scrolls and
				// handles clicks as usual.
				return false;
			}
		});
		web.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back steps through the page history, once per press (on key down). With no
				// history it returns false, so the activity handles Back.
				if(KeyEvent.KEYCODE_BACK== keyCode && event.getAction() == KeyEvent.ACTION_DOWN){
					if(web.canGoBack()){
						web.goBack();
						return true;
					}
				}
				return false;
			}
		});
	}
	/**
	 * The Handler is created with the fragment and is bound to that thread's looper.
	 */
	private Handler mHandler = new Handler();
	// 滚动到底部
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			scr.fullScroll(ScrollView.FOCUS_DOWN);
			// 更新界面
		}
	};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      
        View view=inflater.inflate(R.layout.swt, container, false);
        return view;
    }
    @Override
    public void onResume(){
    	super.onResume();
    	// This uses the same page name as onPageEnd in onPause, so the two calls mark one visit.
    	StatService.onPageStart(getActivity(), "商务通");
    }
    @Override
    public void onPause() {
    	super.onPause();
    	StatService.onPageEnd(getActivity(), "商务通");

    }
}
