/*
 * Robolectric helpers that move through the app's screens as a user would: launch it, set a due
 * date, follow each started-activity intent, click and drag views, and run the main looper. A test
 * typically chains launch or mainScreen, then menu or click, then next, with idle or waitFor
 * draining queued work between steps. The server is controlled over HTTP through its /stub
 * endpoints, to reset data, force error answers and read the posts it received. The only shared
 * state is the main looper and the default time zone, which afternoon() changes.
 */
package yd.view.cjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import yd.view.cjt.left.SlideActivity;
import yd.view.cjt.tools.TimeActivity;

/** Test support: drives the app the way a user does, through its own screens. */
public final class AppFlow {

	/** Starts the app from the launcher intent; its 2.5 s timer is stopped unless wanted. */
	public static LoadActivity launch(boolean keepTimer) {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("yd.view.cjt", LoadActivity.class.getName());
		// setup() runs the activity through create, start and resume.
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class, launcher).setup().get();
		if (!keepTimer) {
			// Cancelling the timer stops LoadActivity from moving to the next screen by itself.
			load.time.cancel();
		}
		return load;
	}

	/** Sets the default time zone to one where it is now afternoon (the caller sets it back). */
	public static void afternoon() {
		// UTC hour 10 gives h 5 and offset +5; UTC hour 20 gives 19, which becomes -5. Either way
		// the local time is 15:00, and offsets stay within -11..+12.
		int h = Math.floorMod(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(h > 12 ? h - 24 : h)));
	}

	/** Nine in the morning, seven days from today, local time: the weekly reminder's time. */
	public static long nineInAWeek() {
		// Uses the current default zone, so any afternoon() call must come first.
		return LocalDate.now().plusDays(7).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** Launches, sets a due date that makes today fall in pregnancy week `week` (1-based), opens the main screen. */
	public static SlideActivity mainScreen(int week) {
		launch(false);
		TimeActivity time = Robolectric.buildActivity(TimeActivity.class).setup().get();
		Calendar due = Calendar.getInstance();
		// Week 14 puts the due date 186 days ahead, so today is day 94 of 280, which falls in week
		// 14; the -3 keeps today mid-week.
		due.add(Calendar.DATE, 280 - (week - 1) * 7 - 3);
		time.setDate(due);
		click(time, R.id.head_BtnRight);
		return next(time, SlideActivity.class);
	}

	/** Builds and shows the activity that `from` started last, checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent, so each intent can be taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		// Runs whatever the click posted to the main looper.
		idle();
	}

	/** A user follows links in `page` through `urls` (the engine keeps the history). */
	public static void browse(WebView page, String... urls) {
		for (String u : urls) {
			// Only records the entries in the WebView's history; no page loads.
			shadowOf(page).pushEntryToHistory(u);
		}
	}

	/**
	 * Presses and releases Back while `focused` has the focus: its key listener first, then the
	 * activity, as the framework does (the host's WebView gets no size, so it cannot take focus).
	 */
	public static void pressBack(Activity a, View focused) throws Exception {
		// Reflection reads the OnKeyListener set on `focused`; if none was set, this throws.
		Field f = View.class.getDeclaredField("mListenerInfo");
		f.setAccessible(true);
		Object info = f.get(focused);
		Field k = info.getClass().getDeclaredField("mOnKeyListener");
		k.setAccessible(true);
		View.OnKeyListener listener = (View.OnKeyListener) k.get(info);
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent e = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			// The activity sees the event only when the listener does not consume it.
			if (!listener.onKey(focused, KeyEvent.KEYCODE_BACK, e)) {
				a.dispatchKeyEvent(e);
			}
		}
		idle();
	}

	/** Opens a tile of the slide menu, as a user does with the left button and a tap. */
	public static void menu(SlideActivity slide, int tileId) {
		click(slide, R.id.head_BtnLeft);
		click(slide, tileId);
	}

	/** Drags a finger up over `v` by `dy` pixels, slowly, as a user scrolls a list. */
	public static void drag(View v, int dy) {
		// the next frame lays out what the screen shows now
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		long t = SystemClock.uptimeMillis();
		// The finger starts 2 px above the view's bottom edge, in the middle.
		float x = v.getWidth() / 2f, y = v.getHeight() - 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves, 100 ms apart: a dy of 300 moves the finger 30 px each time.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - dy, 0));
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until `done` holds (background requests post their results there). */
	public static void waitFor(BooleanSupplier done) {
		// 15 s wall-clock limit; the 50 ms sleeps give background threads time to finish.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Puts the server stand-in back to its seed data. */
	public static void resetServer() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.app.example/stub/reset").openConnection();
		c.setRequestMethod("POST");
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	/** Makes the server stand-in answer `code` on `path` (0: answer normally again). */
	public static void failServer(String path, int code) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.app.example/stub/fail").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// Form body, for example path=/a&code=500; code 0 leaves out the code field.
		c.getOutputStream().write(("path=" + path + (code == 0 ? "" : "&code=" + code)).getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	/** The posts the server stand-in received on `path`, as JSON lines. */
	public static List<String> posts(String path) throws Exception {
		List<String> lines = new ArrayList<String>();
		try (InputStream in = new URL("http://www.app.example/stub/posts").openStream();
				Scanner s = new Scanner(in, "UTF-8")) {
			while (s.hasNextLine()) {
				String line = s.nextLine();
				// Plain substring match, so the JSON must have no space after the colon.
				if (line.contains("\"path\":\"" + path + "\"")) {
					lines.add(line);
				}
			}
		}
		return lines;
	}
}
