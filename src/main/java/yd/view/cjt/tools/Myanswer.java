/*
 * Lists the user's own questions page by page and opens one in AnswerActivity when it is tapped.
 * onCreate loads page 1 with a progress dialog. When the adapter reports the footer through
 * onFoot, the next page is fetched, shown with the adapter's own footer indicator, and appended.
 * Paging stops once a page returns fewer than pageSize entries. Tapping an entry that has answers
 * also posts an update for its first answer's askid on a background thread, which signals its end
 * through handler to hide the progress dialog.
 */
package yd.view.cjt.tools;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import yd.view.cjt.AnswerActivity;
import yd.view.cjt.MyApplication;
import yd.view.cjt.R;
import yd.view.cjt.Tiwen;
import yd.view.cjt.data.ProActivity;
import yd.view.cjt.data.adapter.BoaiAdapter;
import yd.view.cjt.data.adapter.ScrollFootListener;
import yd.view.cjt.data.constants.Config;
import yd.view.cjt.data.constants.NetWorkHelper;
import yd.view.cjt.data.constants.ResultCode;
import yd.view.cjt.data.module.OneBean;
import yd.view.cjt.data.service.CallBack;
import yd.view.cjt.data.service.SysParameters;
import yd.view.cjt.data.util.HttpUtils;

public class Myanswer extends ProActivity implements ScrollFootListener{
	ImageButton left,right;
	TextView head;
	ListView listview;
	View headview;
	
	/**
	 * Set to true on the first footer load and never cleared, so from then on every load shows and
	 * hides the adapter's indicator instead of the dialog.
	 */
	private boolean onFoot=false;
	BoaiAdapter adapter;
	/**
	 * True once a page has come back short or empty, and onFoot then stops asking for more.
	 */
	private boolean isLoadOver;
	/**
	 * The next page number held by the activity. The parameter of getJsonResult shadows it, so the
	 * failure branches compare both values when they take a page back.
	 */
	private int pageIndex = 1;
	private List<OneBean> list;
	ArrayList<HashMap<String, Object>> hlst = new ArrayList<HashMap<String, Object>>();
	private int pageSize = 10;
	
