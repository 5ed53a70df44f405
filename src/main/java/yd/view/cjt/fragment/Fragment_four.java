/*
 * Shows a tools menu whose three buttons each open a separate activity. The layout is inflated in
 * onCreateView, and the buttons are found in onActivityCreated, where getView() already returns
 * that layout. onResume and onPause report the page to StatService.
 */
package yd.view.cjt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.mobstat.StatService;

import yd.view.cjt.R;
import yd.view.cjt.tools.AboActivity;
import yd.view.cjt.tools.SgActivity;
import yd.view.cjt.tools.TzActivity;

public class Fragment_four extends Fragment {
	Button btn1, btn2, btn3;

	/**
	 * Each listener only starts its activity; no data is passed in the intents.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		btn1 = (Button) getView().findViewById(R.id.one_btn1);
		btn2 = (Button) getView().findViewById(R.id.one_btn2);
		btn3 = (Button) getView().findViewById(R.id.one_btn3);
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), TzActivity.class));
			}
		});
		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AboActivity.class));
			}
		});
		btn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SgActivity.class));

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_four, container, false);
		return view;
	}
	/**
	 * The same label is used in onPause so the start and end are counted as one page view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "实用工具");
	}

	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "实用工具");
	}
}
