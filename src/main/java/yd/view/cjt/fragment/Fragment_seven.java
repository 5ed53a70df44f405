/*
 * Shows a checkup booking form with name, phone, date and pregnancy week, and posts it as a
 * URL-encoded form to a fixed HTTPS endpoint. The week spinner is preselected from the "oneyznum"
 * value in the "time" preferences. Submit checks for empty fields, network and an 11-character
 * phone, then postData sends from a background thread and reports back through handler on the UI
 * thread. It casts its host to SlideActivity to register a touch listener that hides the keyboard.
 */
package yd.view.cjt.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import yd.view.cjt.R;
import yd.view.cjt.data.ProgresActivity;
import yd.view.cjt.data.constants.NetWorkHelper;
import yd.view.cjt.left.SlideActivity;

public class Fragment_seven extends ProgresActivity {

	EditText et1, et2, et3;
	TextView et4;
	/**
	 * sj is set only by the date picker and is what gets posted; time is read from the date field
	 * only to check that it is filled.
	 */
	String time, name, tel, sj, yz;
	String destUrl = "https://www.maternity-site.example/plus/tijiao.php?pagename=chanjian";
	private Spinner spinner;
	String[] spinnerItems, spinnerItemsAlt;

	Boolean spflag = true;

	Button tijiao;
	private ArrayAdapter<String> adapter, adapter1;
	SlideActivity.MyOnTouchListener mytouch;
	InputMethodManager imm;
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// The host calls this on touches; it hides the keyboard for both text fields and returns
		// false so the touch is not consumed.
		mytouch = new SlideActivity.MyOnTouchListener() {
			@Override
			public boolean onTouch(MotionEvent ev) {
				imm.hideSoftInputFromWindow(et1.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et2.getWindowToken(), 0);

				Log.i("aa", "--------------/");
				return false;
			}
		};

		((SlideActivity) getActivity()).registerMyOnTouchListener(mytouch);

		et1 = (EditText) getView().findViewById(R.id.yyetname);
		et2 = (EditText) getView().findViewById(R.id.yyettel);

		et4 = (TextView) getView().findViewById(R.id.yyettime);

		spinner = (Spinner) getView().findViewById(R.id.Spinner01);

		tijiao = (Button) getView().findViewById(R.id.yybtn);

		SharedPreferences sptime = getActivity().getSharedPreferences("time",
				Context.MODE_PRIVATE);

		// The stored week is one-based, so the spinner position is week minus one; week 20 selects
		// position 19.
		final int oneYzNum = sptime.getInt("oneyznum", 0);

		spinnerItems = getResources().getStringArray(R.array.yzspinner);

		spinnerItemsAlt = getResources().getStringArray(R.array.yzspinner1);

		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, spinnerItems);

		adapter1 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, spinnerItemsAlt);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);

		spinner.setSelection(oneYzNum - 1, true);

		yz = spinnerItems[oneYzNum - 1];

		// Touching the spinner restores the main list and the stored preselection, undoing the
		// switch to the alternate list after a successful submit; returning false lets the spinner
		// still open.
		spinner.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				spinner.setAdapter(adapter);

				spinner.setSelection(oneYzNum - 1, true);

				return false;

			}

		});

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// yz holds the week text that is sent as the "yunzhou" field.
				yz = spinnerItems[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

				yz = spinnerItems[oneYzNum - 1];

			}

		});

		// Any touch on the date field opens the picker; the field itself is not typed into.
		et4.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				showDialog();

				return false;
			}
		});

		tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				name = et1.getText().toString().trim();

				tel = et2.getText().toString().trim();

				time = et4.getText().toString().trim();

				// Checks run in order: empty fields, then connectivity, then phone length, and
				// only then is the form posted.
				if (name.equals("") || tel.equals("") || time.equals("")) {
					Toast.makeText(getActivity(), "请输入详细信息", 4000).show();

				} else {

					if (!NetWorkHelper.isNetworkConnected(getActivity())) {
						Toast.makeText(getActivity(), "请检查你的网络", 4000).show();
					} else {

						// Only the length is checked, so any 11 characters pass.
						if (tel.length() != 11) {
							Toast.makeText(getActivity(), "请输入正确的手机号码", 4000)
									.show();
						} else {

							postData();
						}

					}

				}

			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.yuyue, container, false);

		return view;

	}

	/**
	 * The picker opens on today's date.
	 */
	private void showDialog() {// 日期选择器
		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);

		int monthOfYear = c.get(Calendar.MONTH);

		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog date = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// The picker's month is zero-based, hence +1; parts are not zero-padded,
						// so month 2 day 5 gives year-3-5.
						sj = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

						et4.setText(sj);

					}

				}, year, monthOfYear, dayOfMonth);

		date.show();

	}

	/**
	 * Built on the main thread, so handleMessage runs on the UI thread. what 0 means the server
	 * answered 200. It clears the form and shows the alternate spinner list. what 1 means any
	 * other status.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideProgress();
				Toast.makeText(getActivity(), "提交成功!", 4000).show();

				et1.getText().clear();

				et2.getText().clear();
				spinner.setAdapter(adapter1);
				spinner.setSelection(0, true);
				et4.setText("");

				break;

			case 1:
				hideProgress();
				Toast.makeText(getActivity(), "提交失败!", 4000).show();
				break;

			default:
				break;

			}
		}

	};

	/**
	 * The request runs off the main thread, since Android forbids network calls there. The
	 * progress dialog is hidden on success and on failure.
	 */
	private void postData() {

		showProgress("正在提交数据......");

		new Thread() {

			public void run() {

				try {

					// Posted fields: the typed name and phone, the spinner week, the picked date,
					// and two fixed source and memo values.
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("name", name));

					params.add(new BasicNameValuePair("source", "android手机应用"));

					params.add(new BasicNameValuePair("tel", tel));

					params.add(new BasicNameValuePair("yunzhou", yz));

					params.add(new BasicNameValuePair("Memo1", "产检通"));

					params.add(new BasicNameValuePair("Yytime", sj));

					HttpEntityEnclosingRequestBase httpRequest = new HttpPost(
							destUrl);

					// Encodes the form as UTF-8 so the Chinese values reach the server intact.
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							"UTF-8"));

					HttpClient httpClient = new DefaultHttpClient();

					HttpResponse httpResponse = httpClient.execute(httpRequest);

					// Only status 200 counts as success; anything else is logged and reported.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {

						handler.sendEmptyMessage(0);

					} else {
						Log.i("dd", "Error Response"
								+ httpResponse.getStatusLine().toString());
						handler.sendEmptyMessage(1);
					}

				} catch (Exception e) {

					// Toasts must be shown on the main thread
					handler.post(new Runnable() {
						@Override
						public void run() {
							hideProgress();
							Toast.makeText(getActivity(), "提交失败!", 4000).show();
						}
					});

				}

			};

		}.start();

	}
	
	/**
	 * Starts the analytics page timer, and onPause ends it under the same page name.
	 */
	@Override
	public void onResume() {

		super.onResume();

		StatService.onPageStart(getActivity(), "产检预约");

	}

	@Override
	public void onPause() {

		super.onPause();

		StatService.onPageEnd(getActivity(), "产检预约");

	}

}
