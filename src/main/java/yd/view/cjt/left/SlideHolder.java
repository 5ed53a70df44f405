/*
 * Lays out its two children itself: measuring sizes the menu only while it is visible, and layout
 * puts the menu at the left and shifts the content by the menu width when open. toggle flips both
 * state and visibility, then requests a new pass.
 */
package yd.view.cjt.left;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单容器：第一个子视图是菜单，第二个是内容。
 * toggle()打开菜单时内容右移一个菜单宽度、菜单可见；再toggle()内容回来、菜单隐藏（GONE）。
 * 开始时菜单是关着的，没有动画。
 */
public class SlideHolder extends ViewGroup {

	/** 菜单宽度占容器宽度的比例（菜单一行两个各占屏宽41%的格子） */
	private static final float MENU_RATIO = 0.85f;

	private boolean mOpened = false;

	public SlideHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Hidden after inflation so the first pass lays out the content alone at x 0; at least two
		// children are required.
		getChildAt(0).setVisibility(View.GONE);
	}

	/** 打开或关闭菜单 */
	public void toggle() {
		mOpened = !mOpened;
		getChildAt(0).setVisibility(mOpened ? View.VISIBLE : View.GONE);
		requestLayout();
		invalidate();
	}

	private int getMenuWidth() {
		// Rounded to nearest: in a 720-pixel container, 720 * 0.85 = 612, and adding 0.5 still
		// truncates to 612.
		return (int) (getMeasuredWidth() * MENU_RATIO + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Takes the parent's sizes as given, whatever the spec mode.
		setMeasuredDimension(width, height);
		View menu = getChildAt(0);
		View content = getChildAt(1);
		if (menu.getVisibility() != View.GONE) {
			menu.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = getMenuWidth();
		View menu = getChildAt(0);
		View content = getChildAt(1);
		if (menu.getVisibility() != View.GONE) {
			menu.layout(0, 0, menuWidth, height);
		}
		// The content keeps its full width when shifted, so part of it lies past the right edge
		// while the menu is open.
		int offset = mOpened ? menuWidth : 0;
		content.layout(offset, 0, offset + width, height);
	}
}
