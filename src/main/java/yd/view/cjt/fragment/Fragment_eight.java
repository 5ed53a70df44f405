/*
 * Shows a personal-center screen whose buttons open other screens or start an app version check,
 * and whose banner shows a downloaded ad. onActivityCreated wires the views, reads the installed
 * versionCode into verName, then starts ad() and an(). Those methods, and init(), run network work
 * on their own threads, store results in fields and post a message code to handler. handler then
 * updates views on the main thread. verName must be set before init() compares it with the server
 * version. onResume and onPause bracket the page for StatService analytics.
 */
package yd.view.cjt.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

import yd.view.cjt.Appmore;
import yd.view.cjt.Fankui;
import yd.view.cjt.R;
import yd.view.cjt.data.ProgresActivity;
import yd.view.cjt.data.adapter.BoaiAdapter;
import yd.view.cjt.data.adapter.ScrollFootListener;
import yd.view.cjt.data.bean.Http;
import yd.view.cjt.data.bean.JsonTools;
import yd.view.cjt.data.bean.NewAnswer;
import yd.view.cjt.data.bean.UpdateService;
import yd.view.cjt.data.constants.NetWorkHelper;
import yd.view.cjt.data.module.AdBean;
import yd.view.cjt.data.module.NewBean;
import yd.view.cjt.tools.Myanswer;
import yd.view.cjt.tools.TimeActivity;

