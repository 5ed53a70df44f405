/*
 * Exercises a week page, OneActivity, opened from a cell of the main screen's week grid, and the
 * screens its rows lead to. These are the checkup reminder (CjtxActivity), the preparation
 * checklist (JcActivity) and the user's own reminders (TxActivity). They all share the week's User
 * rows in the app database, selected by the yznum column, and alarms are read back from the shadow
 * AlarmManager. After another screen changes data, the tests call pause().resume() on the week
 * page's controller so it reloads. The helpers at the end open weeks, build list rows straight
 * from adapters, query User rows and turn the time wheels with synthetic touches.
 */
package yd.view.cjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import yd.view.cjt.data.bean.User;
import yd.view.cjt.data.service.Alarmreceiver;
import yd.view.cjt.left.SlideActivity;
import yd.view.cjt.tools.CjtxActivity;
import yd.view.cjt.tools.JcActivity;
import yd.view.cjt.wheelview.WheelView;

/** Jobs 5-8: a week's page, its checkup reminder, checklist and own reminders. */
@RunWith(RobolectricTestRunner.class)
public class WeekTest {

	@Test
	public void weekPageShowsTheWeekAndOpensItsRows() throws Exception {
		SlideActivity slide = AppFlow.mainScreen(12);

		// Grid index 11 is week 12: cells count weeks from 0, so the title reads 孕12周 while yznum
		// stores 11.
		ActivityController<OneActivity> week = openWeek(slide, 11);
		OneActivity one = week.get();
		assertEquals("孕12周", text(one, R.id.head_titleName));
		assertEquals(11, one.getSharedPreferences("yz_id", Context.MODE_PRIVATE).getInt("yznum", -1));
		ListView xm = (ListView) one.findViewById(R.id.onelist_xm);
		assertEquals(View.VISIBLE, xm.getVisibility());
		// The checkup-item list shows exactly one row per entry of the cj1 string array.
		assertEquals(one.getResources().getStringArray(R.array.cj1).length, xm.getAdapter().getCount());
		assertEquals("建档", text(row(one, R.id.onelist_xm, 0), R.id.onelistitem));
		assertEquals("第一次产检", text(row(one, R.id.onelist_sx, 0), R.id.onelistitem));
		// onelist_tx starts with two fixed rows, the checkup reminder and the preparation
		// checklist; own reminders follow from position 2.
		assertEquals(2, ((ListView) one.findViewById(R.id.onelist_tx)).getAdapter().getCount());
		View r0 = row(one, R.id.onelist_tx, 0), r1 = row(one, R.id.onelist_tx, 1);
		assertEquals("第1次产检", text(r0, R.id.onelistitem));
		assertEquals("未开启", text(r0, R.id.onelistitem_two).trim());
		assertEquals("检查前准备", text(r1, R.id.onelistitem));
		// "0/6" means none of the six checklist items is checked yet.
		assertEquals("0/6", text(r1, R.id.onelistitem_two).trim());

		// Each started intent is consumed in turn by started(), so the taps and assertions must
		// keep this order.
		tapRow(one, R.id.onelist_tx, 0);
		started(one, CjtxActivity.class);
		tapRow(one, R.id.onelist_tx, 1);
		started(one, JcActivity.class);
		AppFlow.click(one, R.id.head_BtnRight);
		Intent add = started(one, TxActivity.class);
		// The add button opens TxActivity in add mode: flag false, carrying the week page's list.
		assertFalse(add.getBooleanExtra("flag", false));
		assertEquals(one.list, add.getStringArrayListExtra("list"));
		// 第10周没有产检（在第12周之后点开）：项目列表隐藏
		OneActivity plain = openWeek(slide, 9).get();
		assertEquals("孕10周", text(plain, R.id.head_titleName));
		assertEquals(View.GONE, plain.findViewById(R.id.onelist_xm).getVisibility());
		assertEquals("准备建档", text(row(plain, R.id.onelist_sx, 0), R.id.onelistitem));
		// 回到第12周页：它的行打开的仍是第12周
		week.pause().resume();
		tapRow(one, R.id.onelist_tx, 0);
		// next() must give a CjtxActivity titled for week 12, so opening week 10 in between did
		// not redirect this page's rows.
		assertEquals("第1次产检", text(AppFlow.next(one, CjtxActivity.class), R.id.head_titleName));
		// 后面的行（编辑自己的提醒）和回到本页后的刷新见 ownReminderIsAddedEditedAndDeleted
	}

