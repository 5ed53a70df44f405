/*
 * Runs the main screen: a SlideHolder side menu with eight tiles, each of which puts a new
 * fragment into content_frame through init and sets the header title and the right button. Touch
 * events reach every registered MyOnTouchListener before normal dispatch. The back key opens a
 * confirm dialog. On confirm, it marks the first unflagged TxBena row, or creates one for seven
 * days ahead at 09:00, schedules it with cjclock and then exits through MyApplication. Tile sizes
 * come from the screen metrics read in onCreate.
 */
package yd.view.cjt.left;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import yd.view.cjt.MyApplication;
import yd.view.cjt.R;
import yd.view.cjt.Tiwen;
import yd.view.cjt.data.bean.TxBena;
import yd.view.cjt.data.service.Alarmreceiver;
import yd.view.cjt.fragment.Fragment_eight;
import yd.view.cjt.fragment.Fragment_five;
import yd.view.cjt.fragment.Fragment_four;
import yd.view.cjt.fragment.Fragment_one;
import yd.view.cjt.fragment.Fragment_seven;
import yd.view.cjt.fragment.Fragment_six;
import yd.view.cjt.fragment.Fragment_three;
import yd.view.cjt.fragment.Fragment_two;

/**
 * 
 * 侧滑上面的activity
 * 
 */
public class SlideActivity extends FragmentActivity implements View.OnClickListener {
	private SlideHolder mSlideHolder;
	private Fragment mContent;
	private ImageButton left, right;
	private TextView head;
	public int displayWidth, displayHeight;
	View ry;
	private View one_BtnLayout;
	private View two_BtnLayout;
	private View three_BtnLayout;
	private View four_BtnLayout;
	private View five_BtnLayout;
	private View six_BtnLayout;
	private View seven_BtnLayout;
	private View eight_BtnLayout;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private EditText chenghu, haoma;
	/**
	 * Listeners are called in the order they were registered; one added twice is called twice, and
	 * unregister removes only its first entry.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(
			10);

	// 回调接口，用于onTouchEvent事件的分发
	public interface MyOnTouchListener {
		public boolean onTouch(MotionEvent ev);
	}

	// 分发onTouchEvent事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Listener return values are ignored, so a listener cannot consume the event; every event
		// still goes on to super.
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}

	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ShareSDK.stopSDK(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide);
		// Registers with the application object, whose exit() the back-key confirm path calls to
		// close the app.
		MyApplication.getInstance().addActivity(this);
		head = (TextView) findViewById(R.id.head_titleName);
		chenghu = (EditText) findViewById(R.id.yyetname);
		haoma = (EditText) findViewById(R.id.yyettel);
		ry = findViewById(R.id.head_title);
		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		right = (ImageButton) findViewById(R.id.head_BtnRight);
		mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
		fragmentManager = getSupportFragmentManager();
		// 显示左侧按钮
		left.setVisibility(View.VISIBLE);
		head.setText(getResources().getString(R.string.onename));
		// Tile one's fragment is shown first, matching the title set just above.
		init(new Fragment_one());

		one_BtnLayout = findViewById(R.id.one_BtnLayout);
		one_BtnLayout.setOnClickListener(this);
		two_BtnLayout = findViewById(R.id.two_BtnLayout);
		two_BtnLayout.setOnClickListener(this);
		three_BtnLayout = findViewById(R.id.three_BtnLayout);
		three_BtnLayout.setOnClickListener(this);
		four_BtnLayout = findViewById(R.id.four_BtnLayout);
		four_BtnLayout.setOnClickListener(this);
		five_BtnLayout = findViewById(R.id.five_BtnLayout);
		five_BtnLayout.setOnClickListener(this);
		six_BtnLayout = findViewById(R.id.six_BtnLayout);
		six_BtnLayout.setOnClickListener(this);
		seven_BtnLayout = findViewById(R.id.seven_BtnLayout);
		seven_BtnLayout.setOnClickListener(this);
		eight_BtnLayout = findViewById(R.id.eight_BtnLayout);
		eight_BtnLayout.setOnClickListener(this);
		// Each tile gets 41% of the screen width and 19.5% of its height, and the +0.5f rounds to
		// nearest: on 1080x1920, 442.8+0.5 gives 443 and 374.4+0.5 gives 374.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (0.41f * displayWidth + 0.5f),
				(int) (0.195f * displayHeight + 0.5f));
		// One LayoutParams instance is shared by all eight tiles, so they always match in size.
		one_BtnLayout.setLayoutParams(params);
		two_BtnLayout.setLayoutParams(params);
		three_BtnLayout.setLayoutParams(params);
		four_BtnLayout.setLayoutParams(params);
		five_BtnLayout.setLayoutParams(params);
		six_BtnLayout.setLayoutParams(params);
		seven_BtnLayout.setLayoutParams(params);
		eight_BtnLayout.setLayoutParams(params);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				(int) (0.09f * displayHeight + 0.5f));
		Log.i("aa", ((int) (0.09f * displayHeight + 0.5f)) + "gao");

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Flips the slide menu open or closed.
				mSlideHolder.toggle();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// onClick shows this button only for tile three and hides it for the other tiles.
				Intent in = new Intent(SlideActivity.this, Tiwen.class);
				startActivity(in);
			}
		});

	}

	
	/**
	 * 
	 * fragment的初始化和切换
	 */

