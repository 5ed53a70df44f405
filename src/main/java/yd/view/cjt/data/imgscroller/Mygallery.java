/*
 * A Gallery subclass with only the XML-inflation constructor and no added behavior.
 */
package yd.view.cjt.data.imgscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 百科页顶部轮播图用的Gallery
 */
public class Mygallery extends Gallery {

	public Mygallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
