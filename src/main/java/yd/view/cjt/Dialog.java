/*
 * Pop-up picker of 40 numbered week labels, shown as a window near the top of the screen. The
 * "diaid" extra decides how far down the window sits and which class is set on the result intent.
 * A tapped row returns its label under "yz" through setResult, and any touch no child consumes
 * closes the window.
 */
package yd.view.cjt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;

import yd.view.cjt.fragment.Fragment_seven;

public class Dialog extends Activity {
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	String[] items;
	ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	ListView list;
	LinearLayout lyid;

	public void onAttachedToWindow() {

		super.onAttachedToWindow();

		View view = getWindow().getDecorView();

		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view
				.getLayoutParams();

		// With gravity TOP, y is the distance from the top: on a 1280 px display, diaid 2 gives
		// 576 px and any other value gives 192 px.
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		int a = getIntent().getIntExtra("diaid", 0);
		if (a == 2) {
			lp.y = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.45f + 0.5f);
		} else {
			lp.y = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.15f + 0.5f);
		}

		// Changes to the decor view's params take effect only after updateViewLayout passes them
		// to the window manager.
		getWindowManager().updateViewLayout(view, lp);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupmenu);
		MyApplication.getInstance().addActivity(this);
		lyid = (LinearLayout) findViewById(R.id.pop_lyid);

		list = (ListView) findViewById(R.id.poplistid);

		// Labels are numbered 1 to 40, so row position arg2 maps back to number arg2+1 in the
		// result.
		for (int i = 1; i < 41; i++) {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("text", "怀孕" + i + "周");
			al.add(hm);
		}
		SimpleAdapter sp = new SimpleAdapter(Dialog.this, al,
				R.layout.pop_item, new String[] { "text" },
				new int[] { R.id.pop_item });
		list.setAdapter(sp);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent();
				int b = getIntent().getIntExtra("diaid", 0);
				if (b == 2) {
					// The class is only recorded on the returned intent; nothing is started here,
					// and setResult hands the intent to the activity that started this one for a
					// result.
					i.setClass(Dialog.this, Fragment_seven.class);
				} else {
					i.setClass(Dialog.this, Tiwen.class);
				}
				i.putExtra("yz", "怀孕" + (arg2 + 1) + "周");
				setResult(RESULT_OK, i);

				finish();
			}
		});

	}

}
