/*
 * Turns a fired alarm into a status-bar notification that opens OneActivity for a given week.
 * onReceive reads the week from the alnum extra and the kind from sli, and loads saved dates and
 * counts from the time preferences. It then builds that week's list of day strings and dispatches:
 * sli 1 goes to addNot with the week plus one, sli 2 to addTx, and anything else to
 * addNotificaction. Each builder maps the week to a check-up number shuzhi and passes the week,
 * shuzhi, a close flag and the day list to OneActivity.
 */
package yd.view.cjt.data.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import yd.view.cjt.OneActivity;
import yd.view.cjt.R;

public class Alarmreceiver extends BroadcastReceiver {
	private int NOTIFICATION_ID = 1;
	/**
	 * Fields from here on are per-broadcast state set in onReceive and read by the notification
	 * builders, so the builders depend on onReceive having run first.
	 */
	String carName;
	SharedPreferences sptime;
	int savedIndex, totalWeeks;
	String time1, time2,title;
	String reminderText;
	ArrayList<String> list;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing alnum reads as week 0 and a missing sli as 0, which selects addNotificaction.
		int num = intent.getIntExtra("alnum", 0);
		int sli = intent.getIntExtra("sli", 0);
		sptime = context.getSharedPreferences("time", Context.MODE_PRIVATE);

