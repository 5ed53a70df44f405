/*
 * Supplies the integers minValue..maxValue inclusive; index i shows minValue + i, so min 1 and
 * index 7 give "08".
 */
package yd.view.cjt.wheelview;

/**
 * min到max的数字滚轮适配器，不足两位的前面补0（"08"），Integer.parseInt可还原数字
 */
public class NumericWheelAdapter implements WheelAdapter {

	private static final String FORMAT = "%02d";

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// %02d pads only up to two characters: 123 stays "123" and -5 stays "-5".
			return String.format(FORMAT, minValue + index);
		}
		return null;
	}
}
