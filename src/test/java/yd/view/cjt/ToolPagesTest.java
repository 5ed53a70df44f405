/*
 * Drives the tool pages opened from the main screen's side menu through AppFlow and checks their
 * visible results. These are the weight, blood-type and height calculators, the hospital
 * introduction, the consultation web page and the booking form. Each test starts from
 * AppFlow.mainScreen and clicks its way forward; AppFlow.next hands back the activity a click
 * started. Results are read from TextViews, the latest toast, the shadow WebView's loaded URL and,
 * for the booking, the request bodies AppFlow records per path.
 */
package yd.view.cjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yd.view.cjt.left.SlideActivity;
import yd.view.cjt.tools.AboActivity;
import yd.view.cjt.tools.CjtxActivity;
import yd.view.cjt.tools.SgActivity;
import yd.view.cjt.tools.TzActivity;
import yd.view.cjt.tools.Yd;

@RunWith(RobolectricTestRunner.class)
public class ToolPagesTest {

	/**
	 * Casts the found view to TextView, so an id that names another kind of view fails with
	 * ClassCastException, and a missing one with NullPointerException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Job 15: weight, blood type and height tools compute from the input. */
	@Test
	public void toolsComputeFromTheInput() {
		SlideActivity slide = AppFlow.mainScreen(10);
		AppFlow.menu(slide, R.id.four_BtnLayout);

		AppFlow.click(slide, R.id.one_btn1);
		TzActivity tz = AppFlow.next(slide, TzActivity.class);
		AppFlow.click(tz, R.id.tz_btnsel);
		// An empty form is refused with a toast before anything is computed.
		assertEquals("请输入您的详细信息", ShadowToast.getTextOfLatestToast());
		type(tz, R.id.tz_et1, "160");
		type(tz, R.id.tz_et2, "60");
		AppFlow.click(tz, R.id.tz_btnsel);
		// Each figure is matched with a space on both sides, so a longer number that merely
		// contains these digits, such as 153.8, would not pass.
		assertTrue(text(tz, R.id.yqtz_text).contains(" 53.8 "));
		assertTrue(text(tz, R.id.yqfp_text).contains(" 11.5 "));
		assertTrue(text(tz, R.id.yqlxtz_text).contains(" 69.8 "));

		AppFlow.click(slide, R.id.one_btn2);
		AboActivity abo = AppFlow.next(slide, AboActivity.class);
		AppFlow.click(abo, R.id.abo_btnsel);
		// No spinner has been touched yet, so this checks the result for the spinners' initial
		// selections.
		assertEquals("您的孩子的血型可能为 A 型或 O 型，不可能为 B 型 和 AB 型", text(abo, R.id.abo_text));
		((Spinner) abo.findViewById(R.id.abo_spinner1)).setSelection(3); // AB
		((Spinner) abo.findViewById(R.id.abo_spinner2)).setSelection(2); // O
		AppFlow.idle();
		AppFlow.click(abo, R.id.abo_btnsel);
		assertEquals("您的孩子的血型可能为 A 型或 B 型，不可能为 O 型 和 AB 型", text(abo, R.id.abo_text));

		AppFlow.click(slide, R.id.one_btn3);
		SgActivity sg = AppFlow.next(slide, SgActivity.class);
		AppFlow.click(sg, R.id.sg_btnsel);
		assertEquals("请输入您的详细信息", ShadowToast.getTextOfLatestToast());
		type(sg, R.id.sg_et1, "160"); // mother
		type(sg, R.id.sg_et2, "175"); // father
		AppFlow.click(sg, R.id.sg_btnsel); // boy is checked at start
		assertEquals("宝宝未来的身高在169.0~~~175.0cm之间", text(sg, R.id.sgyuce_text));
		// sg_rb2 moves the choice off the boy option that starts checked; the same parents then
		// give a range 9 cm lower, 160.0 to 166.0 instead of 169.0 to 175.0.
		AppFlow.click(sg, R.id.sg_rb2);
		AppFlow.click(sg, R.id.sg_btnsel);
		assertEquals("宝宝未来的身高在160.0~~~166.0cm之间", text(sg, R.id.sgyuce_text));
	}

