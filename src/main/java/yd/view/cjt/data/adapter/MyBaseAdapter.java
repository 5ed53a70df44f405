/*
 * Holds the row list, the footer-progress flag and a scroll-to-end listener for subclasses; each
 * change to what is shown calls notifyDataSetChanged. list is never created here, so a subclass
 * must assign it before addAll runs.
 */
package yd.view.cjt.data.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 分页列表的公共部分:数据、底部加载进度和滑到底部的监听
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	protected List list;
	protected boolean isShowProgress;
	protected ScrollFootListener listener;

	public void showprogress() {
		isShowProgress = true;
		notifyDataSetChanged();
	}

	public void hideprogress() {
		isShowProgress = false;
		notifyDataSetChanged();
	}

	public void addAll(List data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	public void setScrollFootListener(ScrollFootListener listener) {
		this.listener = listener;
	}
}