	public void init(Fragment fragment) {
		// replace removes whatever fragment is in content_frame. The transaction is not added to
		// the back stack, so the back key never returns to a previous fragment.
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * 
	 * @param view
	 *            侧滑菜单上面的点击事件
	 */
	@Override
	public void onClick(View view) {
		// Each tap builds a fresh fragment, so tapping the same tile again recreates it. Views
		// with any other id leave newContent null and do nothing.
		Fragment newContent = null;
		switch (view.getId()) {
		case R.id.one_BtnLayout:
			newContent = new Fragment_one();
			head.setText(getResources().getString(R.string.onename));
			right.setVisibility(View.GONE);
			// Flips the menu before the new content is committed.
			this.mSlideHolder.toggle();
			init(newContent);
			break;
		case R.id.two_BtnLayout:
			newContent = new Fragment_two();
			head.setText(getResources().getString(R.string.twoname));
			right.setVisibility(View.GONE);
			this.mSlideHolder.toggle();
			init(newContent);
			break;
		case R.id.three_BtnLayout:
			newContent = new Fragment_three();
			head.setText(getResources().getString(R.string.threename));
			right.setVisibility(View.VISIBLE);
			this.mSlideHolder.toggle();
			init(newContent);
			break;
		case R.id.four_BtnLayout:
			newContent = new Fragment_four();
			head.setText(getResources().getString(R.string.fourname));
			right.setVisibility(View.GONE);
			this.mSlideHolder.toggle();
			init(newContent);
			break;
		case R.id.five_BtnLayout:
			newContent = new Fragment_five();
			head.setText(getResources().getString(R.string.fivename));
			right.setVisibility(View.GONE);
			this.mSlideHolder.toggle();
			init(newContent);
			break;
		case R.id.six_BtnLayout:
			// Only tiles six and seven report a StatService event, each with a count of 1.
			StatService.onEvent(this, "swt", "pass", 1);
			newContent = new Fragment_six();
			head.setText(getResources().getString(R.string.zxname));
			right.setVisibility(View.GONE);
			this.mSlideHolder.toggle();
			init(newContent);
			break;
		case R.id.seven_BtnLayout:
			StatService.onEvent(this, "yuyue", "pass", 1);
			newContent = new Fragment_seven();
			head.setText(getResources().getString(R.string.yyname));
			right.setVisibility(View.GONE);
			this.mSlideHolder.toggle();
			init(newContent);
			break;
		case R.id.eight_BtnLayout:
			newContent = new Fragment_eight();
			head.setText(getResources().getString(R.string.infoname));
			right.setVisibility(View.GONE);
			this.mSlideHolder.toggle();
			init(newContent);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("aa", "leftdsa-----");
		// The repeat-count check keeps a held back key from opening a new dialog on every repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Log.i("aa", "leftdsa");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("退出")
					.setMessage("确定退出应用程序？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
							    // Cancel only closes the dialog; the app keeps running.
							    public void onClick(
										DialogInterface dialog, int which) {
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									SharedPreferences settings = getSharedPreferences(
											"time", MODE_PRIVATE);
									// num comes from the "time" preferences and defaults to 0;
									// cjclock uses it both as the alarm's extra and as its request
									// code offset.
									int num = settings.getInt("oneyznum", 0);
									Log.i("aa", "num" + num);
									DbUtils db = DbUtils
											.create(SlideActivity.this);
									try {
										// Selects rows whose tx_time is false. Only the first
										// returned row is flipped to true and scheduled, which
										// keeps it out of later queries.
										List<TxBena> userList = db
												.findAll(Selector
														.from(TxBena.class)
														.where("tx_time", "=",
																false));
										if (userList.size() != 0) {
											TxBena user = userList.get(0);
											user.setTx_time(true);
											db.update(user);
											// tx_two holds epoch milliseconds as a string, parsed
											// back to long for the alarm.
											cjclock(Long.valueOf(user.getTx_two()), num);
											Log.i("aa", "sli"
													+ new SimpleDateFormat(
															"yyyy-MM-dd HH:mm:ss")
															.format(Long.valueOf(userList
																	.get(0)
																	.getTx_two())));
										} else {
											// With no pending row, today's date is formatted as
											// yyyy-MM-dd and its year, month and day are parsed
											// back into the calendar.
											Calendar calendar = Calendar
													.getInstance();
											String today = new SimpleDateFormat(
													"yyyy-MM-dd")
													.format(calendar.getTime());
											calendar.set(Calendar.YEAR,
													Integer.valueOf(today
															.substring(0, 4)));
											calendar.set(Calendar.MONTH,
													Integer.valueOf(today
															.substring(5, 7)) - 1);
											// Adds seven days. Calendar is lenient by default, so
											// an out-of-range day such as 35 in a 30-day month
											// rolls over to day 5 of the next month.
											calendar.set(Calendar.DAY_OF_MONTH,
													Integer.valueOf(today
															.substring(8, 10)) + 7);
											// Clears the time to midnight, so the 3600 * 9 * 1000
											// = 32,400,000 ms added below puts the reminder at
											// 09:00.
											calendar.set(Calendar.HOUR_OF_DAY, 0);
											calendar.set(Calendar.MINUTE, 0);
											calendar.set(Calendar.SECOND, 0);
											calendar.set(Calendar.MILLISECOND, 0);
											TxBena user = new TxBena();
											user.setTx_two(calendar
													.getTimeInMillis()
													+ 3600 * 9*1000+"");
											Log.i("aa",
													"caaa"
															+ calendar
																	.getTimeInMillis());
											// Saved already flagged true, so this row is not
											// picked up as pending on the next exit.
											user.setTx_time(true);
											db.save(user);
											cjclock(Long.valueOf(user.getTx_two()), num);

											Log.i("aa",
													"sli"
															+ new SimpleDateFormat(
																	"yyyy-MM-dd HH:mm:ss")
																	.format(calendar
																			.getTimeInMillis()+ 3600 * 9*1000));
										}
									} catch (DbException e) {
										// A database failure only prints the trace; the exit below
										// still runs.
										e.printStackTrace();
									}

									// Runs after either branch, so confirming always exits even
									// when scheduling failed.
									MyApplication.getInstance().exit();

								}
							}).show();
			
			// Consumes the back press so the activity is not finished until the user confirms.
			// Other keys fall through to super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * @param triggerAtMillis
	 *            时间
	 * @param num
	 *            闹钟编号
	 */
	private void cjclock(long triggerAtMillis, int num) {
		try {
			// The receiver gets the alarm number as "alnum" and a fixed "sli" flag of 1.
			Intent intent = new Intent(this, Alarmreceiver.class);
			intent.putExtra("alnum", num);
			intent.putExtra("sli", 1);
			Log.i("aa", "num" + num);
			// The request code is num + 100, so num 0 gives 100; each alarm number gets its own
			// PendingIntent slot.
			PendingIntent sender = PendingIntent.getBroadcast(this,
					num + 100, intent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// The time is wall-clock milliseconds. Setting an alarm again with the same
			// PendingIntent replaces the earlier one.
			alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
		} catch (Exception e) {
			// Any failure while building or setting the alarm is printed and skipped, so the
			// caller still exits.
			e.printStackTrace();
		}
	}
}
