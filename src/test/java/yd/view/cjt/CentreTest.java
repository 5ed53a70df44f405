/*
 * Robolectric checks of the personal-centre page, reached through the slide menu. Before each
 * test, the server data is reset, a fixed ANDROID_ID is set so the server ties records to this
 * phone, and the main screen is opened at week 10 with the centre tile. The tests cover the ad and
 * the reply count loaded from the server, where each button leads, reading an answered question,
 * posting feedback and its failure paths, the more-apps links, and an update download ending in an
 * install intent. Network results are posted to the main looper, so assertions go through
 * AppFlow.waitFor.
 */
package yd.view.cjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yd.view.cjt.data.bean.UpdateService;
import yd.view.cjt.data.module.OneBean;
import yd.view.cjt.left.SlideActivity;
import yd.view.cjt.tools.Myanswer;
import yd.view.cjt.tools.TimeActivity;

@RunWith(RobolectricTestRunner.class)
public class CentreTest {

	SlideActivity slide;

	@Before
	public void openCentre() throws Exception {
		// Every test starts from the same data, so counts of received posts start at zero.
		AppFlow.resetServer();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "stub-phone-1");
		slide = AppFlow.mainScreen(10);
		AppFlow.menu(slide, R.id.eight_BtnLayout);
	}

	String btn1() {
		return ((TextView) slide.findViewById(R.id.btn1)).getText().toString();
	}

	/** Job 19: ad picture, reply count and due date, and where each button leads. */
	@Test
	public void centreShowsServerDataAndLeadsOn() {
		ImageView ad = (ImageView) slide.findViewById(R.id.info_adimg);
		// Waits for both the reply count text and a decoded bitmap.
		AppFlow.waitFor(() -> "1条新回复".equals(btn1()) && ad.getDrawable() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) ad.getDrawable()).getBitmap());
		ad.performClick();
		Intent view = shadowOf(slide).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://admin.ad-server.example/a/ad.html", view.getDataString());

		Calendar due = Calendar.getInstance();
		// Same formula as mainScreen(10): the due date is 214 days ahead.
		due.add(Calendar.DATE, 280 - 9 * 7 - 3);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()),
				((TextView) slide.findViewById(R.id.btn2)).getText().toString());
		int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4};
		Class<?>[] screens = {Myanswer.class, TimeActivity.class, Fankui.class, Appmore.class};
		for (int i = 0; i < buttons.length; i++) {
			AppFlow.click(slide, buttons[i]);
			// Each intent is removed as it is read, so the loop checks every click's own intent.
			assertEquals(screens[i].getName(), shadowOf(slide).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Job 20: this phone's questions; opening the answered one marks it read. */
	@Test
	public void myQuestionsMarkTheAnswerRead() throws Exception {
		AppFlow.waitFor(() -> "1条新回复".equals(btn1()));
		AppFlow.click(slide, R.id.btn1);
		Myanswer my = AppFlow.next(slide, Myanswer.class);
		ListView list = (ListView) my.findViewById(R.id.wdlistid);
		// The adapter is only set once the list has loaded.
		AppFlow.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("怀孕16周", ((OneBean) list.getAdapter().getItem(0)).getTitle());
		list.performItemClick(null, 0, 0);
		AnswerActivity answer = AppFlow.next(my, AnswerActivity.class);
		assertEquals("我的提问", ((TextView) answer.findViewById(R.id.head_titleName)).getText().toString());
		AppFlow.waitFor(() -> {
			try {
				// Wrapped because BooleanSupplier cannot throw checked exceptions.
				return AppFlow.posts("/plus/askphone.php").size() == 1;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		String p = AppFlow.posts("/plus/askphone.php").get(0);
		assertTrue(p, p.contains("\"ac\":\"updateisread\"") && p.contains("\"id\":\"102\""));

		// Reopening the centre reloads the count, which is now 0.
		AppFlow.menu(slide, R.id.eight_BtnLayout);
		AppFlow.waitFor(() -> "0条新回复".equals(btn1()));

		// 标记已读失败：进度框照样关掉
		AppFlow.failServer("/plus/askphone.php", 500);
		// Clicks again on the same list, now with the server answering 500.
		list.performItemClick(null, 0, 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		AppFlow.waitFor(() -> !progress.isShowing());
	}

	/** Job 21: feedback text is posted; empty text is refused. */
	@Test
	public void feedbackIsPosted() throws Exception {
		AppFlow.click(slide, R.id.btn3);
		Fankui fk = AppFlow.next(slide, Fankui.class);
		AppFlow.click(fk, R.id.send);
		assertEquals("请输入详细信息", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppFlow.posts("/plus/appfeedback.php").size());
		((TextView) fk.findViewById(R.id.fankui_edt)).setText("提醒很有用");
		AppFlow.click(fk, R.id.send);
		AppFlow.waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
		List<String> posts = AppFlow.posts("/plus/appfeedback.php");
		assertEquals(1, posts.size());
		assertTrue(posts.get(0), posts.get(0).contains("\"content\":\"提醒很有用\"")
				&& posts.get(0).contains("\"appid\":\"stub-phone-1\""));

		// 服务器出错，或根本连不上：进度框关掉，提示失败
		AppFlow.failServer("/plus/appfeedback.php", 500);
		// Two failures: a 500 answer, then a host that cannot be resolved; destUrl is swapped
		// between the two.
		for (String url : new String[] {fk.destUrl, "http://unknown-host.example/plus/appfeedback.php"}) {
			fk.destUrl = url;
			// Clears old toasts so waitFor only sees the new one.
			ShadowToast.reset();
			AppFlow.click(fk, R.id.send);
			AppFlow.waitFor(() -> "提交失败!".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/** Job 22: each more-apps button opens its entry of appurl. */
	@Test
	public void moreAppsOpenTheirPages() {
		AppFlow.click(slide, R.id.btn4);
		Appmore more = AppFlow.next(slide, Appmore.class);
		// Buttons and appurl entries correspond in order.
		String[] urls = more.getResources().getStringArray(R.array.appurl);
		int[] ids = {R.id.app_btn1, R.id.app_btn2, R.id.app_btn3, R.id.app_btn4};
		for (int i = 0; i < 4; i++) {
			AppFlow.click(more, ids[i]);
			Intent view = shadowOf(more).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(urls[i], view.getDataString());
		}
	}

	/** Job 23: a newer version is offered, downloaded with a progress notification and offered for install. */
	@Test
	public void updateDownloadsAndOffersInstall() throws Exception {
		AppFlow.click(slide, R.id.btn5);
		AppFlow.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "软件升级".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming starts UpdateService with the download URL and the app name.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.idle();
		Intent start = shadowOf(slide).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		assertEquals("http://www.app-portal.example/download/cjt.apk", start.getStringExtra("url"));
		assertEquals("产检通", start.getStringExtra("app_name"));

		// Runs the service here with flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(R.layout.notification_item, n.contentView.getLayoutId());
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda keep the intent it found.
		AppFlow.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(65536, new File(install[0].getData().getPath()).length());

		// 检查更新后马上换页：回答到时不再弹框
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// Starts an update check and immediately switches to the first page.
		slide.findViewById(R.id.btn5).performClick();
		slide.findViewById(R.id.head_BtnLeft).performClick();
		slide.findViewById(R.id.one_BtnLayout).performClick();
		slide.getSupportFragmentManager().executePendingTransactions();
		// Real-time wait so the background answer arrives before the looper runs.
		Thread.sleep(1500);
		AppFlow.idle();
		// The same dialog object means no new dialog was shown.
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
	}
}
