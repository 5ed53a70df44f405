/*
 * Shows one question and its reply as a two-row list. onCreate picks the title from the boolean
 * "head" extra, reads a OneBean from the "ob" extra and hands it to LvAdapter. Row 0 shows the
 * question text, its title and the asker icon; row 1 shows the first answer, or nothing. Row
 * widths come from the screen width that LoadActivity stored in the "time" preferences, and
 * onResume and onPause bracket the page for StatService.
 */
package yd.view.cjt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import yd.view.cjt.data.module.OneBean;

public class AnswerActivity extends Activity {

	ListView lv;
	TextView head;
	ImageButton left;
	TableRow row;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen before the default handling runs; other keys only get that.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer);
		lv = (ListView) findViewById(R.id.answer_listid);
		MyApplication.getInstance().addActivity(this);
		head = (TextView) findViewById(R.id.head_titleName);
		boolean b = this.getIntent().getBooleanExtra("head", false);
		if (b) {
			head.setText("我的提问");
		} else {
			head.setText(getResources().getString(R.string.threename));
		}
		Intent intent = getIntent();
		Bundle b1 = intent.getExtras();
		// The caller has to put a OneBean under "ob", because the adapter reads it for every row
		// it draws.
		OneBean ob = b1.getParcelable("ob");

		LvAdapter adapter = new LvAdapter(AnswerActivity.this, ob);
		lv.setAdapter(adapter);

		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		left.setBackgroundResource(R.drawable.back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Fixed two-row adapter over a single OneBean; getItem and getItemId return placeholders, so
	 * only getView carries data.
	 */
	class LvAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private OneBean ob;

		public LvAdapter(Context context, OneBean ob) {
			mInflater = LayoutInflater.from(context);
			this.ob = ob;
		}

		public int getCount() {
			// Row 0 is the question and row 1 is the reply; the count stays 2 even when there is
			// no reply, and in that case row 1 is hidden.
			return 2;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.answer_item, null);
			}

			// These are the screen sizes saved by LoadActivity; if they were never stored, width
			// is 0 and every width, margin and left padding below becomes 0.
			SharedPreferences sp = getSharedPreferences("time", MODE_PRIVATE);
			int height = sp.getInt("height", 0);
			int width = sp.getInt("width", 0);
			TextView content, week;
			TextView tx;
			content = (TextView) convertView
					.findViewById(R.id.answeritem_content);
			week = (TextView) convertView.findViewById(R.id.answeritem_week);
			tx = (TextView) convertView.findViewById(R.id.answeritem_tx);
			// Adding 0.5 before the int cast rounds to the nearest pixel. With width 720 the
			// content is 540 px wide, the title is 511 px wide with a 30 px left margin, and the
			// content's left padding is 40 px.
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					(int) (width * 0.75f + 0.5f), LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(
					(int) (width * 0.71f + 0.5f), LinearLayout.LayoutParams.WRAP_CONTENT);
			lps1.setMargins((int) (width * 0.042f + 0.5f), 0, 0, 0);
			content.setPadding((int) (width * 0.055f + 0.5f), 10, 10, 10);
			content.setLayoutParams(lps);
			week.setLayoutParams(lps1);
			if (position == 1) {
				// second row: the answer, if any
				int bottom = content.getPaddingBottom();
				int top = content.getPaddingTop();
				int right = content.getPaddingRight();
				int left = content.getPaddingLeft();
				if (ob.getAnswer().size() != 0) {
					content.setText(ob.getAnswer().get(0).getContent());
					content.setBackgroundResource(R.drawable.content);
					content.setPadding(left, top, right, bottom);
					tx.setBackgroundResource(R.drawable.ys);
					week.setVisibility(View.GONE);
				} else {
					week.setVisibility(View.GONE);
					tx.setVisibility(View.GONE);
					content.setVisibility(View.GONE);
				}
			} else {
				// first row: the question
				week.setVisibility(View.VISIBLE);
				tx.setVisibility(View.VISIBLE);
				content.setVisibility(View.VISIBLE);
				int bottom = content.getPaddingBottom();
				int top = content.getPaddingTop();
				int right = content.getPaddingRight();
				int left = content.getPaddingLeft();
				content.setText(ob.getContent());
				content.setBackgroundResource(R.drawable.answer_content);
				content.setPadding(left, top, right, bottom);
				week.setText(ob.getTitle());
				tx.setBackgroundResource(R.drawable.huanzhe);
			}

			return convertView;
		}

	}
	 public void onResume() {
		    super.onResume();
		    StatService.onPageStart(this, "问题回复");
		   }

		    public void onPause() {
		    super.onPause();
		    StatService.onPageEnd(this,"问题回复");
		    }
}
