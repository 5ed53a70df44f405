package yd.view.cjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yd.view.cjt.tools.TimeActivity;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	@Test
	public void firstRunOpensTimeActivity() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("yd.view.cjt", "yd.view.cjt.LoadActivity");
		LoadActivity a = Robolectric.buildActivity(LoadActivity.class, launch).setup().get();
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(TimeActivity.class.getName(), next.getComponent().getClassName());
	}
}
