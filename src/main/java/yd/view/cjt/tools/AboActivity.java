/*
 * Lets the user pick two parents' ABO blood types from two spinners and, on a button press, shows
 * which blood types their child can or cannot have. Each spinner's selection listener stores its
 * position in firstIndex or secondIndex, and the button handler reads both to pick one fixed
 * message. Page start and end are reported to the Baidu statistics service in onResume and
 * onPause.
 */
package yd.view.cjt.tools;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import yd.view.cjt.MyApplication;
import yd.view.cjt.R;

public class AboActivity extends Activity {
	ImageButton left;

	Spinner spinner1, spinner2;
	Button btn;
	TextView head, abo_text;
	/**
	 * Positions into bloodTypes for each parent: 0 is A, 1 is B, 2 is O and 3 is AB. Both start at
	 * 0, which matches the spinners' first item before any selection arrives.
	 */
	int firstIndex, secondIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abo);
		MyApplication.getInstance().addActivity(this);
		btn = (Button) findViewById(R.id.abo_btnsel);
		head = (TextView) findViewById(R.id.head_titleName);
		abo_text = (TextView) findViewById(R.id.abo_text);
		spinner1 = (Spinner) findViewById(R.id.abo_spinner1);
		spinner2 = (Spinner) findViewById(R.id.abo_spinner2);
		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		left.setBackgroundResource(R.drawable.back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// One adapter backs both spinners, so both list the same four entries in the same order
		// and their positions can be compared directly.
		adapter = new ArrayAdapter<>(
				this,
				android.R.layout.simple_spinner_item,
				bloodTypes);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter);
		spinner2.setAdapter(adapter);
		spinner1.setVisibility(View.VISIBLE);
		spinner2.setVisibility(View.VISIBLE);
		head.setText(getResources().getString(R.string.xx));
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0,
									   View arg1, int arg2, long arg3) {
				// Only the position is kept; the button handler maps it back to a blood type
				// through the order of bloodTypes.
				firstIndex = arg2;
				Log.i("aa", arg2 + "-----");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0,
									   View arg1, int arg2, long arg3) {
				secondIndex = arg2;
				Log.i("aa", arg2 + "+++++");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mixed pairs test both orders, so swapping the parents gives the same text, and
				// all 16 index combinations reach a branch. For example, A with O is (0, 2) or (2,
				// 0) and lands on the third branch.
				if (firstIndex == 0 && secondIndex == 0) {
					abo_text.setText("您的孩子的血型可能为 A 型或 O 型，不可能为 B 型 和 AB 型");
				} else if (firstIndex == 0 && secondIndex == 1 ||
						firstIndex == 1 && secondIndex == 0) {
					abo_text.setText("您的孩子的血型可能为 A 型、B 型、AB 型、O 型");
				} else if (firstIndex == 0 && secondIndex == 2 ||
						firstIndex == 2 && secondIndex == 0) {
					abo_text.setText("您的孩子的血型可能为 A 型或 O 型，不可能为 B 型 和 AB 型");
				} else if (firstIndex == 0 && secondIndex == 3 ||
						firstIndex == 3 && secondIndex == 0) {
					abo_text.setText("您的孩子的血型可能为 A 型 、B型 及 AB型之一，不可能为 O 型");
				} else if (firstIndex == 1 && secondIndex == 1) {
					abo_text.setText("您的孩子的血型可能为 B 型或 O 型，不可能为 A 型 和 AB 型");
				} else if (firstIndex == 1 && secondIndex == 2 ||
						firstIndex == 2 && secondIndex == 1) {
					abo_text.setText("您的孩子的血型可能为 B 型或 O 型，不可能为 A 型 和 AB 型");
				} else if (firstIndex == 1 && secondIndex == 3 ||
						firstIndex == 3 && secondIndex == 1) {
					abo_text.setText("您的孩子的血型可能为 A 型 、B型 及 AB型之一，不可能为 O 型");
				} else if (firstIndex == 2 && secondIndex == 2) {
					abo_text.setText("您的孩子的血型可能为 O 型，不可能为 A 型、B 型和 AB 型");
				} else if (firstIndex == 2 && secondIndex == 3 ||
						firstIndex == 3 && secondIndex == 2) {
					abo_text.setText("您的孩子的血型可能为 A 型或 B 型，不可能为 O 型 和 AB 型");
				} else if (firstIndex == 3 && secondIndex == 3) {
					abo_text.setText("您的孩子的血型可能为 A 型 、B型 及 AB型之一，不可能为 O 型");
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name must be passed to onPageStart and onPageEnd so the statistics service
		// pairs them into one visit.
		StatService.onPageStart(this, "血型测试");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "血型测试");
	}

	/**
	 * The order here fixes the meaning of the indices in the button handler, so reordering entries
	 * would change which message each pair shows.
	 */
	private static final String[] bloodTypes = new String[]{
			"A型", "B型", "O型", "AB型"
	};

	private ArrayAdapter<String> adapter;
}
