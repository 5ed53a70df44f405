/*
 * Checks reminder alarms from start to finish: an alarm's PendingIntent is fired, the single
 * notification it posts is read and tapped, and the week page it starts is built. The first test
 * exits at week 11 and expects the weekly reminder to name week 12. The second sets a checkup
 * reminder and a reminder of the user's own, stores one reminder whose time has passed, and
 * cancels every alarm to imitate a reboot. After BOOT_COMPLETED only the two future alarms may
 * come back, in time order.
 */
package yd.view.cjt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lidroid.xutils.DbUtils;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import yd.view.cjt.data.bean.User;
import yd.view.cjt.left.SlideActivity;
import yd.view.cjt.tools.CjtxActivity;

/** Job 9: the alarms' notifications, and setting the alarms again after boot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {

	@Test
	public void weeklyNotificationOpensTheWeekItNames() throws Exception {
		// 孕11周时退出：一周后的提醒说的是孕12周（第1次产检）
		SlideActivity slide = AppFlow.mainScreen(11);
		// Back followed by the exit confirmation is what schedules the weekly reminder.
		slide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.idle();

		// The notification text names the first checkup, and the page it opens is week 12.
		OneActivity week = fire(slide, "产检提醒本周将进行第1次产检。");
		assertEquals("孕12周", WeekTest.text(week, R.id.head_titleName));
		assertEquals("建档", WeekTest.text(WeekTest.row(week, R.id.onelist_xm, 0), R.id.onelistitem));
		assertEquals("第一次产检", WeekTest.text(WeekTest.row(week, R.id.onelist_sx, 0), R.id.onelistitem));
	}

	@Test
	public void bootSetsTheFutureAlarmsAgain() throws Exception {
		SlideActivity slide = AppFlow.mainScreen(12);
		ActivityController<OneActivity> page = WeekTest.openWeek(slide, 11);
		OneActivity one = page.get();
		// The first reminder row on the week-11 page opens CjtxActivity, where the checkup
		// reminder is switched on and its time is picked.
		WeekTest.tapRow(one, R.id.onelist_tx, 0);
		CjtxActivity cjtx = AppFlow.next(one, CjtxActivity.class);
		AppFlow.click(cjtx, R.id.cjtx_togbtn);
		AppFlow.click(cjtx, R.id.cjtx_ly1);
		// pickTime returns the trigger time it set, which is used below to find this alarm.
		long checkup = WeekTest.pickTime(cjtx, 2, 9, 30);
		AppFlow.click(one, R.id.head_BtnRight);
		TxActivity tx = AppFlow.next(one, TxActivity.class);
		AppFlow.click(tx, R.id.tx_lyly);
		// A second, custom reminder is set through TxActivity and saved with its text.
		long own = WeekTest.pickTime(tx, 3, 8, 0);
		((EditText) tx.findViewById(R.id.tx_sj)).setText("量血压");
		AppFlow.click(tx, R.id.tx_btn);
		// 一条时间已过的提醒：开机后不再设
		User past = new User();
		// This row is flagged on, but its time is 3,600,000 ms (one hour) in the past, so boot
		// must not set an alarm for it.
		past.setOne("已过");
		past.setTwo(String.valueOf(new Date().getTime() - 3600000));
		past.setYznum(11);
		past.setTime(true);
		DbUtils.create(slide).save(past);

		// 重启清掉了所有闹钟和 PendingIntent
		AlarmManager am = (AlarmManager) slide.getSystemService(Context.ALARM_SERVICE);
		// Both the alarm and its PendingIntent are cancelled, so nothing from before the reboot is
		// left to match.
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			am.cancel(a.operation);
			a.operation.cancel();
		}
		// The boot broadcast goes through the application context, as the system would send it.
		slide.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppFlow.idle();
		// Only the checkup and custom reminders are set again, and the past reminder is not.
		assertEquals(2, shadowOf(am).getScheduledAlarms().size());
		assertEquals(checkup, shadowOf(am).peekNextScheduledAlarm().triggerAtTime);
		// Firing takes the checkup alarm off the queue, so the peek afterwards sees the custom
		// reminder.
		OneActivity week = fire(slide, "产检提醒本周将进行第1次产检，距离第2次产检还有4周");
		assertEquals("孕12周", WeekTest.text(week, R.id.head_titleName));
		assertEquals(own, shadowOf(am).peekNextScheduledAlarm().triggerAtTime);
		fire(slide, "提醒:量血压");
	}

	/**
	 * Fires the next alarm the app set, checks the one notification shown, taps it and returns the
	 * week page it opens.
	 */
	private static OneActivity fire(Context c, String text) throws Exception {
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		// getNextScheduledAlarm removes the alarm from the shadow's list, while
		// peekNextScheduledAlarm leaves it in place.
		ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		alarm.operation.send();
		AppFlow.idle();
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(text, shadowOf(shown.get(0)).getContentText().toString());
		// Tapping the notification starts OneActivity through the application, so the started
		// intent is read from the application's shadow.
		shown.get(0).contentIntent.send();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OneActivity.class.getName(), open.getComponent().getClassName());
		// The intent is only recorded, so the page is built from it here.
		return Robolectric.buildActivity(OneActivity.class, open).setup().get();
	}
}
