/*
 * Pull-to-refresh list: a header container is added as the list's first row, and its content
 * height grows with downward drags while the list sits at its top, at 1.8 px of finger travel per
 * pixel of header. onTouchEvent measures each move and feeds it to updateHeaderHeight. On release,
 * reaching the refresh height switches to the refreshing state, calls onRefresh and keeps the
 * header open at that height; otherwise resetHeaderHeight collapses it. mPullRefreshing is the
 * shared flag: while it is set, drags no longer change the hint state and the header is held open,
 * until the caller calls stopRefresh.
 */
package yd.view.cjt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import yd.view.cjt.R;

/**
 * 下拉刷新的ListView。列表顶端往下拉时头部变高，超过REFRESH_HEIGHT_DP松手就刷新，
 * 不够就收回。没有底部视图，加载更多由各自的适配器处理。
 */
public class XListView extends ListView {

	/**
	 * onTouchEvent calls onRefresh once for each release that starts a refresh; the header stays
	 * open until stopRefresh.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Hint-text states; setState changes the text only when the state really changes.
	 */
	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_REFRESHING = 2;

	/** 松手即刷新的头部高度（dp） */
	private final static int REFRESH_HEIGHT_DP = 60;
	/** 拉动的阻尼：手指移动1.8像素头部长高1像素 */
	private final static float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private View mHeaderViewContent;
	private TextView mHintTextView;
	private TextView mHeaderTimeView;

	/**
	 * Release threshold in pixels, derived from REFRESH_HEIGHT_DP and the screen density.
	 */
	private int mRefreshHeight;
	private int mState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	/**
	 * -1 means no gesture is in progress; it is reset on up or cancel.
	 */
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Rounds to the nearest pixel: density 2.0 gives 120.5, stored as 120; density 1.33 gives
		// 80.3, stored as 80.
		mRefreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		// 头部布局放进自己的容器里，这样内容部分一定有LayoutParams可以改高度
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.xlistview_header, mHeaderView);
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHintTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Starts collapsed, so only a pull makes the header visible.
		setVisibleHeight(0);
		mHintTextView.setText(R.string.xlistview_header_hint_normal);
		// The header becomes list position 0, so getFirstVisiblePosition() == 0 means the header
		// row is on screen.
		addHeaderView(mHeaderView);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the content's layout space, and with the flag off, touches no longer
		// resize it.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 结束刷新：收回头部，恢复"下拉刷新" */
	public void stopRefresh() {
		// The flag is cleared before resetHeaderHeight so that it collapses to 0 rather than
		// holding at the refresh height.
		mPullRefreshing = false;
		setState(STATE_NORMAL);
		resetHeaderHeight();
	}

	/** 没有底部视图，加载更多的状态由适配器自己显示，这里无事可做 */
	public void stopLoadMore() {
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	private int getVisibleHeight() {
		// Reads the height last set through setVisibleHeight, not a measured height.
		return mHeaderViewContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderViewContent.getLayoutParams();
		// Clamped at 0 so pulling back up stops at fully collapsed, and a negative value never
		// reaches LayoutParams, where -1 and -2 mean MATCH_PARENT and WRAP_CONTENT.
		lp.height = Math.max(height, 0);
		mHeaderViewContent.setLayoutParams(lp);
	}

	private void setState(int state) {
		if (state == mState) {
			return;
		}
		switch (state) {
		case STATE_NORMAL:
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			mHintTextView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		mState = state;
	}

	private void updateHeaderHeight(float delta) {
		// The cast drops fractions: a 1.5 px move, damped to 0.83, adds nothing.
		setVisibleHeight((int) delta + getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// While refreshing, the state stays REFRESHING whatever the height.
			setState(getVisibleHeight() >= mRefreshHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list pinned at its top while the header grows.
		setSelection(0);
	}

	/** 松手后：刷新中停在刷新高度，否则收起 */
	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		// With a refresh height of 120, a header at 200 drops to 120, while one at 90 stays at 90.
		if (mPullRefreshing && height > mRefreshHeight) {
			setVisibleHeight(mRefreshHeight);
		} else if (!mPullRefreshing) {
			setVisibleHeight(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no ACTION_DOWN was seen since the last reset, this seeds mLastY so the first delta is
		// 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 第一项在顶端，往下拉或头部已经露出来
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// Damping: 90 px of finger travel adds 50 px of header.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Release logic only runs while the header row is on screen.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeight() >= mRefreshHeight) {
					mPullRefreshing = true;
					setState(STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs in both cases: it collapses the header, or holds it at the refresh height
				// when a refresh has started.
				resetHeaderHeight();
			}
			break;
		}
		// The list still handles every event itself, so normal scrolling continues.
		return super.onTouchEvent(ev);
	}
}