	@Test
	public void weekListsShowTheirOwnRowsAfterScrolling() throws Exception {
		SlideActivity slide = AppFlow.mainScreen(12);
		OneActivity one = openWeek(slide, 11).get();
		ListView xm = (ListView) one.findViewById(R.id.onelist_xm);
		AppFlow.drag(xm, 200);
		String[] items = one.getResources().getStringArray(R.array.cj1);
		assertTrue(xm.getFirstVisiblePosition() > 0);
		// Each visible child must show the cj1 item at its own adapter position, so views reused
		// while scrolling must not keep old text.
		for (int k = 0; k < xm.getChildCount(); k++) {
			assertEquals(items[xm.getFirstVisiblePosition() + k], text(xm.getChildAt(k), R.id.onelistitem));
		}

		// 第10周没有产检：第0、1行隐藏，后面是自己的提醒
		ActivityController<OneActivity> week = openWeek(slide, 9);
		// Adds seven own reminders named 提醒2 to 提醒8 to week 10, so each name matches its row
		// position after the two fixed rows. Each pass opens the add page, opens the time dialog,
		// confirms the wheels' current time, types the name and saves.
		for (int i = 2; i < 9; i++) {
			AppFlow.click(week.get(), R.id.head_BtnRight);
			TxActivity tx = AppFlow.next(week.get(), TxActivity.class);
			AppFlow.click(tx, R.id.tx_lyly);
			AppFlow.click(tx, R.id.btn_nook);
			((EditText) tx.findViewById(R.id.tx_sj)).setText("提醒" + i);
			AppFlow.click(tx, R.id.tx_btn);
		}
		week.pause().resume();
		ListView tx = (ListView) week.get().findViewById(R.id.onelist_tx);
		AppFlow.drag(tx, 200);
		// The list must have scrolled past the two hidden fixed rows, so every child checked below
		// is an own reminder that must be visible.
		assertTrue(tx.getFirstVisiblePosition() > 1);
		for (int k = 0; k < tx.getChildCount(); k++) {
			View r = tx.getChildAt(k);
			assertEquals(View.VISIBLE, r.getVisibility());
			assertEquals("提醒" + (tx.getFirstVisiblePosition() + k), text(r, R.id.onelistitem));
		}
	}