	List<NameValuePair> params=new ArrayList<NameValuePair>();
	 /**
	  * Created on the main thread with no looper argument, so messages sent from postData's worker
	  * thread run on the UI thread. Message 0 hides the progress dialog, and any other value is
	  * ignored.
	  */
	 Handler handler=new Handler(){
		    @Override
		    public void handleMessage(Message msg)
		    {switch (msg.what) {
			case 0:
				hideProgress();
				break;
			default:
				break;
			}		}
		   };
		   

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wdlist);
		//加入主activity容器  
		MyApplication.getInstance().addActivity(this);
		headview=findViewById(R.id.wdlist_head);
		headview.setVisibility(View.VISIBLE);
		head = (TextView) findViewById(R.id.head_titleName);
		
		right=(ImageButton)findViewById(R.id.head_BtnRight);
		right.setBackgroundResource(R.drawable.tiwen);
		right.setVisibility(View.VISIBLE);
		
		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		left.setBackgroundResource(R.drawable.back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		listview = (ListView) findViewById(R.id.wdlistid);

		head.setText("我的提问");
		// The first page loads before onFoot is ever true, so it uses the progress dialog.
		getJsonResult(1);
		
		listview.setDivider(null);
		listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						OneBean ob=(OneBean) parent.getItemAtPosition(position);
						Intent i=new Intent(Myanswer.this,AnswerActivity.class);
						
						// Entries with no answers open without posting anything; otherwise the
						// first answer's askid is posted before the detail screen starts. Either
						// way, the bean and head=true are passed to AnswerActivity.
						if(ob.getAnswer().size()==0){
							Log.i("aa", ob.getTitle()+"+");

						}else{
						postData(ob.getAnswer().get(0).getAskid());
						}
						i.putExtra("ob", ob);
						i.putExtra("head", true);
						Myanswer.this.startActivity(i);
					}

				});
		
		right.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Myanswer.this, Tiwen.class));
			}
			
		});
	}

	
	@Override
	public void onFoot() {
		// pageIndex is advanced before the request; a failed load takes it back, so the next
		// scroll asks for that page again.
		if (!isLoadOver) {
			onFoot=true;
			getJsonResult(++pageIndex);
		}
	}

	private void getJsonResult(final int pageIndex) {// 网络请求
		if(HttpUtils.isNetworkAvailable(this)){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request form carries a fixed tid2 of 77, the page size, the page number and the
		// phone id from NetWorkHelper.
		params.add(new BasicNameValuePair("tid2", "77"));
		params.add(new BasicNameValuePair("count", new StringBuilder()
				.append(pageSize).toString()));
		params.add(new BasicNameValuePair("page", new StringBuilder().append(
				pageIndex).toString()));
		params.add(new BasicNameValuePair("apid",new StringBuilder().append
				(NetWorkHelper.phoneid(this)).toString()));
		
		if(onFoot){adapter.showprogress();
		}else{
		showProgress("正在获取数据......");}
	
		// The callback fills the list on code 200; any other code hides the progress indicator and
		// takes a next-page load back.
		SysParameters.doWithPageData(Config.one, params,
				OneBean.class, new CallBack() {
					@Override
					public void receive(int code, Object data) {
						if(onFoot){
						adapter.hideprogress();
						}else{
						hideProgress();}
						switch (code) {
						case ResultCode.RESULT_OK:
						
							list = (List<OneBean>) data;
							Log.i("shit", list.size()+"!!!!!!数据");
							// A short page ends paging. With pageSize 10, a page of 4 sets
							// isLoadOver, while a full page of 10 keeps it open.
							if (list == null || list.isEmpty() || list.size() < pageSize) {
								isLoadOver = true;
							} else {
								isLoadOver = false;
							}
							// Page 1, or the absence of an adapter, builds a fresh adapter and
							// registers this activity for footer events. Later pages are appended
							// to the existing adapter.
							if (adapter == null || pageIndex == 1) {
								adapter = new BoaiAdapter(Myanswer.this, list);
								adapter.setScrollFootListener(Myanswer.this);
								listview.setAdapter(adapter);
							} else {
								if (list != null && !list.isEmpty()) {
									adapter.addAll(list);
									}
							}
							
							break;
						default:
							// For example, if a request for page 3 fails, pageIndex becomes min(3,
							// 2) = 2 and the next footer asks for page 3 again. The min keeps a
							// value that is already lower from being raised.
							if (pageIndex > 1) Myanswer.this.pageIndex = Math.min(Myanswer.this.pageIndex, pageIndex - 1);
							break;
						}
					}
				});}else{
				// Without a network no request is made, and a next-page load is taken back the
				// same way as in the failure branch.
				if (pageIndex > 1) Myanswer.this.pageIndex = Math.min(Myanswer.this.pageIndex, pageIndex - 1);
				Toast.makeText(this, "无网络连接", 4).show();}

	}
	private void postData(final int id){
		 showProgress("正在提交数据......");
		// The form post runs off the UI thread because it blocks on the network.
		new Thread(){
			@Override
			public void run() {
				HttpPost httpRequest;
				try {
					List<NameValuePair> params=new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("apid",new StringBuilder().append
							(NetWorkHelper.phoneid(Myanswer.this)).toString()));
					// The form fields are the phone id, the action updateisread, tid2 77 and the
					// answer's askid.
					params.add(new BasicNameValuePair("ac", "updateisread"));
					params.add(new BasicNameValuePair("tid2", "77"));
					
					params.add(new BasicNameValuePair("id",String.valueOf(id)));
					
					httpRequest=new HttpPost("http://www.app.example/plus/askphone.php");
					httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
					HttpResponse headpng=new DefaultHttpClient().execute(httpRequest);
					if(headpng.getStatusLine().getStatusCode()==200)
					{
						// Hiding the progress dialog has to happen on the UI thread, so message 0
						// goes through the handler. A failed request sends it too.
						handler.sendEmptyMessage(0);
						
					}else{ Log.i("dd", "Error Response"+headpng.getStatusLine().toString());
						handler.sendEmptyMessage(0);}
				}catch (Exception e) {
					handler.sendEmptyMessage(0);
				}
				
			}
		}.start();
	}
	@Override
	public void onResume(){
		super.onResume();
	StatService.onPageStart(this, "我的问题回复页");
	}
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPageEnd(this, "我的问题回复页");
	}
}
