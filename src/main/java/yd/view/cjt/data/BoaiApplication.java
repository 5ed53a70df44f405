/*
 * Saves the running Application in a static field during onCreate; getApplication returns null
 * before that runs.
 */
package yd.view.cjt.data;

import android.app.Application;

public class BoaiApplication extends Application {

	public static BoaiApplication self;
	public static BoaiApplication getApplication() {
		return self;
	}

	@Override
	public void onCreate() {	
		super.onCreate();
		self = this;
	}	
}
