/*
 * Keeps every activity that registers itself in one list held by the application object, so exit()
 * can finish them all at once; the screens call addActivity in their onCreate.
 */
package yd.view.cjt;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

import yd.view.cjt.data.BoaiApplication;

/**
 * 应用入口:记下打开过的activity,退出时一并关闭
 */
public class MyApplication extends BoaiApplication {
	private List<Activity> activityList = new LinkedList<Activity>();

	public static MyApplication getInstance() {
		return (MyApplication) getApplication();
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 遍历所有Activity并finish
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
