/*
 * Runs the launch screen under Robolectric, once as a first run and once after the main screen
 * already exists. Each test launches LoadActivity through AppFlow and checks what it left behind:
 * an initialised image loader, screen height and width in the "time" preferences, and exactly one
 * TxBena row in the app database. It then waits out the delayed hand-off to see which screen was
 * started: TimeActivity on a first run, SlideActivity later.
 */
package yd.view.cjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yd.view.cjt.data.bean.TxBena;
import yd.view.cjt.left.SlideActivity;
import yd.view.cjt.tools.TimeActivity;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	/**
	 * JUnit builds a new instance for each test, so this holds the zone that was default before
	 * that test, and restoreZone puts it back so a change made during one test cannot reach the
	 * next.
	 */
	final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void firstRunSetsUpAndOpensTimeActivity() throws Exception {
		AppFlow.afternoon();
		LoadActivity load = AppFlow.launch(true);
		assertTrue(ImageLoader.getInstance().isInited());
		SharedPreferences sp = load.getSharedPreferences("time", Context.MODE_PRIVATE);
		assertTrue(sp.getInt("height", 0) > 0 && sp.getInt("width", 0) > 0);
		List<TxBena> rows = DbUtils.create(load).findAll(Selector.from(TxBena.class));
		assertEquals(1, rows.size());
		assertFalse(rows.get(0).getTx_time());
		// tx_two holds epoch milliseconds as a string, so it is parsed before being compared with
		// the clock.
		assertTrue(Long.valueOf(rows.get(0).getTx_two()) > System.currentTimeMillis());
		// 下午启动也存下周早上9点整
		assertEquals(AppFlow.nineInAWeek(), (long) Long.valueOf(rows.get(0).getTx_two()));

		// Nothing is started right after launch; only after the 2800 ms sleep is there an intent,
		// so the hand-off is delayed rather than immediate.
		assertEquals(null, shadowOf(load).getNextStartedActivity());
		Thread.sleep(2800);
		Intent next = shadowOf(load).getNextStartedActivity();
		assertEquals(TimeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(load.isFinishing());
	}

	@Test
	public void laterRunRefreshesTheRowAndOpensTheMainScreen() throws Exception {
		SlideActivity first = AppFlow.mainScreen(10);
		DbUtils db = DbUtils.create(first);
		List<TxBena> before = db.findAll(Selector.from(TxBena.class));
		TxBena row = before.get(0);
		// Setting tx_time to true first means the false value read after the relaunch shows the
		// launch rewrote this one row rather than leaving it or adding another.
		row.setTx_time(true);
		db.update(row);

		LoadActivity load = AppFlow.launch(true);
		List<TxBena> rows = db.findAll(Selector.from(TxBena.class));
		assertEquals(1, rows.size());
		assertFalse(rows.get(0).getTx_time());
		Thread.sleep(2800);
		assertEquals(SlideActivity.class.getName(),
				shadowOf(load).getNextStartedActivity().getComponent().getClassName());
	}
}