	@Test
	public void checkupReminderSetsTheAlarmAtTheChosenTime() throws Exception {
		ActivityController<OneActivity> week = openWeek(AppFlow.mainScreen(12), 11);
		tapRow(week.get(), R.id.onelist_tx, 0);
		CjtxActivity cjtx = AppFlow.next(week.get(), CjtxActivity.class);
		assertEquals("第1次产检", text(cjtx, R.id.head_titleName));
		AppFlow.click(cjtx, R.id.cjtx_togbtn);
		// 提醒开着却没选时间：不让返回
		assertFalse(cjtx.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("请选择提醒时间", ShadowToast.getTextOfLatestToast());
		assertFalse(cjtx.isFinishing());

		// The reminder time is only picked after tapping cjtx_ly1, which reveals the time dialog.
		AppFlow.click(cjtx, R.id.cjtx_ly1);
		assertEquals(View.VISIBLE, cjtx.findViewById(R.id.cjtxtime_dialog).getVisibility());
		long when = pickTime(cjtx, 2, 9, 30);
		// The database stores "已开启" followed by the alarm time in milliseconds, for example "已开启"
		// + when for two days ahead at 09:30.
		assertEquals("已开启" + when, users(cjtx, 11).get(0).getTwo());
		assertEquals(1, timed(cjtx, 11));
		AlarmManager am = (AlarmManager) cjtx.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
		// The alarm is a broadcast to Alarmreceiver at exactly the picked time, carrying the week
		// index 11 as alnum.
		assertEquals(when, alarm.triggerAtTime);
		assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
		Intent fire = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(Alarmreceiver.class.getName(), fire.getComponent().getClassName());
		assertEquals(11, fire.getIntExtra("alnum", -1));
		week.pause().resume();
		// The reloaded week page shows only "已开启", without the milliseconds kept in the database.
		assertEquals("已开启", text(row(week.get(), R.id.onelist_tx, 0), R.id.onelistitem_two).trim());

		// 关掉：不再计时，闹钟取消
		AppFlow.click(cjtx, R.id.cjtx_togbtn);
		assertEquals("未开启", users(cjtx, 11).get(0).getTwo());
		assertEquals(0, timed(cjtx, 11));
		assertNull(shadowOf(am).peekNextScheduledAlarm());
	}

	@Test
	public void checklistStoresAndRestoresTheCheckedItems() throws Exception {
		SlideActivity slide = AppFlow.mainScreen(12);
		ActivityController<OneActivity> week = openWeek(slide, 11);
		JcActivity jc = checklist(week.get());
		// The week 12 checklist has six items, matching the "0/6" shown on the week page.
		assertEquals(6, ((ListView) jc.findViewById(R.id.list_jc)).getAdapter().getCount());
		assertEquals("身份证", text(row(jc, R.id.list_jc, 0), R.id.jcitem_text));
		toggle(jc, 0).performClick();
		toggle(jc, 2).performClick();
		User prep = users(jc, 11).get(1);
		// Checking items 0 and 2 stores their positions joined as "02" on the preparation row, at
		// index 1, and the count "2/6".
		assertEquals("02", prep.getIscheck());
		assertEquals("2/6", prep.getTwo().trim());
		// row() builds a fresh view from the adapter, so isChecked here reflects what was stored,
		// not a click remembered by an old view.
		ToggleButton first = toggle(jc, 0);
		assertTrue(first.isChecked());
		first.performClick();
		prep = users(jc, 11).get(1);
		// Unchecking item 0 removes only its digit, leaving "2" and "1/6".
		assertEquals("2", prep.getIscheck());
		assertEquals("1/6", prep.getTwo().trim());
		week.pause().resume();
		assertEquals("1/6", text(row(week.get(), R.id.onelist_tx, 1), R.id.onelistitem_two).trim());

		// 再打开：勾过的还勾着
		jc = checklist(week.get());
		assertFalse(toggle(jc, 0).isChecked());
		assertTrue(toggle(jc, 2).isChecked());
		// 第16周（下标15）多一项“空腹”
		jc = checklist(openWeek(slide, 15).get());
		// Grid index 15, week 16, has seven items with 空腹 first.
		assertEquals(7, ((ListView) jc.findViewById(R.id.list_jc)).getAdapter().getCount());
		assertEquals("空腹", text(row(jc, R.id.list_jc, 0), R.id.jcitem_text));
		// 第0行的视图回收给第3行：显示并保存第3项
		ListView jl = (ListView) jc.findViewById(R.id.list_jc);
		// Passing row 0's view as convertView copies how ListView reuses views: the reused view
		// must show item 3, start unchecked, and store the new position 3.
		View r3 = jl.getAdapter().getView(3, row(jc, R.id.list_jc, 0), jl);
		assertEquals("方便穿脱的鞋", text(r3, R.id.jcitem_text));
		ToggleButton t3 = (ToggleButton) r3.findViewById(R.id.togglebtn);
		assertFalse(t3.isChecked());
		t3.performClick();
		// Nothing was checked in week 16 before, so the stored value is just "3".
		assertEquals("3", users(jc, 15).get(1).getIscheck());
	}

	@Test
	public void ownReminderIsAddedEditedAndDeleted() throws Exception {
		ActivityController<OneActivity> week = openWeek(AppFlow.mainScreen(12), 11);
		OneActivity one = week.get();
		AppFlow.click(one, R.id.head_BtnRight);
		TxActivity tx = AppFlow.next(one, TxActivity.class);
		// Saving with no time picked is refused first, and with a time but no name it is refused
		// next, so the page stays open.
		AppFlow.click(tx, R.id.tx_btn);
		assertEquals("请选择提醒时间", ShadowToast.getTextOfLatestToast());
		AppFlow.click(tx, R.id.tx_lyly);
		long when = pickTime(tx, 2, 8, 0);
		AppFlow.click(tx, R.id.tx_btn);
		assertEquals("请输入事件名称", ShadowToast.getTextOfLatestToast());
		assertFalse(tx.isFinishing());
		((EditText) tx.findViewById(R.id.tx_sj)).setText("B超复查");
		AppFlow.click(tx, R.id.tx_btn);
		assertTrue(tx.isFinishing());
		List<User> rows = users(tx, 11);
		// The new reminder is appended after the two fixed rows, at index 2, with its name in one
		// and its time in milliseconds in two.
		assertEquals(3, rows.size());
		assertEquals("B超复查", rows.get(2).getOne());
		assertEquals(String.valueOf(when), rows.get(2).getTwo());
		// Only the new reminder has its time flag on, since the checkup reminder was never turned
		// on here.
		assertEquals(1, timed(tx, 11));
		assertEquals("B超复查", reminderAlarm(tx, when).getStringExtra("title"));

		// 回到本周页：新行出现，点它进入编辑
		week.pause().resume();
		View r2 = row(one, R.id.onelist_tx, 2);
		assertEquals("B超复查", text(r2, R.id.onelistitem));
		// The row shows the time formatted by CjtxActivity.dateToStrLong, not the raw
		// milliseconds.
		assertEquals(CjtxActivity.dateToStrLong(new java.util.Date(when)), text(r2, R.id.onelistitem_two).trim());
		TxActivity edit = editRow(one, 2);
		assertEquals("B超复查", text(edit, R.id.tx_sj));
		// Edit mode adds a delete button that add mode lacks.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.tx_del).getVisibility());
		((EditText) edit.findViewById(R.id.tx_sj)).setText("NT复查");
		AppFlow.click(edit, R.id.tx_lyly);
		long later = pickTime(edit, 3, 10, 15);
		AppFlow.click(edit, R.id.tx_btn);
		rows = users(edit, 11);
		// Still three rows: editing replaces index 2 instead of appending.
		assertEquals(3, rows.size());
		assertEquals("NT复查", rows.get(2).getOne());
		assertEquals(String.valueOf(later), rows.get(2).getTwo());
		// 闹钟改到新时间，带新标题
		assertEquals("NT复查", reminderAlarm(edit, later).getStringExtra("title"));
		week.pause().resume();
		assertEquals("NT复查", text(row(one, R.id.onelist_tx, 2), R.id.onelistitem));
		// 只改标题：时间不变
		TxActivity titleOnly = editRow(one, 2);
		((EditText) titleOnly.findViewById(R.id.tx_sj)).setText("NT复查空腹");
		AppFlow.click(titleOnly, R.id.tx_btn);
		// No time was picked in this edit, so the stored time stays at the earlier 10:15 value.
		assertEquals(String.valueOf(later), users(one, 11).get(2).getTwo());

		// 删除：它的闹钟也取消
		AppFlow.click(editRow(one, 2), R.id.tx_del);
		// Deleting removes only the own reminder; the two fixed rows remain.
		assertEquals(2, users(one, 11).size());
		// Earlier checks took their alarm records out with getNextScheduledAlarm, so an empty peek
		// shows nothing is still scheduled after the delete.
		assertNull(shadowOf((AlarmManager) one.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
		week.pause().resume();
		assertEquals(2, ((ListView) one.findViewById(R.id.onelist_tx)).getAdapter().getCount());
	}

	/** Taps cell `index` (0-based week) of the main screen's grid and opens the week page. */
	static ActivityController<OneActivity> openWeek(SlideActivity slide, int index) {
		GridView gv = (GridView) slide.findViewById(R.id.one_gvid);
		// The clicked view comes from the adapter, not from the screen, and the id passed equals
		// the index.
		gv.performItemClick(gv.getAdapter().getView(index, null, gv), index, index);
		// Robolectric records started intents but does not launch them, so the week page is built
		// and set up here from the captured intent.
		return Robolectric.buildActivity(OneActivity.class, started(slide, OneActivity.class)).setup();
	}

	static Intent started(Activity from, Class<?> cls) {
		// getNextStartedActivity takes the intent off the queue, so each call checks the next
		// start in order; if none is left, the intent is null and the next line throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static View row(Activity a, int listId, int pos) {
		ListView lv = (ListView) a.findViewById(listId);
		// A null convertView makes the adapter build a new row, so this reads the adapter's data
		// without needing layout or scrolling.
		return lv.getAdapter().getView(pos, null, lv);
	}

	static void tapRow(Activity a, int listId, int pos) {
		ListView lv = (ListView) a.findViewById(listId);
		// Position and id are both pos; the idle call afterwards lets any work posted by the click
		// run.
		lv.performItemClick(row(a, listId, pos), pos, pos);
		AppFlow.idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static List<User> users(Context c, int week) throws Exception {
		// Rows come back in the order DbUtils returns them; the tests rely on the checkup row at
		// 0, the checklist row at 1 and own reminders after them.
		return DbUtils.create(c).findAll(Selector.from(User.class).where("yznum", "=", week));
	}

	/** Rows of the week whose alarm is on (time true). */
	static int timed(Context c, int week) throws Exception {
		return DbUtils.create(c).<User>findAll(Selector.from(User.class).where("time", "=", true).and("yznum", "=", week)).size();
	}

	private static JcActivity checklist(OneActivity one) {
		tapRow(one, R.id.onelist_tx, 1);
		return AppFlow.next(one, JcActivity.class);
	}

	private static ToggleButton toggle(JcActivity jc, int pos) {
		return (ToggleButton) row(jc, R.id.list_jc, pos).findViewById(R.id.togglebtn);
	}

	private static TxActivity editRow(OneActivity one, int pos) {
		tapRow(one, R.id.onelist_tx, pos);
		// peek leaves the intent queued, so AppFlow.next can still take it after flag and listid
		// are checked.
		Intent i = shadowOf(one).peekNextStartedActivity();
		assertTrue(i.getBooleanExtra("flag", false));
		assertEquals(pos, i.getIntExtra("listid", -1));
		return AppFlow.next(one, TxActivity.class);
	}

	/** The one alarm the reminder screen set: at `when`, to Alarmreceiver, kind 2, week 11. */
	private static Intent reminderAlarm(TxActivity tx, long when) {
		AlarmManager am = (AlarmManager) tx.getSystemService(Context.ALARM_SERVICE);
		// getNextScheduledAlarm removes the record it returns, so the null check below means
		// exactly one alarm was set since the previous check.
		ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(when, alarm.triggerAtTime);
		Intent fire = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(Alarmreceiver.class.getName(), fire.getComponent().getClassName());
		assertEquals(11, fire.getIntExtra("alnum", -1));
		assertEquals(2, fire.getIntExtra("sli", -1));
		assertNull(shadowOf(am).getNextScheduledAlarm());
		return fire;
	}

	/**
	 * Turns the time wheels by touch to `ahead` days from today at h:m and confirms. In week 12
	 * (index 11) the day wheel lists today-2 .. today+4.
	 */
	static long pickTime(Activity a, int ahead, int h, int m) {
		WheelView days = (WheelView) a.findViewById(R.id.days), hour = (WheelView) a.findViewById(R.id.hour),
				mins = (WheelView) a.findViewById(R.id.mins);
		// The day wheel starts two days before today, so item ahead + 2 is today + ahead; for
		// example, ahead 2 with the wheel on item 2 turns it by 2 rows.
		turn(days, ahead + 2 - days.getCurrentItem());
		turn(hour, h - hour.getCurrentItem());
		turn(mins, m - mins.getCurrentItem());
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, ahead);
		// Checks the wheel really landed on that date, in yyyy-MM-dd form, before confirming.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), days.getAdapter().getItem(days.getCurrentItem()));
		AppFlow.click(a, R.id.btn_nook);
		// Seconds and milliseconds are zeroed to match the time the screen stores, since the
		// wheels only set day, hour and minute.
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, m);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Drags the finger up by `rows` rows (down if negative): the wheel moves on by that many items. */
	private static void turn(WheelView w, int rows) {
		// One item is taken as TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT pixels high; for rows = 2 the
		// finger moves up two item heights from y = 3000, and a negative rows value moves it down.
		float y = 3000, to = y - rows * (w.TEXT_SIZE + WheelView.ADDITIONAL_ITEM_HEIGHT);
		long t = SystemClock.uptimeMillis();
		// Down, move and up are 50 ms apart at the same x, so the wheel receives a complete drag.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
	}
}
