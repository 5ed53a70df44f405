/*
 * Robolectric checks of TimeActivity, the due-date screen. The first test turns the wheels with
 * real touch events and checks that confirming stores focus, before1, before2 and startid, then
 * opens the main screen. The second checks that invalid dates get a dialog and change nothing, and
 * that last-period mode adds nine months and seven days. turn() drives WheelView through its own
 * onTouchEvent.
 */
package yd.view.cjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.LocalDate;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import yd.view.cjt.left.SlideActivity;
import yd.view.cjt.tools.TimeActivity;
import yd.view.cjt.wheelview.WheelView;

/** Job 2: setting the due date on TimeActivity. */
@RunWith(RobolectricTestRunner.class)
public class DueDateTest {

	@Test
	public void firstLaunchPicksDueDateOnWheelsAndOpensMainScreen() {
		LoadActivity load = AppFlow.launch(true);
		// With the timer kept, LoadActivity starts TimeActivity by itself.
		AppFlow.waitFor(() -> shadowOf(load).peekNextStartedActivity() != null);
		TimeActivity time = AppFlow.next(load, TimeActivity.class);
		// wheels start on today; turn them by touch to the 15th, two months on
		LocalDate today = LocalDate.now();
		// On the 22nd this is -7, a drag down by seven rows.
		turn(time, R.id.day, 15 - today.getDayOfMonth());
		if (today.getMonthValue() <= 10) {
			turn(time, R.id.month, 2);
		} else {
			// Months 11 and 12 would pass 12, so the year moves on: November goes to January of
			// the next year.
			turn(time, R.id.year, 1);
			turn(time, R.id.month, -10);
		}
		AppFlow.click(time, R.id.head_BtnRight);

		LocalDate focus = today.withDayOfMonth(15).plusMonths(2);
		SharedPreferences sp = prefs(time);
		assertEquals(focus.toString(), sp.getString("focus", null));
		// In due-date mode, before1 and before2 are 279 and 280 days before the due date.
		assertEquals(focus.minusDays(279).toString(), sp.getString("before1", null));
		assertEquals(focus.minusDays(280).toString(), sp.getString("before2", null));
		assertEquals(1, sp.getInt("startid", 0));
		AppFlow.next(time, SlideActivity.class);
		assertTrue(time.isFinishing());
	}

	@Test
	public void wrongDatesAreRefusedAndLastPeriodModeAddsNineMonthsSevenDays() {
		AppFlow.launch(false);
		TimeActivity time = Robolectric.buildActivity(TimeActivity.class).setup().get();
		LocalDate past = LocalDate.now().minusMonths(2).withDayOfMonth(15);
		Calendar pastCal = Calendar.getInstance();
		// Calendar months are 0-based.
		pastCal.set(past.getYear(), past.getMonthValue() - 1, past.getDayOfMonth());

		// 末次月经: today is refused
		AppFlow.click(time, R.id.time_yj);
		assertRefused(time);
		// 预产期: a past date is refused
		AppFlow.click(time, R.id.time_yc);
		time.setDate(pastCal);
		assertRefused(time);
		// 末次月经: a past date gives due date = date + 9 months + 7 days
		AppFlow.click(time, R.id.time_yj);
		AppFlow.click(time, R.id.head_BtnRight);
		LocalDate focus = past.plusMonths(9).plusDays(7);
		SharedPreferences sp = prefs(time);
		assertEquals(focus.toString(), sp.getString("focus", null));
		// In last-period mode, the offsets are 280 and 281, one day more than in due-date mode.
		assertEquals(focus.minusDays(280).toString(), sp.getString("before1", null));
		assertEquals(focus.minusDays(281).toString(), sp.getString("before2", null));
		assertEquals(1, sp.getInt("startid", 0));
		AppFlow.next(time, SlideActivity.class);
	}

	private static void assertRefused(TimeActivity time) {
		AppFlow.click(time, R.id.head_BtnRight);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("请选择正确的时间", shadowOf(alert).getTitle().toString());
		alert.dismiss();
		// A refused date leaves the preferences untouched.
		assertFalse(prefs(time).contains("focus"));
		assertNull(shadowOf(time).getNextStartedActivity());
		assertFalse(time.isFinishing());
	}

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("time", Context.MODE_PRIVATE);
	}

	/** Drags a wheel with the finger: up by `rows` rows (to later items), down if negative. */
	private static void turn(TimeActivity time, int id, int rows) {
		WheelView wheel = (WheelView) time.findViewById(id);
		// Matches WheelView's row height when ADDITIONAL_ITEM_HEIGHT is 0 or more.
		float h = wheel.TEXT_SIZE + WheelView.ADDITIONAL_ITEM_HEIGHT;
		// With rows 2 and h 39, the finger moves from 200 to 122.
		float y = 200, to = y - rows * h;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
		// Two moves, halfway and then to the end; each is turned into row changes, and the release
		// snaps to the nearest item.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 40, (y + to) / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 40, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 40, to, 0));
	}
}
