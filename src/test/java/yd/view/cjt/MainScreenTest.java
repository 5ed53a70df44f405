/*
 * Opens the main screen at week 10 with an afternoon clock, toggles the slide menu, then opens
 * each tile in TILES. For each tile it checks that only that tile's marker view is in the
 * hierarchy, that the title matches, and that the right header button shows only on the questions
 * tile. Back plus the exit confirmation must store one reminder row, schedule a matching
 * RTC_WAKEUP broadcast to Alarmreceiver, and finish every tracked activity. A second SlideActivity
 * built directly then exits again and must add a second row. The default time zone is saved when
 * the test is created and restored afterwards so that changes made during the test stay local to
 * it.
 */
package yd.view.cjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPendingIntent;

import yd.view.cjt.data.bean.TxBena;
import yd.view.cjt.data.service.Alarmreceiver;
import yd.view.cjt.left.SlideActivity;

/** Job 3: main screen, slide menu and leaving the app with Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	// tile, a view of its page, its title
	static final int[][] TILES = {
			{ R.id.three_BtnLayout, R.id.wdlistid, R.string.threename },
			{ R.id.four_BtnLayout, R.id.one_btn1, R.string.fourname },
			{ R.id.five_BtnLayout, R.id.jjtext, R.string.fivename },
			{ R.id.six_BtnLayout, R.id.swt_webid, R.string.zxname },
			{ R.id.seven_BtnLayout, R.id.yybtn, R.string.yyname },
			{ R.id.eight_BtnLayout, R.id.btn5, R.string.infoname },
			{ R.id.one_BtnLayout, R.id.one_gvid, R.string.onename },
			{ R.id.two_BtnLayout, R.id.bklistid, R.string.twoname } };

	/**
	 * This is captured when the test instance is created, before afternoon() runs.
	 */
	final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void menuShowsEachPageAndBackExitsWithWeeklyReminder() throws Exception {
		AppFlow.afternoon();
		SlideActivity slide = AppFlow.mainScreen(10);
		TextView title = (TextView) slide.findViewById(R.id.head_titleName);
		// The menu is taken to be the first child of slideHolder.
		View menu = ((ViewGroup) slide.findViewById(R.id.slideHolder)).getChildAt(0);
		assertEquals(slide.getString(R.string.onename), title.getText().toString());
		assertNotNull(slide.findViewById(R.id.one_gvid));
		assertEquals(View.GONE, menu.getVisibility());
		AppFlow.click(slide, R.id.head_BtnLeft);
		assertEquals(View.VISIBLE, menu.getVisibility());
		AppFlow.click(slide, R.id.head_BtnLeft);
		assertEquals(View.GONE, menu.getVisibility());

		for (int[] tile : TILES) {
			AppFlow.menu(slide, tile[0]);
			// Waiting for the server-backed pages to finish means no reply is still pending when
			// the next tile opens.
			AppFlow.waitFor(() -> loaded(slide, tile[0]));
			assertEquals(View.GONE, menu.getVisibility());
			for (int[] other : TILES) {
				View page = slide.findViewById(other[1]);
				// Every other tile's marker must be absent, which shows that the old page was
				// replaced rather than kept underneath.
				assertTrue(other == tile ? page != null : page == null);
			}
			assertEquals(slide.getString(tile[2]), title.getText().toString());
			assertEquals(tile[0] == R.id.three_BtnLayout ? View.VISIBLE : View.GONE,
					slide.findViewById(R.id.head_BtnRight).getVisibility());
		}

		Field f = MyApplication.class.getDeclaredField("activityList");
		f.setAccessible(true);
		// The copy is a snapshot, so the finishing checks still cover activities that exiting
		// might remove from the live list.
		List<Activity> opened = new ArrayList<Activity>((List<Activity>) f.get(MyApplication.getInstance()));
		assertTrue(opened.size() >= 3 && opened.contains(slide));
		slide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出应用程序？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.idle();

		// Exactly one reminder row must exist. tx_two holds the trigger time in milliseconds as a
		// string.
		List<TxBena> rows = DbUtils.create(slide).findAll(Selector.from(TxBena.class));
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).getTx_time());
		long at = Long.parseLong(rows.get(0).getTx_two());
		assertEquals(AppFlow.nineInAWeek(), at);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
				(AlarmManager) slide.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(at, alarm.getTriggerAtMs());
		// The alarm's PendingIntent must be a broadcast, and its saved intent shows where it goes.
		ShadowPendingIntent pi = shadowOf(alarm.operation);
		assertTrue(pi.isBroadcastIntent());
		Intent sent = pi.getSavedIntent();
		assertEquals(Alarmreceiver.class.getName(), sent.getComponent().getClassName());
		// alnum is 10, the week passed to mainScreen.
		assertEquals(1, sent.getIntExtra("sli", 0));
		assertEquals(10, sent.getIntExtra("alnum", 0));
		for (Activity a : opened) {
			assertTrue(a.getClass().getSimpleName(), a.isFinishing());
		}

		// 系统不经启动页恢复主屏，再退出：标过的记录不再有，新存一条
		SlideActivity again = Robolectric.buildActivity(SlideActivity.class).setup().get();
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.idle();
		rows = DbUtils.create(again).findAll(Selector.from(TxBena.class));
		// The new row comes after the old one, so index 1 is the reminder from this second exit.
		assertEquals(2, rows.size());
		assertTrue(rows.get(1).getTx_time());
		assertEquals(AppFlow.nineInAWeek(), Long.parseLong(rows.get(1).getTx_two()));
	}

	/** Pages that ask the server are left only once the answer shows, as a user would. */
	private static boolean loaded(SlideActivity slide, int tile) {
		// A list page counts as loaded once it holds more rows than its header and footer views.
		if (tile == R.id.two_BtnLayout || tile == R.id.three_BtnLayout) {
			ListView list = (ListView) slide.findViewById(tile == R.id.two_BtnLayout ? R.id.bklistid : R.id.wdlistid);
			return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
		}
		// The info page counts as loaded once the reply counter text ends with "条新回复" and the ad
		// image has a drawable.
		if (tile == R.id.eight_BtnLayout) {
			return ((TextView) slide.findViewById(R.id.btn1)).getText().toString().endsWith("条新回复")
					&& ((ImageView) slide.findViewById(R.id.info_adimg)).getDrawable() != null;
		}
		// The remaining pages have nothing to wait for.
		return true;
	}
}