		savedIndex = sptime.getInt("i", 0);
		title=intent.getStringExtra("title");
		// 总周数
		totalWeeks = sptime.getInt("sxnum", 0);
		time1 = sptime.getString("before1", "");
		time2 = sptime.getString("before2", "");
		list = buildDateRange(time1, time2, num);
		if (sli == 1) {
			// addNot gets the 1-based week, so its switch keys are one higher than those of the
			// other two builders (11 here becomes 12 there).
			addNot(context, num + 1);
		} else if(sli == 2){
			addTx(context, num);
		}else{
			addNotificaction(context, num);
		}

	}

	private void addNotificaction(Context context, int num) {
		int shuzhi = 0;
		// Maps a 0-based check-up week to check-up number 1 to 12; for example week 19 gives 3.
		// Any other week leaves shuzhi at 0.
		switch (num) {
		case 11:
			shuzhi = 1;
			break;
		case 15:
			shuzhi = 2;
			break;
		case 19:
			shuzhi = 3;
			break;
		case 23:
			shuzhi = 4;
			break;
		case 27:
			shuzhi = 5;
			break;
		case 29:
			shuzhi = 6;
			break;
		case 32:
			shuzhi = 7;
			break;
		case 34:
			shuzhi = 8;
			break;
		case 36:
			shuzhi = 9;
			break;
		case 37:
			shuzhi = 10;
			break;
		case 38:
			shuzhi = 11;
			break;
		case 39:
			shuzhi = 12;
			break;
		}
		// The text stored under car is appended after 产检提醒 in the notification body.
		carName = sptime.getString("car", "");
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.app;
		notification.tickerText = "产检提醒";

		// 声音
		notification.defaults = Notification.DEFAULT_SOUND;
		// Notification.FLAG_AUTO_CANCEL表示当通知被用户点击后，自动取消
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.audioStreamType = Notification.STREAM_DEFAULT;
		Intent i = new Intent(context, OneActivity.class);
		i.putExtra("oneid", num);
		i.putExtra("shuzhi", shuzhi);
		i.putExtra("close", true);
		// The day list built for this week in onReceive is passed along under list.
		i.putStringArrayListExtra("list", list);

		// All three kinds notify with the same NOTIFICATION_ID, so each one replaces whatever is
		// showing.
		// They also share one PendingIntent (same request code and target), so its extras are
		// replaced; with flags 0 a tap would open the week of an earlier notification.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 第二个PendingIntent，要传入当前要开启的activity，当用户点击了Notification时，就会触发PendingIntent
		notification.setLatestEventInfo(context, "产检通", "产检提醒" + carName,
				pendingIntent);
		// 显示通知
		manager.notify(NOTIFICATION_ID, notification);
	}

	private void addNot(Context context, int num) {
		int shuzhi = 0;
		// Same table as addNotificaction shifted by one week, so week 40 maps to 12.
		switch (num) {
		case 12:
			shuzhi = 1;
			break;
		case 16:
			shuzhi = 2;
			break;
		case 20:
			shuzhi = 3;
			break;
		case 24:
			shuzhi = 4;
			break;
		case 28:
			shuzhi = 5;
			break;
		case 30:
			shuzhi = 6;
			break;
		case 33:
			shuzhi = 7;
			break;
		case 35:
			shuzhi = 8;
			break;
		case 37:
			shuzhi = 9;
			break;
		case 38:
			shuzhi = 10;
			break;
		case 39:
			shuzhi = 11;
			break;
		case 40:
			Log.i("aa", "cccccc" + "c");
			shuzhi = 12;
			break;
		}

		// Check-up weeks announce their number. Week 40 and beyond get shuzhi 12 and the
		// last-check-up text, which matters past 40, where the switch left 0. Other weeks count
		// down; for example savedIndex 2, totalWeeks 20 and num 17 give 距离第3次产检还有3周.
		if (num == 12 || num == 16 || num == 20 || num == 24 || num == 28
				|| num == 30 || num == 33 || num == 35 || num == 37
				|| num == 38 || num == 39) {
			reminderText = "本周将进行第" + shuzhi + "次产检。";
		} else {
			if (num >= 39) {
				shuzhi = 12;
				reminderText = "本周将进行最后一次产检";
			} else {
				reminderText = "距离第" + (savedIndex + 1) + "次产检还有"
						+ (totalWeeks - num) + "周";
			}
		}
		Log.i("aa", num + "来了没有" + shuzhi + "ss" + totalWeeks);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.app;
		notification.tickerText = "产检提醒";

		// 声音
		notification.defaults = Notification.DEFAULT_SOUND;
		// Notification.FLAG_AUTO_CANCEL表示当通知被用户点击后，自动取消
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.audioStreamType = Notification.STREAM_DEFAULT;
		Intent i = new Intent(context, OneActivity.class);
		// num is the 1-based week; OneActivity reads oneid as 0-based.
		i.putExtra("oneid", num - 1);
		i.putExtra("shuzhi", shuzhi);
		i.putExtra("close", true);
		i.putStringArrayListExtra("list", list);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 第二个PendingIntent，要传入当前要开启的activity，当用户点击了Notification时，就会触发PendingIntent
		notification.setLatestEventInfo(context, "产检通", "产检提醒" + reminderText,
				pendingIntent);
		// 显示通知
		manager.notify(NOTIFICATION_ID, notification);
	}

	private void addTx(Context context, int num) {
		int shuzhi = 0;
		// Uses the same week table as addNotificaction; the body shows the title carried by the
		// alarm intent.
		switch (num) {
		case 11:
			shuzhi = 1;
			break;
		case 15:
			shuzhi = 2;
			break;
		case 19:
			shuzhi = 3;
			break;
		case 23:
			shuzhi = 4;
			break;
		case 27:
			shuzhi = 5;
			break;
		case 29:
			shuzhi = 6;
			break;
		case 32:
			shuzhi = 7;
			break;
		case 34:
			shuzhi = 8;
			break;
		case 36:
			shuzhi = 9;
			break;
		case 37:
			shuzhi = 10;
			break;
		case 38:
			shuzhi = 11;
			break;
		case 39:
			shuzhi = 12;
			break;
		}
		carName = sptime.getString("car", "");
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.app;
		notification.tickerText = "提醒";

		// 声音
		notification.defaults = Notification.DEFAULT_SOUND;
		// Notification.FLAG_AUTO_CANCEL表示当通知被用户点击后，自动取消
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.audioStreamType = Notification.STREAM_DEFAULT;
		Intent i = new Intent(context, OneActivity.class);
		Log.i("aa", "addnonon" + num);
		i.putExtra("oneid", num);
		i.putExtra("shuzhi", shuzhi);
		i.putExtra("close", true);
		i.putStringArrayListExtra("list", list);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 第二个PendingIntent，要传入当前要开启的activity，当用户点击了Notification时，就会触发PendingIntent
		notification.setLatestEventInfo(context, "产检通", "提醒:" + title, pendingIntent);
		// 显示通知
		manager.notify(NOTIFICATION_ID, notification);

	}

	// 生成从time1起第position周到time2起第position+1周之间的每一天
	private ArrayList<String> buildDateRange(String time1, String time2,
			int position) {
		// Both bounds are parsed as yyyy-MM-dd. If either fails to parse, the exception is printed
		// and the returned list is empty.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		list = new ArrayList<String>();
		try {
			Date date1 = df.parse(time1);
			Date date2 = df.parse(time2);

			Calendar c = Calendar.getInstance();
			c.setTime(date1);
			c.add(Calendar.DATE, position * 7);

			Calendar c2 = Calendar.getInstance();
			c2.setTime(date2);
			c2.add(Calendar.DATE, (position + 1) * 7);
			// The start day is added first and the loop adds one day at a time until it reaches
			// the end day, so both ends are included. With time1 and time2 on the same day D and
			// position 2, the list runs from D+14 to D+21, eight strings. If the start already
			// lies on or after the end, only the start day is listed.
			list.add(df.format(c.getTime()));
			while (c.before(c2)) {

				c.add(Calendar.DATE, 1);
				list.add(df.format(c.getTime()));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return list;
	}
}
