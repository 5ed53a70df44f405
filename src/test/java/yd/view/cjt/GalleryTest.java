/*
 * Opens the baby picture gallery from a week-14 main screen and checks that horizontal swipes step
 * through the 43 pictures of a ViewFlipper, wrapping around at both ends. The title, the counter
 * and the picture file kept for sharing must follow the picture shown. assertShows waits on the
 * static VfActivity.TEST_IMAGE path because that file is written in the background. fling replays
 * a short swipe and then lets the looper settle.
 */
package yd.view.cjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yd.view.cjt.left.SlideActivity;
import yd.view.cjt.tools.VfActivity;

/** Job 10: the baby picture gallery (VfActivity). */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	@Test
	public void swipesMoveBetweenPicturesAndShareSendsTheCurrentOne() throws Exception {
		SlideActivity slide = AppFlow.mainScreen(14);
		AppFlow.click(slide, R.id.two_lyid);
		VfActivity vf = AppFlow.next(slide, VfActivity.class);
		ViewFlipper flipper = (ViewFlipper) vf.findViewById(R.id.viewFlipper);
		assertEquals(43, flipper.getChildCount());
		// week 14 starts on picture 17
		assertShows(vf, 16);
		// A left swipe goes forward to picture 17, which is flipper child 1, so child 0 holds the
		// week's starting picture 16.
		fling(vf, -200);
		assertShows(vf, 17);
		assertEquals(1, flipper.getDisplayedChild());
		// Two right swipes from 17 go back to 16 and then 15. Picture 15 sits at child (15 − 16 +
		// 43) % 43 = 42, so going back from child 0 wraps to the end.
		fling(vf, 200);
		fling(vf, 200);
		assertShows(vf, 15);
		assertEquals(42, flipper.getDisplayedChild());

		AppFlow.click(vf, R.id.head_BtnRight);
		Intent chooser = shadowOf(vf).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://share.example/"));
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream is the file for picture 15, with the same name pattern that
		// assertShows waits for.
		assertTrue(picture.getPath().endsWith("/15cjt_pic.jpg"));
	}

	/** Title, counter and the picture file kept for sharing follow picture `index`. */
	private static void assertShows(VfActivity vf, int index) {
		// Index picks the entry from the yztitle array, so titles follow the array order.
		assertEquals(vf.getResources().getStringArray(R.array.yztitle)[index],
				((TextView) vf.findViewById(R.id.vf_text)).getText().toString());
		// The counter is 1-based, so index 16 shows "17/43".
		assertEquals((index + 1) + "/43", ((TextView) vf.findViewById(R.id.vf_yznum)).getText().toString());
		// The wait requires the saved file to exist with content, not just the path to be set.
		AppFlow.waitFor(() -> VfActivity.TEST_IMAGE != null
				&& VfActivity.TEST_IMAGE.endsWith("/" + index + "cjt_pic.jpg")
				&& new File(VfActivity.TEST_IMAGE).length() > 0);
	}

	/** A quick horizontal swipe across the screen, `dx` px (negative: to the left). */
	private static void fling(VfActivity vf, float dx) {
		// A left swipe starts at x = 260 and a right one at x = 60, so both stay on screen. For dx
		// = −200 the moves go to 210, 160, 110 and 60.
		float x = dx < 0 ? 260 : 60, y = 300;
		long t = SystemClock.uptimeMillis();
		vf.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves 10 ms apart and the up at 50 ms make the swipe fast enough to count as a
		// fling.
		for (int i = 1; i <= 4; i++) {
			vf.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
		}
		vf.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
		AppFlow.idle();
	}
}
