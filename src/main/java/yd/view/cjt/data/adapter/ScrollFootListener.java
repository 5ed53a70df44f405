/*
 * Callback that the adapters invoke when their last data row is drawn, to request more.
 */
package yd.view.cjt.data.adapter;

//监听滑动到了尾部,可能需要做的一些其他事情
public interface ScrollFootListener {
	public void onFoot();
}