	/** Job 15 error paths: text that is no number gets the toast; a comma locale still computes. */
	@Test
	public void toolsRefuseTextThatIsNoNumber() {
		SlideActivity slide = AppFlow.mainScreen(10);
		AppFlow.menu(slide, R.id.four_BtnLayout);
		AppFlow.click(slide, R.id.one_btn1);
		TzActivity tz = AppFlow.next(slide, TzActivity.class);
		// A lone "." has no digits, so it is refused with the same toast as an empty field.
		type(tz, R.id.tz_et1, ".");
		type(tz, R.id.tz_et2, "60");
		AppFlow.click(tz, R.id.tz_btnsel);
		assertEquals("请输入您的详细信息", ShadowToast.getTextOfLatestToast());
		Locale before = Locale.getDefault();
		// The German locale writes decimals with a comma; the result must still contain " 11.5 "
		// with a dot, and tz_et2 keeps the "60" typed earlier.
		Locale.setDefault(Locale.GERMANY);
		try {
			type(tz, R.id.tz_et1, "160");
			AppFlow.click(tz, R.id.tz_btnsel);
			assertTrue(text(tz, R.id.yqfp_text).contains(" 11.5 "));
		} finally {
			// Restored in finally so a failed assertion cannot leave the German locale in place
			// for later tests.
			Locale.setDefault(before);
		}

		AppFlow.click(slide, R.id.one_btn3);
		SgActivity sg = AppFlow.next(slide, SgActivity.class);
		// Clearing earlier toasts means the assertion below can only pass on a toast raised by
		// this click.
		ShadowToast.reset();
		type(sg, R.id.sg_et1, "160");
		type(sg, R.id.sg_et2, "-");
		AppFlow.click(sg, R.id.sg_btnsel);
		assertEquals("请输入您的详细信息", ShadowToast.getTextOfLatestToast());
	}

	/** Job 16: the hospital introduction, from the menu and from a checkup reminder, leads to the consultation (from the menu: job 17). */
	@Test
	public void introductionShowsTextAndOpensConsultation() {
		SlideActivity slide = AppFlow.mainScreen(10);
		AppFlow.menu(slide, R.id.five_BtnLayout);
		// Only the length is checked, which shows the introduction text was filled in without
		// fixing its wording.
		assertTrue(text(slide, R.id.jjtext).length() > 100);

		// week block -> the week's page -> the checkup reminder row -> 简介
		AppFlow.click(slide, R.id.head_BtnLeft);
		AppFlow.click(slide, R.id.one_BtnLayout);
		AppFlow.click(slide, R.id.one_lyid);
		OneActivity week = AppFlow.next(slide, OneActivity.class);
		((ListView) week.findViewById(R.id.onelist_tx)).performItemClick(null, 0, 0);
		CjtxActivity cjtx = AppFlow.next(week, CjtxActivity.class);
		AppFlow.click(cjtx, R.id.cjtx_jj);
		Yd yd = AppFlow.next(cjtx, Yd.class);
		// When reached from a reminder, the introduction is a separate Yd screen, so its own title
		// bar must be shown with the introduction's name.
		assertEquals(View.VISIBLE, yd.findViewById(R.id.jj_head).getVisibility());
		assertEquals(yd.getString(R.string.fivename), text(yd, R.id.head_titleName));
		assertTrue(text(yd, R.id.jjtext).length() > 100);
		AppFlow.click(yd, R.id.jjzixun);
		// The consultation button must start Swt; the activity returned is not used further.
		AppFlow.next(yd, Swt.class);
	}

	/** Job 17: the consultation page is loaded in the tile and in Swt. */
	@Test
	public void consultationLoadsThePage() throws Exception {
		SlideActivity slide = AppFlow.mainScreen(10);
		AppFlow.menu(slide, R.id.six_BtnLayout);
		String url = slide.getString(R.string.zxurl);
		WebView page = (WebView) slide.findViewById(R.id.swt_webid);
		// The tile loads the zxurl string resource directly into its embedded WebView.
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertEquals(slide.getString(R.string.zxname), text(slide, R.id.head_titleName));
		// 返回键按一次：只退回一页，不问退出
		AppFlow.browse(page, url, "http://www.consult.example/apps/1.html", "http://www.consult.example/apps/2.html");
		AppFlow.pressBack(slide, page);
		assertEquals("http://www.consult.example/apps/1.html", page.getUrl());
		// The latest alert dialog is still a ProgressDialog, so the back press opened no other
		// dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); // 没问退出

		AppFlow.menu(slide, R.id.five_BtnLayout);
		AppFlow.click(slide, R.id.jjzixun);
		Swt swt = AppFlow.next(slide, Swt.class);
		assertEquals(url, shadowOf((WebView) swt.findViewById(R.id.swt_webid)).getLastLoadedUrl());
		assertEquals(slide.getString(R.string.zxname), text(swt, R.id.head_titleName));
		// Opened as its own activity, Swt shows the swt_title bar.
		assertEquals(View.VISIBLE, swt.findViewById(R.id.swt_title).getVisibility());
	}

