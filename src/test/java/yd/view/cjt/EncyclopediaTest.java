/*
 * Drives the encyclopedia tile of the main screen under Robolectric, with AppFlow opening screens,
 * letting background work finish and recording the requests the fake server receives. The helpers
 * unwrap the list's header-wrapped adapter, read row titles and the resource behind each gallery
 * dot, and build the touch events for a pull-to-refresh gesture. The paging test walks through the
 * first page, the auto-advancing gallery, refresh, next-page loading and a failed next page. The
 * other tests cover the offline retry panel and the article page with its retry, share, back and
 * consult actions. Each test first resets the server so that request lists start empty.
 */
package yd.view.cjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import yd.view.cjt.data.adapter.BaikeAdapter;
import yd.view.cjt.data.imgscroller.Mygallery;
import yd.view.cjt.data.module.BkBean;
import yd.view.cjt.left.SlideActivity;
import yd.view.cjt.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class EncyclopediaTest {

	/**
	 * The list has header views, so getAdapter returns a HeaderViewListAdapter and the
	 * BaikeAdapter has to be unwrapped from it.
	 */
	static BaikeAdapter adapter(XListView list) {
		return (BaikeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Index i counts adapter rows only, so the list's header views are not included.
	 */
	static String title(BaikeAdapter a, int i) {
		return ((BkBean) a.getItem(i)).getTitle();
	}

	/** 打开百科页，等第一页到 */
	static XListView openEncyclopedia(SlideActivity slide) {
		// The wait only ends once some adapter is set. Callers then check what it holds.
		AppFlow.menu(slide, R.id.two_BtnLayout);
		final XListView list = (XListView) slide.findViewById(R.id.bklistid);
		AppFlow.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	static int dot(SlideActivity slide, int id) {
		// Compares the R.drawable id that the dot's drawable was created from, so tests check
		// which state the dot is in without looking at pixels.
		return shadowOf(((ImageView) slide.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, x is fixed at 100 and only y varies
		// between the events of one gesture.
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
		// Dispatch runs synchronously, so the pooled event can be recycled as soon as the call
		// returns.
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	// Job 11
	@Test
	public void encyclopediaPagesGalleryRefreshAndNextPage() throws Exception {
		AppFlow.resetServer();
		SlideActivity slide = AppFlow.mainScreen(10);
		final XListView list = openEncyclopedia(slide);
		BaikeAdapter first = adapter(list);
		// Two header views are expected, and adapter indexes below do not count them.
		assertEquals(2, list.getHeaderViewsCount());
		assertEquals(5, first.getCount());
		assertEquals("第一次产检做什么", title(first, 0));
		assertEquals("四维彩超最佳时间", title(first, 4));

		final Mygallery gallery = (Mygallery) slide.findViewById(R.id.gallery);
		final TextView focus = (TextView) slide.findViewById(R.id.focus_title);
		// Positions are taken relative to the selected item because the gallery need not start at
		// 0. Offset i shows image 13 + i, so offsets 0 to 3 hold images 13 to 16.
		int start = gallery.getSelectedItemPosition();
		for (int i = 0; i < 4; i++) {
			assertEquals("http://admin.site2.example/uploads/" + (13 + i) + ".png", gallery.getItemAtPosition(start + i));
		}
		assertEquals("孕期产检时间表", focus.getText().toString());
		assertEquals(R.drawable.ic_dot_focused, dot(slide, R.id.dot_1));
		// 定时器每3秒往后翻一张
		AppFlow.waitFor(() -> gallery.getSelectedItemPosition() == start + 1);
		assertEquals("产检前要空腹吗", focus.getText().toString());
		assertEquals(R.drawable.ic_dot_focused, dot(slide, R.id.dot_2));
		assertEquals(R.drawable.ic_dot_normal, dot(slide, R.id.dot_1));

		// 下拉超过刷新高度松手：重新取第一页
		pull(list);
		// A refresh installs a new adapter object, so comparing identity with first is what shows
		// that the reload arrived.
		AppFlow.waitFor(() -> adapter(list) != first);
		assertEquals(5, adapter(list).getCount());
		assertEquals(2, list.getHeaderViewsCount());
		// Post 0 is the first load and post 1 is the refresh, which asks for pageNum 1 again.
		assertEquals(2, AppFlow.posts("/plus/chanjianapp.php").size());
		assertTrue(AppFlow.posts("/plus/chanjianapp.php").get(1).contains("\"pageNum\":\"1\""));

		// 滑到底：最后一行一显示就取下一页
		list.setSelection(list.getCount() - 1);
		// The wait ends once a tenth adapter row exists, meaning rows 5 to 9 came from page 2.
		AppFlow.waitFor(() -> adapter(list).getItem(9) != null);
		assertEquals("糖耐量检查流程", title(adapter(list), 5));
		assertEquals("胎位不正怎么办", title(adapter(list), 9));
		assertTrue(AppFlow.posts("/plus/chanjianapp.php").get(2).contains("\"pageNum\":\"2\""));

		// 刷新后再滑到底：又从第二页取
		pull(list);
		// After a refresh the page counter must go back so that the next scroll asks for page 2
		// rather than page 3.
		AppFlow.waitFor(() -> adapter(list).getCount() == 5);
		list.setSelection(list.getCount() - 1);
		AppFlow.waitFor(() -> adapter(list).getCount() >= 10);
		assertEquals("糖耐量检查流程", title(adapter(list), 5));
		// 取下一页失败（标签“刷新失败”），再滑到底：取的还是第二页
		pull(list);
		AppFlow.waitFor(() -> adapter(list).getCount() == 5);
		// The endpoint now answers HTTP 500, and the call at 119 with 0 clears that. The header's
		// time label shows the failure text.
		AppFlow.failServer("/plus/chanjianapp.php", 500);
		list.setSelection(list.getCount() - 1);
		TextView time = (TextView) slide.findViewById(R.id.xlistview_header_time);
		AppFlow.waitFor(() -> "刷新失败".equals(time.getText().toString()));
		AppFlow.failServer("/plus/chanjianapp.php", 0);
		// Going back to the top and then down again makes the last row appear anew, which triggers
		// another next-page request.
		list.setSelection(0);
		AppFlow.idle();
		list.setSelection(list.getCount() - 1);
		AppFlow.waitFor(() -> adapter(list).getCount() >= 10);
		// Page 2's first title at index 5 shows that the failed request did not move the page
		// counter forward.
		assertEquals("糖耐量检查流程", title(adapter(list), 5));
	}

	/** 回到顶上，下拉超过刷新高度松手 */
	static void pull(XListView list) {
		list.setSelection(0);
		AppFlow.idle();
		// The pull distance is 2 × 60 × 1.8 = 216 dp turned into pixels. At density 1.0 that is
		// 216 px, moved in ten steps of 21.6 px starting from y = 200.
		float px = 2 * 60 * 1.8f * list.getResources().getDisplayMetrics().density;
		touch(list, MotionEvent.ACTION_DOWN, 200);
		for (int i = 1; i <= 10; i++) {
			touch(list, MotionEvent.ACTION_MOVE, 200 + px * i / 10);
		}
		// Releasing at the full distance ends the gesture below the refresh threshold, per the
		// method's comment.
		touch(list, MotionEvent.ACTION_UP, 200 + px);
	}

	// Job 11: no network
	@Test
	public void noNetworkShowsRetryPanelAndTapRetries() throws Exception {
		AppFlow.resetServer();
		SlideActivity slide = AppFlow.mainScreen(10);
		ConnectivityManager cm = (ConnectivityManager) slide.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is reported disconnected before the tile opens, so the page's first load
		// attempt sees no connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		AppFlow.menu(slide, R.id.two_BtnLayout);
		XListView list = (XListView) slide.findViewById(R.id.bklistid);
		View panel = slide.findViewById(R.id.two_nonetwork);
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		// No post at all shows that nothing was requested while offline.
		assertEquals(0, AppFlow.posts("/plus/chanjianapp.php").size());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Tapping the panel with the network back hides the panel, shows the list and loads the
		// first page.
		AppFlow.click(slide, R.id.two_nonetwork);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		AppFlow.waitFor(() -> list.getAdapter() != null);
		assertEquals(5, adapter(list).getCount());
	}

	// Job 12
	@Test
	public void articleOpensWebPageWithRetryShareAndConsult() throws Exception {
		AppFlow.resetServer();
		SlideActivity slide = AppFlow.mainScreen(10);
		XListView list = openEncyclopedia(slide);
		// Position counts the headers, so pos is the second data row. With two headers pos = 3,
		// and the child index subtracts the first visible position.
		int pos = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
		Web web = AppFlow.next(slide, Web.class);
		String url = "http://admin.site2.example/a/2.html";
		WebView page = (WebView) web.findViewById(R.id.webid);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertEquals("产检百科", ((TextView) web.findViewById(R.id.head_titleName)).getText().toString());

		// 加载出错：换成可点的重试视图，点了重新加载
		View retry = web.findViewById(R.id.webview_nonetwork);
		// Calls the page's WebViewClient error callback directly, the way a failed load would.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR", url);
		assertEquals("请检查网络设置!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(View.GONE, page.getVisibility());
		retry.performClick();
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(View.VISIBLE, page.getVisibility());
		// The retry shows a progress dialog while the same url is loaded again.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(url, shadowOf(page).getLastLoadedUrl());

		// 分享
		assertEquals(View.VISIBLE, web.findViewById(R.id.head_BtnRight).getVisibility());
		AppFlow.click(web, R.id.head_BtnRight);
		Intent chooser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("NT检查注意事项", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the title in double angle brackets followed by the summary, and it
		// ends with the article url.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("<<NT检查注意事项>>---NT检查的时间和注意事项。"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));

		// 返回键按一次：只退回一页
		AppFlow.browse(page, url, "http://admin.site2.example/a/3.html", "http://admin.site2.example/a/4.html");
		// With three urls in history, one Back press goes only to the previous page and leaves the
		// activity open.
		AppFlow.pressBack(web, page);
		assertEquals("http://admin.site2.example/a/3.html", page.getUrl());
		assertTrue(!web.isFinishing());

		// 咨询
		AppFlow.click(web, R.id.webzixun);
		// The consult button opens Swt, whose own web view loads the chat page.
		Swt swt = AppFlow.next(web, Swt.class);
		assertEquals("http://www.consult.example/chat.html",
				shadowOf((WebView) swt.findViewById(R.id.swt_webid)).getLastLoadedUrl());
	}
}
