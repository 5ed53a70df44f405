/*
 * Empty Activity subclass with no layout or behavior of its own.
 */
package yd.view.cjt;

import android.app.Activity;

public class MainActivity extends Activity {
	
}
