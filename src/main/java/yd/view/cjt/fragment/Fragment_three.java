/*
 * Shows a paged list of OneBean items fetched through SysParameters.doWithPageData, pageSize rows
 * at a time, and opens AnswerActivity with the tapped item. onActivityCreated requests page 1, and
 * the adapter calls onFoot through ScrollFootListener to ask for the next page while isLoadOver is
 * false. The reply callback shares pageIndex, adapter and isLoadOver with onFoot: page 1 rebuilds
 * the adapter, later pages are appended, and a failure shows a retry panel whose click reloads
 * page 1.
 */
package yd.view.cjt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import yd.view.cjt.AnswerActivity;
import yd.view.cjt.R;
import yd.view.cjt.data.ProgresActivity;
import yd.view.cjt.data.adapter.BoaiAdapter;
import yd.view.cjt.data.adapter.ScrollFootListener;
import yd.view.cjt.data.constants.Config;
import yd.view.cjt.data.constants.ResultCode;
import yd.view.cjt.data.module.OneBean;
import yd.view.cjt.data.service.CallBack;
import yd.view.cjt.data.service.SysParameters;
import yd.view.cjt.data.util.HttpUtils;

public class Fragment_three extends ProgresActivity implements ScrollFootListener {
	BoaiAdapter adapter;
	ListView listview;
	private List<OneBean> list;
	LinearLayout ly_nonetwork;
	/**
	 * This becomes true once a reply holds fewer than pageSize rows, and it stops onFoot from
	 * asking for more.
	 */
	private boolean isLoadOver;
	/**
	 * The flag picks where progress appears, in the adapter's footer for scroll loads or in a full
	 * dialog otherwise.
	 */
	private boolean onFoot = false;
	private int pageIndex = 1;
	ArrayList<HashMap<String, Object>> hlst = new ArrayList<HashMap<String, Object>>();
	private int pageSize = 10;
	List<NameValuePair> params;

	public Fragment_three() {
		params = new ArrayList<NameValuePair>();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listview = (ListView) getView().findViewById(R.id.wdlistid);
		ly_nonetwork = (LinearLayout) getView().findViewById(R.id.wdlist_nonetwork);
		getJsonResult(1);
		listview.setDivider(null);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OneBean ob = (OneBean) parent.getItemAtPosition(position);
				Intent i = new Intent(getActivity(), AnswerActivity.class);
				i.putExtra("ob", ob);
				startActivity(i);
			}
		});
		// 重新加载
		ly_nonetwork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ly_nonetwork.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				getJsonResult(1);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.wdlist, container, false);
		return v;
	}

	// 滑动到底部加载更多
	@Override
	public void onFoot() {
		if (!isLoadOver) {
			onFoot = true;
			// The field is increased before the call, so from page 1 this requests page 2. A
			// failed load takes it back, so the next scroll asks for that page again.
			getJsonResult(++pageIndex);
		}
	}

	/**
	 * The parameter shadows the field: it is the page being requested, while the field is the page
	 * the list has reached.
	 */
	private void getJsonResult(final int pageIndex) {
		if (HttpUtils.isNetworkAvailable(getActivity())) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("tid2", "77"));
			params.add(new BasicNameValuePair("count", pageSize + ""));
			params.add(new BasicNameValuePair("page", pageIndex + ""));
			if (onFoot) {
				adapter.showprogress();
			} else {
				showProgress("正在获取数据......");
			}
			SysParameters.doWithPageData(Config.one, params, OneBean.class,
					new CallBack() {
						@Override
						public void receive(int code, Object data) {

							// Progress is hidden the same way it was shown, before the result code
							// is read, so it closes on success and on failure alike.
							if (onFoot) {
								adapter.hideprogress();
							} else {
								hideProgress();
							}

							switch (code) {
								case ResultCode.RESULT_OK:
									list = (List<OneBean>) data;
									Log.i("shit", list.size() + "!!!!!!数据");
									// A page counts as possibly not the last only when it is full.
									// With pageSize 10, ten rows keep isLoadOver false, while
									// seven rows set it true.
									if (null != list && !list.isEmpty()&& (list.size() >= pageSize)) {
										isLoadOver = false;
									} else {
										isLoadOver = true;
									}
					
									// Page 1, or the first reply, replaces all rows and the next
									// page is 2 again. Later pages are appended.
									if (null == adapter || pageIndex == 1) {
										Fragment_three.this.pageIndex = 1;
										adapter = new BoaiAdapter(getActivity(), list);
										// Registering this fragment as the listener is what lets
										// the adapter trigger onFoot.
										adapter.setScrollFootListener(Fragment_three.this);
										listview.setAdapter(adapter);
									} else {
										if (null != list && !list.isEmpty()) {
											// An empty later page adds nothing, and isLoadOver is
											// already true by then, so no further page is
											// requested.
											adapter.addAll(list);
										}
									}
									break;
								case ResultCode.RESULT_ERROR:// 没有网络情况
									Log.i("aa", "------------------erreo");
									// The retry panel replaces the list for any failed page, not
									// only the first.
									ly_nonetwork.setVisibility(View.VISIBLE);
									listview.setVisibility(View.GONE);
									// Math.min keeps a lower value already set: if a page-1 reload
									// has reset the field to 1, a late failure of page 3 gives
									// min(1, 2) = 1 instead of raising it to 2.
									if (pageIndex > 1) Fragment_three.this.pageIndex = Math.min(Fragment_three.this.pageIndex, pageIndex - 1);
									break;
							}

						}
					});
		} else {
			// With no connection, no request is sent and no progress is shown, but the page number
			// is rolled back in the same way.
			if (pageIndex > 1) Fragment_three.this.pageIndex = Math.min(Fragment_three.this.pageIndex, pageIndex - 1);
			Toast.makeText(getActivity(), "无网络连接", 4).show();
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		// The same page name is used as in onPause, so the two Baidu calls pair up.
		StatService.onPageStart(getActivity(), "看懂报告单");
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "看懂报告单");

	}
}
