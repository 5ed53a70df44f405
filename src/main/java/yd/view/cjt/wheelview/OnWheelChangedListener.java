package yd.view.cjt.wheelview;

/**
 * 滚轮当前条目改变时的回调
 */
public interface OnWheelChangedListener {

	/**
	 * @param wheel 改变的滚轮
	 * @param oldValue 原来的条目下标
	 * @param newValue 新的条目下标
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
