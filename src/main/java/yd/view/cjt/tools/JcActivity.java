/*
 * Shows a pre-examination checklist whose ticks are stored in a database row and restored when
 * each row is built. onCreate reads a week number from shared preferences, loads the User rows
 * with that yznum and takes the tick string from the second of them. The week number picks which
 * of two item arrays is listed. JcAdapter builds one row per item. Each toggle edits the shared
 * checkedIds string, writes it and a progress text back into that same User row, and saves the row
 * with db.update.
 */
package yd.view.cjt.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import yd.view.cjt.MyApplication;
import yd.view.cjt.R;
import yd.view.cjt.data.bean.User;
import yd.view.cjt.data.service.Seeion;

public class JcActivity extends Activity {

	TextView head;
	ImageButton left;
	ListView lv;
	/**
	 * Used for every week except 15, 23 and 36. It has six items, so row positions run 0 to 5.
	 */
	String[] jc1 = { "身份证", "穿宽松的衣物", "方便穿脱的鞋", "卫生纸", "记录用的笔和小本子",
			"伞、矿泉水" };
	/**
	 * Used for weeks 15, 23 and 36. It adds one item in front, giving seven rows with positions 0
	 * to 6.
	 */
	String[] jc2 = { "空腹", "身份证", "穿宽松的衣物", "方便穿脱的鞋", "卫生纸",
			"记录用的笔和小本子", "伞、矿泉水" };
	JcAdapter adapter;
	int yzid;
	DbUtils db;
	List<User> listuser;
	/**
	 * Holds the ticked row positions, one digit character each, in click order; ticking rows 0
	 * then 3 gives "03". Every toggle in the adapter edits this one string, and onCreate seeds it
	 * from the stored row.
	 */
	String checkedIds = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity before the key is handed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jc);
		MyApplication.getInstance().addActivity(this);
		head = (TextView) findViewById(R.id.head_titleName);
		head.setText("检查前准备");
		lv = (ListView) findViewById(R.id.list_jc);
		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		left.setBackgroundResource(R.drawable.back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 获得孕周id值
		SharedPreferences sp = getSharedPreferences("yz_id", Context.MODE_PRIVATE);
		// Defaults to 0 when no week was saved, and the query then matches rows with yznum 0.
		yzid = sp.getInt("yznum", 0);
		db = DbUtils.create(this);
		try {
			listuser = db
					.findAll(Selector.from(User.class).where("yznum", "=", yzid));
			// The second matching row (index 1) is the one that holds the tick state, and the
			// adapter reads and writes that same row.
			checkedIds = listuser.get(1).getIscheck();

		} catch (DbException e1) {
			e1.printStackTrace();
		}
		if (yzid != 15 && yzid != 23 && yzid != 36) {
			adapter = new JcAdapter(this, jc1,listuser);
		} else {
			adapter = new JcAdapter(this, jc2,listuser);
		}
		lv.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "检查前准备");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "检查前准备");
	}

	private class JcAdapter extends BaseAdapter {
		private Context context;
		private String[] names;
		private int count;
		private List<User> list;// 数据源

		public JcAdapter(Context context, String[] names,List<User> list) {
			super();
			this.context = context;
			// The row count is fixed by the array length, and getItem and getItemId both just
			// return the position.
			this.count = names.length;
			this.names = names;
			this.list=list;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are only built and restored when a new view is inflated; a recycled convertView
			// is returned as it is only for the position it was built for.
			if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag())) {
				convertView = LayoutInflater.from(context).inflate(R.layout.jc_item,
						null);
				convertView.setTag(position);
				TextView item = (TextView) convertView.findViewById(R.id.jcitem_text);
				LinearLayout ly = (LinearLayout) convertView
						.findViewById(R.id.jcitem_ly);
				final ToggleButton togbtn = (ToggleButton) convertView.findViewById(R.id.togglebtn);

				// The first row gets round_item1 and the last row round_item2, so the list reads
				// as one rounded block. Middle rows keep the layout's background.
				if (position == 0) {
					ly.setBackgroundResource(R.drawable.round_item1);
				} else {
					if (position == count - 1) {
						ly.setBackgroundResource(R.drawable.round_item2);
					}
				}
				item.setText(names[position]);
				togbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

							// Checking appends this row's digit, and unchecking removes it with
							// replace, which strips every copy of that digit. For jc1 with "03"
							// stored, unchecking row 0 leaves "3", and two becomes "1/6" followed
							// by Seeion.kong.
							if (togbtn.isChecked()) {
								String b=String.valueOf(position);
								checkedIds+=b;
								Log.i("aa", position+"sssss"+checkedIds);
								User u=list.get(1);
							// The progress text is the ticked count over the row count, for
							// example "2/6" plus Seeion.kong. The count comes from the string
							// length, so it relies on one character per ticked row.
							u.setTwo(checkedIds.length()+"/"+count+Seeion.kong);
							u.setIscheck(checkedIds);
							try {
								db.update(u);
							} catch (DbException e) {
								e.printStackTrace();
							}
									} else {
										checkedIds=checkedIds.replace(String.valueOf(position), "");
										Log.i("aa", checkedIds+"cc");
										User u=list.get(1);
										u.setTwo(checkedIds.length()+"/"+count+Seeion.kong);
										u.setIscheck(checkedIds);
										try {
											db.update(u);
										} catch (DbException e) {
											e.printStackTrace();
										}
									}
							}
				});

				// 根据已保存的勾选记录恢复当前项的开关状态
				if (list.get(1).getIscheck().equals("")) {
					// Nothing has been ticked yet, so the toggle is left as inflated.
					Log.i("aa", "zhemeizhi");

				} else {

					// Each stored character is compared with this row's position, and a match
					// rewrites the progress text and checks the toggle. setChecked does not run
					// the click listener, so restoring leaves checkedIds unchanged.
					for (int i = 0; i < list.get(1).getIscheck().length(); i++) {
						Log.i("aa", list.get(1).getIscheck().length() + "a");
						if (list.get(1).getIscheck().substring(i, i + 1)
								.equals(String.valueOf(position))) {
							User u=list.get(1);
							u.setTwo(list.get(1).getIscheck().length()+"/"+count+Seeion.kong);
							try {
								db.update(u);
							} catch (DbException e) {
								e.printStackTrace();
							} 
							togbtn.setChecked(true);
							
						}
					}
				}

			}
			return convertView;
		}

	}
}
