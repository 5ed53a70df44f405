package yd.view.cjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import yd.view.cjt.data.bean.User;
import yd.view.cjt.data.service.AlarmInitReceiver;
import yd.view.cjt.data.service.Alarmreceiver;
import yd.view.cjt.left.SlideActivity;

/** Job 9: the alarms' notifications and setting the alarms again after boot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {

	@Test
	public void alarmShowsTheNotificationOfItsKind() {
		SlideActivity slide = AppFlow.mainScreen(12);
		Context app = slide.getApplicationContext();
		// 第12周的日期，与从日历点进去时一样
		ArrayList<String> days = WeekTest.openWeek(slide, 11).get().list;

		// 每周倒计时（alnum 是1起的本周，通知说的是下一周）
		Intent open = alarm(app, 11, 1, null, "产检提醒本周将进行第1次产检。");
		assertEquals(12, open.getIntExtra("oneid", -1));
		assertEquals(1, open.getIntExtra("shuzhi", -1));
		// 非产检周：下一次是第16周的第2次产检
		alarm(app, 12, 1, null, "产检提醒距离第2次产检还有3周");

		open = alarm(app, 11, 2, "B超复查", "提醒:B超复查");
		assertEquals(11, open.getIntExtra("oneid", -1));
		assertEquals(1, open.getIntExtra("shuzhi", -1));
		assertEquals(days, open.getStringArrayListExtra("list"));
		OneActivity one = Robolectric.buildActivity(OneActivity.class, open).setup().get();
		assertEquals("孕12周", WeekTest.text(one, R.id.head_titleName));

		open = alarm(app, 11, 0, null, "产检提醒本周将进行第1次产检，距离第2次产检还有4周");
		assertEquals(11, open.getIntExtra("oneid", -1));
		assertEquals(days, open.getStringArrayListExtra("list"));
	}

	@Test
	public void bootSetsTheFutureAlarmsAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		long now = new Date().getTime();
		DbUtils db = DbUtils.create(app);
		db.save(user(11, "已开启" + (now + 3600000), true));
		db.save(user(20, String.valueOf(now + 7200000), true));
		db.save(user(20, String.valueOf(now - 3600000), true));
		db.save(user(25, String.valueOf(now + 3600000), false));

		new AlarmInitReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm first = shadowOf(am).getNextScheduledAlarm();
		assertEquals(now + 3600000, first.triggerAtTime);
		Intent fire = shadowOf(first.operation).getSavedIntent();
		assertEquals(Alarmreceiver.class.getName(), fire.getComponent().getClassName());
		assertEquals(11, fire.getIntExtra("alnum", -1));
		ScheduledAlarm second = shadowOf(am).getNextScheduledAlarm();
		assertEquals(now + 7200000, second.triggerAtTime);
		assertEquals(20, shadowOf(second.operation).getSavedIntent().getIntExtra("alnum", -1));
		assertNull(shadowOf(am).getNextScheduledAlarm());
	}

	/** Delivers an alarm's broadcast; checks the one notification shown and returns what it opens. */
	private static Intent alarm(Context app, int alnum, int sli, String title, String text) {
		Intent i = new Intent(app, Alarmreceiver.class).putExtra("alnum", alnum).putExtra("sli", sli);
		if (title != null) {
			i.putExtra("title", title);
		}
		new Alarmreceiver().onReceive(app, i);
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(text, shadowOf(shown.get(0)).getContentText().toString());
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(OneActivity.class.getName(), open.getComponent().getClassName());
		return open;
	}

	private static User user(int week, String two, boolean time) {
		User u = new User();
		u.setOne("提醒");
		u.setTwo(two);
		u.setYznum(week);
		u.setIscheck("");
		u.setTime(time);
		return u;
	}
}