public class Fragment_eight extends ProgresActivity implements
		ScrollFootListener, OnClickListener {
	Button btn1, btn2, btn3, btn4, btn5;
	ImageView img;
	BoaiAdapter adapter;
	/**
	 * Opened by the ad thread and closed by handler case 2 once the bitmap has been shown.
	 */
	InputStream input;
	/**
	 * Written by the ad thread before it posts message 2, and read only in handler case 2.
	 */
	Bitmap imageBitmap;
	/**
	 * adurl stays null until ad() has parsed an ad, which is why the banner click checks it.
	 */
	String adimg, adurl;
	private boolean isLoadOver;
	private List<NewAnswer> list;
	String answerurl;
	String url;
	/**
	 * Written by the an() thread before it posts message 3, which prints it on btn1.
	 */
	int replyCount=0;
	private boolean onFoot = false;
	private int pageIndex = 1;
	ArrayList<HashMap<String, Object>> hlst = new ArrayList<HashMap<String, Object>>();
	private int pageSize = 10;
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * Version-check endpoint read by init(); its first record supplies the server verCode and the
	 * apk link.
	 */
	String destUrl = "http://www.app-portal.example/plus/askjson.php?ac=appversion&appid=47";
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		btn1 = (Button) getView().findViewById(R.id.btn1);
		btn2 = (Button) getView().findViewById(R.id.btn2);
		btn3 = (Button) getView().findViewById(R.id.btn3);
		btn4 = (Button) getView().findViewById(R.id.btn4);
		btn5 = (Button) getView().findViewById(R.id.btn5);
		img = (ImageView) getView().findViewById(R.id.info_adimg);
		// btn2 shows the "focus" string from the "time" preferences, or empty text when none is
		// stored.
		SharedPreferences sp=getActivity().getSharedPreferences("time", Context.MODE_PRIVATE);
		btn2.setText(sp.getString("focus", ""));
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		// If the package lookup throws, verName stays null and init() then always posts 1, the
		// up-to-date toast.
		try {
			verName = this.getVersionName();
			Log.i("aa", verName);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		// Both calls return at once; their results arrive later through handler messages 2 and 3.
		ad();
		an();
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 广告尚未加载时没有链接可打开
				if (adurl == null) {
					return;
				}
				 Uri uri = Uri.parse(adurl);
                 Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.info, container, false);
		return view;
	}

	@Override
	public void onClick(View v) {
		// btn1 to btn4 open screens; btn5 runs the network version check instead.
		switch (v.getId()) {
		case R.id.btn1:
			startActivity(new Intent(getActivity(), Myanswer.class));
			break;
		case R.id.btn2:
			startActivity(new Intent(getActivity(), TimeActivity.class));
			break;
		case R.id.btn3:
			startActivity(new Intent(getActivity(), Fankui.class));
			break;
		case R.id.btn4:
			startActivity(new Intent(getActivity(), Appmore.class));
			break;
		case R.id.btn5:
			this.init();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the versionCode, not versionName, as a decimal string, for example 12 becomes "12",
	 * so init() can compare it as text with the server's verCode.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getActivity().getPackageManager();
		// 按当前应用的包名取包信息，返回其versionCode
		PackageInfo packInfo = packageManager.getPackageInfo(getActivity()
				.getPackageName(), 0);

		String version = String.valueOf(packInfo.versionCode);

		return version;
	}

	/**
	 * Message codes: 0 offers an update, 1 says the app is current, 2 shows the ad bitmap, 3 shows
	 * the reply count, 4 hides the progress view.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The update check may answer after the page was left: then no dialog or toast.
			if ((msg.what == 0 || msg.what == 1) && getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());
				alert
						.setTitle("软件升级")
						.setMessage("发现新版本,建议立即更新使用.")
						.setPositiveButton("更新",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// vurl is the apk link from the latest init() response; it
										// is passed with the app name to UpdateService.
										Intent updateIntent = new Intent(
												getActivity(),
												UpdateService.class).putExtra(
												"url", vurl);
										updateIntent
												.putExtra(
														"app_name",
														getResources()
																.getString(
																		R.string.app_name));
										getActivity()
												.startService(updateIntent);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								});
				alert.create().show();
				break;
			case 1:
				Toast.makeText(getActivity(), "最新版本", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				img.setImageBitmap(imageBitmap);
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				hideProgress();
				// For example replyCount 3 gives "3条新回复".
				btn1.setText(replyCount+"条新回复");
				break;
			case 4:
				hideProgress();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Any text difference between the two versions counts as new: local "12" and server "13" post
	 * 0, while "12" and "12" post 1. If the request or parsing throws, for instance when the list
	 * is empty at get(0), no message is posted and the user sees nothing.
	 */
	public void init() {

		new Thread() {
			@Override
			public void run() {
				try {

					url = Http.getJson(destUrl);
					NewBean nbean = JsonTools.getNewBean(url).get(0);
					NowVersion = String.valueOf(nbean.getVerCode());
					vurl = nbean.getApkUrl();
					if (null != verName && !verName.equals(NowVersion)) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}.start();
	}
	String NowVersion;
	String verName, vurl;

	/**
	 * The progress view is hidden by message 3 on success; the delayed message 4 still arrives
	 * later and calls hideProgress again.
	 */
	public void an() {
		showProgress("正在获取数据......");
		// Hides the progress after 5 s, also when no answer comes.
		handler.sendEmptyMessageDelayed(4, 1000*5);
		new Thread() {
			@Override
			public void run() {
				try {
					// The query sends a fixed tid2 of 77 and the device id from
					// NetWorkHelper.phoneid.
					answerurl = Http.getJson("http://www.ask-forum.example/plus/askphone.php?ac=newanswer&tid2="+77+"&apid="+NetWorkHelper.phoneid(getActivity()));
					NewAnswer anb = JsonTools.getAnBean(answerurl);
					replyCount=anb.getAnswer();
					handler.sendEmptyMessage(3);
					Log.i("aa", "aaaaaaaaaaa"+replyCount);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Only the first AdBean is used. Its picture is downloaded and decoded on this worker thread,
	 * so the main thread only has to set the finished bitmap.
	 */
	public void ad() {
		new Thread() {
			@Override
			public void run() {
				try {
					url = Http.getJson("http://admin.ad-server.example/plus/chanjianapp.php?ac=ad");
					answerurl = Http.getJson("http://www.ask-forum.example/plus/askphone.php?ac=newanswer&tid2="+77+"&apid="+NetWorkHelper.phoneid(getActivity()));
					AdBean adbean = JsonTools.getAdBean(url).get(0);
					adimg = adbean.getLitpic();
					adurl=adbean.getLink();
					URL url = new URL(adimg);
					URLConnection urlconn = url.openConnection();
					input = urlconn.getInputStream();
					imageBitmap = BitmapFactory.decodeStream(input);
					handler.sendEmptyMessage(2);
					Log.i("aa", adimg);
				} catch (Exception e) {
					e.printStackTrace();
					
				}

			}
		}.start();
	}

	@Override
	public void onFoot() {
		if (isLoadOver == false) {
			onFoot = true;
		}
	}
	/**
	 * onResume and onPause must pass the same page label so StatService can pair the start and end
	 * of the visit.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "个人中心");
	}

	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "个人中心");
	}


}
