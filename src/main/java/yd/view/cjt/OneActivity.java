/*
 * Shows one pregnancy week as three lists: reminder rows loaded from the database, checkup items
 * chosen by shuzhi, and the week's notes chosen by oneid. onCreate reads the extras and fills the
 * two static lists once. onResume stores the week in the yz_id preferences and reloads the
 * reminder rows every time, so rows saved in the screens opened from here appear on return. The
 * list extra is passed unchanged to every screen started from this one.
 */
package yd.view.cjt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import yd.view.cjt.data.adapter.OneAdapter;
import yd.view.cjt.data.adapter.TwoAdapter;
import yd.view.cjt.data.bean.User;
import yd.view.cjt.tools.CjtxActivity;
import yd.view.cjt.tools.JcActivity;

/**
 * One pregnancy week: the week's reminders (User rows), the checkup items when the week has a
 * checkup ("shuzhi" 1..12) and the notes for the week. "oneid" is the 0-based week.
 */
public class OneActivity extends Activity {
	TextView head, text_tx, text_xm, text_sx;
	ListView list_tx, list_xm, list_sx;
	ImageButton left, right;
	/**
	 * oneid indexes YT directly, so it must be 0..39; shuzhi is 0 for a week without a checkup,
	 * else 1..12, and indexes CJ as shuzhi - 1.
	 */
	int oneid, shuzhi;
	/**
	 * Received from the caller and only forwarded to the screens opened from here.
	 */
	ArrayList<String> list;
	List<User> users;
	TwoAdapter adapter;

	// 每周注意事项
	static final int[] YT = { R.array.yt1, R.array.yt2, R.array.yt3, R.array.yt4, R.array.yt5,
			R.array.yt6, R.array.yt7, R.array.yt8, R.array.yt9, R.array.yt10, R.array.yt11,
			R.array.yt12, R.array.yt13, R.array.yt14, R.array.yt15, R.array.yt16, R.array.yt17,
			R.array.yt18, R.array.yt19, R.array.yt20, R.array.yt21, R.array.yt22, R.array.yt23,
			R.array.yt24, R.array.yt25, R.array.yt26, R.array.yt27, R.array.yt28, R.array.yt29,
			R.array.yt30, R.array.yt31, R.array.yt32, R.array.yt33, R.array.yt34, R.array.yt35,
			R.array.yt36, R.array.yt37, R.array.yt38, R.array.yt39, R.array.yt40 };
	// 第1到第12次产检的项目
	static final int[] CJ = { R.array.cj1, R.array.cj2, R.array.cj3, R.array.cj4, R.array.cj5,
			R.array.cj6, R.array.cj7, R.array.cj8, R.array.cj9, R.array.cj10, R.array.cj11,
			R.array.cj12 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_list);
		MyApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		// Missing extras default to 0, which gives week 1 and no checkup section.
		oneid = intent.getIntExtra("oneid", 0);
		shuzhi = intent.getIntExtra("shuzhi", 0);
		list = intent.getStringArrayListExtra("list");

		head = (TextView) findViewById(R.id.head_titleName);
		// The title is 1-based, so oneid 4 is shown as week 5.
		head.setText("孕" + (oneid + 1) + "周");
		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		left.setBackgroundResource(R.drawable.back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 右上角加号：添加提醒
		right = (ImageButton) findViewById(R.id.head_BtnRight);
		right.setBackgroundResource(R.drawable.jiahao);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(OneActivity.this, TxActivity.class);
				i.putStringArrayListExtra("list", list);
				startActivity(i);
			}
		});

		text_tx = (TextView) findViewById(R.id.onetext_tx);
		list_tx = (ListView) findViewById(R.id.onelist_tx);
		text_xm = (TextView) findViewById(R.id.onetext_xm);
		list_xm = (ListView) findViewById(R.id.onelist_xm);
		text_sx = (TextView) findViewById(R.id.onetext_sx);
		list_sx = (ListView) findViewById(R.id.onelist_sx);

		// Weeks without a checkup hide the items title and list.
		if (shuzhi == 0) {
			text_xm.setVisibility(View.GONE);
			list_xm.setVisibility(View.GONE);
		} else {
			// For example shuzhi 3 loads CJ[2], which is R.array.cj3.
			list_xm.setAdapter(new OneAdapter(this, getResources().getStringArray(CJ[shuzhi - 1])));
		}
		// oneid 0 loads YT[0], the R.array.yt1 notes.
		list_sx.setAdapter(new OneAdapter(this, getResources().getStringArray(YT[oneid])));

		// Row 0 is the checkup reminder, row 1 the preparation list, later rows are own reminders.
		list_tx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				if (position == 0) {
					i.setClass(OneActivity.this, CjtxActivity.class);
				} else if (position == 1) {
					i.setClass(OneActivity.this, JcActivity.class);
				} else {
					i.setClass(OneActivity.this, TxActivity.class);
					i.putExtra("flag", true);
					// Only this branch sets flag and listid; listid is the raw list position, so
					// the first own reminder arrives as 2, not 0.
					i.putExtra("listid", position);
				}
				i.putStringArrayListExtra("list", list);
				startActivity(i);
			}
		});
	}

	/**
	 * TwoAdapter fixes its row count when built, so the rows are queried again and a new adapter
	 * is set every time the screen comes back.
	 */
	private void showUsers() {
		// Cleared first so a failed query leaves null and the empty-list fallback below applies,
		// rather than the rows from the previous visit.
		users = null;
		try {
			DbUtils db = DbUtils.create(this);
			// Selects only this week's rows by matching the yznum column against oneid.
			users = db.findAll(Selector.from(User.class).where("yznum", "=", oneid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The table may not exist yet when opened from a notification.
		if (users == null) {
			users = new ArrayList<User>();
		}
		adapter = new TwoAdapter(this, users, oneid);
		list_tx.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// TxActivity, CjtxActivity and JcActivity read the week from here, so it is written each
		// time this page comes to the front.
		SharedPreferences sp = getSharedPreferences("yz_id", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("yznum", oneid);
		// commit() writes synchronously, so the week is stored before showUsers runs and before
		// any screen started from here can read it.
		editor.commit();
		showUsers();
		// Page start here and page end in onPause use the same page name so StatService can pair
		// them.
		StatService.onPageStart(this, "孕周详情");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "孕周详情");
	}
}