	/** Touches the date field and sets 2030-3-7 in the date dialog it opens. */
	static void pickDate(SlideActivity slide) {
		// A single ACTION_DOWN at (5, 5) on the date field is what opens the DatePickerDialog.
		long t = SystemClock.uptimeMillis();
		slide.findViewById(R.id.yyettime).dispatchTouchEvent(
				MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// A null dialog passes the cast, so assertNotNull is what catches a touch that opened
		// nothing.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertNotNull(d);
		// DatePicker months count from 0, so month 2 is March; the field then reads "2030-3-7",
		// without zero padding.
		d.updateDate(2030, 2, 7);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.idle();
	}

	/** Job 18: a booking is posted with the form's fields; success clears the form. */
	@Test
	public void bookingPostsTheForm() throws Exception {
		AppFlow.resetServer();
		SlideActivity slide = AppFlow.mainScreen(10);
		AppFlow.menu(slide, R.id.seven_BtnLayout);
		Spinner week = (Spinner) slide.findViewById(R.id.Spinner01);
		// mainScreen(10) leaves the week spinner on "怀孕10周", and the post below must carry that
		// value as yunzhou.
		assertEquals("怀孕10周", week.getSelectedItem());
		type(slide, R.id.yyetname, "王丽");
		type(slide, R.id.yyettel, "13800138000");
		pickDate(slide);
		assertEquals("2030-3-7", text(slide, R.id.yyettime));
		AppFlow.click(slide, R.id.yybtn);
		// The post and its toast arrive asynchronously, so the test polls for the success toast
		// instead of asserting right after the click.
		AppFlow.waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));

		List<String> posts = AppFlow.posts("/plus/tijiao.php");
		assertEquals(1, posts.size());
		String p = posts.get(0);
		// Each field is matched as a quoted "key":"value" pair inside the body; Memo1 and source
		// are never typed, so the form must add them itself.
		for (String f : new String[] {"\"name\":\"王丽\"", "\"tel\":\"13800138000\"", "\"yunzhou\":\"怀孕10周\"",
				"\"Yytime\":\"2030-3-7\"", "\"Memo1\":\"产检通\"", "\"source\":\"android手机应用\""}) {
			assertTrue(p + " lacks " + f, p.contains(f));
		}
		// Success empties all three text fields; the week spinner is not checked.
		assertEquals("", text(slide, R.id.yyetname));
		assertEquals("", text(slide, R.id.yyettel));
		assertEquals("", text(slide, R.id.yyettime));
	}

	/** Job 18 error paths: each bad input gets its toast and nothing is posted. */
	@Test
	public void bookingRefusesBadInput() throws Exception {
		AppFlow.resetServer();
		SlideActivity slide = AppFlow.mainScreen(10);
		AppFlow.menu(slide, R.id.seven_BtnLayout);
		type(slide, R.id.yyetname, "王丽");
		type(slide, R.id.yyettel, "13800138000");
		// Name and phone are filled but no date was picked, so the general missing-details toast
		// appears.
		AppFlow.click(slide, R.id.yybtn);
		assertEquals("请输入详细信息", ShadowToast.getTextOfLatestToast());

		pickDate(slide);
		// With a date present, a 10-digit number is refused with the phone-number toast.
		type(slide, R.id.yyettel, "1380013800");
		AppFlow.click(slide, R.id.yybtn);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		type(slide, R.id.yyettel, "13800138000");
		ConnectivityManager cm = (ConnectivityManager) slide.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be put back before the server-error step.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the page report no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppFlow.click(slide, R.id.yybtn);
		assertEquals("请检查你的网络", ShadowToast.getTextOfLatestToast());
		// None of the three refused clicks reached the server.
		assertEquals(0, AppFlow.posts("/plus/tijiao.php").size());

		// 服务器出错：进度框关掉，提示失败，表单留着
		shadowOf(cm).setActiveNetworkInfo(online);
		// From here the booking path answers with HTTP 500.
		AppFlow.failServer("/plus/tijiao.php", 500);
		AppFlow.click(slide, R.id.yybtn);
		AppFlow.waitFor(() -> "提交失败!".equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog shown during the post must be dismissed after the failure, and the
		// typed name stays.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("王丽", text(slide, R.id.yyetname));
	}
}
