/*
 * After the device boots, re-registers alarms for stored entries whose time flag is true and whose
 * stored moment is still in the future, each firing Alarmreceiver. The two field either carries a
 * 已开启 prefix before a millisecond timestamp or is a bare timestamp whose title sits in one. Only
 * the bare form passes that title on, which steers Alarmreceiver to its titled reminder instead of
 * the 产检提醒 notice.
 */
package yd.view.cjt.data.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import yd.view.cjt.data.bean.User;

public class AlarmInitReceiver extends BroadcastReceiver {

	private Calendar calendar;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			Log.i("aa", "开机了");
			setAlarmTime(context);
		}
	}

	Cursor cursor;

	/**
	 * 开机后为数据库中已开启且未过期的提醒重新设置闹钟
	 */
	private void setAlarmTime(Context context) {

		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		DbUtils db = DbUtils.create(context);

		try {
			List<User> alluser = db.findAll(Selector.from(User.class));
			if (alluser != null) {
				List<User> lu = db.findAll(Selector.from(User.class).where(
						"time", "=", true));
				if (lu.size() == 0) {
					Log.i("aa", "fuwu什么也没找到");
				} else {
					Date d = new Date();

					for (int i = 0; i < lu.size(); i++) {
						String timeValue;
						// An own reminder (a plain time) carries its title, as TxActivity sets it.
						String title = null;
						if (lu.get(i).getTwo().substring(0, 3).equals("已开启")) {
							timeValue = lu.get(i).getTwo().substring(3);
						} else {
							timeValue = lu.get(i).getTwo();
							title = lu.get(i).getOne();
						}
						// Times already past are skipped, not fired late.
						if (Long.valueOf(timeValue) > d.getTime()) {
							int num = lu.get(i).getYznum();

							// The request code i+10 differs per entry, so the PendingIntents stay
							// distinct and one alarm does not replace another; the third entry (i
							// = 2) uses code 12.
							alclock(Long.valueOf(timeValue), context, (i + 10),
									num, title);
						} else {
							Log.i("aa", "时间超过i类");
						}
					}
				}
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}

	}

	private void alclock(long alarmTime, Context context, int id, int num, String title) {
		try {

			Intent intent = new Intent(context, Alarmreceiver.class);
			intent.putExtra("alnum", num);
			// A title adds sli 2, routing Alarmreceiver to addTx. Without a title, sli reads as 0
			// there and the default notice is built.
			if (title != null) {
				intent.putExtra("sli", 2);
				intent.putExtra("title", title);
			}
			Log.i("aa", "num" + num);
			PendingIntent sender = PendingIntent.getBroadcast(context, id,
					intent, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			am.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
