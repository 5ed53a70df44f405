package yd.view.cjt.wheelview;

/**
 * 滚轮的数据源
 */
public interface WheelAdapter {

	/** 条目个数 */
	int getItemsCount();

	/** 第index个条目的文字，越界时返回null */
	String getItem(int index);
}
