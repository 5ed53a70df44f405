/*
 * Adapts an array to WheelAdapter: each item's text is its toString(), and indices outside the
 * array give null, which WheelView skips.
 */
package yd.view.cjt.wheelview;

/**
 * 数组做数据源的滚轮适配器，条目文字为toString()
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}
}
