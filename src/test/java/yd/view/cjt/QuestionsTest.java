/*
 * Covers the questions tile under Robolectric: paging of the question list, each row showing its
 * own answer after scrolling, a failed next page being asked for again, and posting a new
 * question. openQuestions opens the tile and waits for the first adapter. tap turns an adapter
 * position into the visible child to click. Requests are read back from AppFlow's fake server by
 * path, and each test resets it first.
 */
package yd.view.cjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import yd.view.cjt.data.adapter.BoaiAdapter;
import yd.view.cjt.data.module.OneBean;
import yd.view.cjt.left.SlideActivity;
import yd.view.cjt.tools.Myanswer;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

	/** 打开问答页，等第一页到 */
	static ListView openQuestions(SlideActivity slide) {
		// The adapter is set only once a reply arrives, so its presence marks the first page.
		AppFlow.menu(slide, R.id.three_BtnLayout);
		final ListView list = (ListView) slide.findViewById(R.id.wdlistid);
		AppFlow.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	static void tap(ListView list, int pos) {
		// Only works for rows on screen, since the child index is the position minus the first
		// visible position. The position is also passed as the id.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
	}

	// Job 13
	@Test
	public void questionPagesAndAnswer() throws Exception {
		AppFlow.resetServer();
		SlideActivity slide = AppFlow.mainScreen(10);
		final ListView list = openQuestions(slide);
		assertTrue(list.getAdapter() instanceof BoaiAdapter);
		// This list has no headers here, so the count equals the first page's ten questions.
		assertEquals(10, list.getCount());
		assertEquals("怀孕12周", ((OneBean) list.getItemAtPosition(0)).getTitle());

		// 最后一行一显示就取第二页
		list.setSelection(9);
		// Selecting row 9 shows the last row and loads page 2, which adds two questions for a
		// total of 12.
		AppFlow.waitFor(() -> list.getCount() == 12);
		assertEquals("怀孕40周", ((OneBean) list.getItemAtPosition(11)).getTitle());

		// 手指从头上滑：每行显示它自己问题的回答，没有回答的为空
		list.setSelection(0);
		AppFlow.idle();
		// Dragging 300 px from the top makes the list reuse row views, so a row still showing an
		// answer from another question would fail the check below.
		AppFlow.drag(list, 300);
		for (int k = 0; k < list.getChildCount(); k++) {
			OneBean q = (OneBean) list.getItemAtPosition(list.getFirstVisiblePosition() + k);
			// Positions with no OneBean item are skipped.
			if (q != null) {
				assertEquals(q.getAnswer().isEmpty() ? "" : q.getAnswer().get(0).getContent(),
						((TextView) list.getChildAt(k).findViewById(R.id.wtlistitem_content)).getText().toString());
			}
		}

		list.setSelection(0);
		AppFlow.idle();
		// Position 1 is the second question. On its answer page, row 0 holds the question text and
		// row 1 holds the answer.
		tap(list, 1);
		AnswerActivity answer = AppFlow.next(slide, AnswerActivity.class);
		AppFlow.idle();
		ListView rows = (ListView) answer.findViewById(R.id.answer_listid);
		assertEquals("唐筛报告上的MoM值是什么意思？",
				((TextView) rows.getChildAt(0).findViewById(R.id.answeritem_content)).getText().toString());
		assertEquals("MoM值是检测值与同孕周中位数的倍数，要结合风险值一起看。",
				((TextView) rows.getChildAt(1).findViewById(R.id.answeritem_content)).getText().toString());
	}

	// Job 13: a next page that failed (server error, or offline) is asked for again
	@Test
	public void failedNextPageIsAskedForAgain() throws Exception {
		AppFlow.resetServer();
		SlideActivity slide = AppFlow.mainScreen(10);
		final ListView list = openQuestions(slide);
		// A 500 on the next page must bring up the retry panel. The failure is cleared afterwards
		// so that later requests succeed.
		AppFlow.failServer("/plus/askjson.php", 500);
		list.setSelection(9);
		View panel = slide.findViewById(R.id.wdlist_nonetwork);
		AppFlow.waitFor(() -> panel.getVisibility() == View.VISIBLE);
		AppFlow.failServer("/plus/askjson.php", 0);

		// 断网时点重试面板、滑到底：只提示
		ConnectivityManager cm = (ConnectivityManager) slide.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored. Setting it to null means there is no
		// active network at all.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Offline, tapping the panel only shows the list again.
		AppFlow.click(slide, R.id.wdlist_nonetwork);
		assertEquals(View.VISIBLE, list.getVisibility());
		list.setSelection(9);
		AppFlow.idle();
		// Reaching the bottom while offline only shows the toast.
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());

		// 联网后滑到底：取的是第二页
		shadowOf(cm).setActiveNetworkInfo(online);
		// Scrolling up and back down triggers another next-page request.
		list.setSelection(0);
		AppFlow.idle();
		list.setSelection(9);
		AppFlow.waitFor(() -> list.getCount() == 12);
		// The count of 12 and the page-2 title show that page 2 was asked for again, not page 3.
		assertEquals("怀孕40周", ((OneBean) list.getItemAtPosition(11)).getTitle());
	}

	// Job 14
	@Test
	public void askQuestionWithWeekFromQuestionsTile() throws Exception {
		AppFlow.resetServer();
		SlideActivity slide = AppFlow.mainScreen(10);
		openQuestions(slide);
		// The right header button appears only on the questions tile, and it opens Tiwen.
		assertEquals(View.VISIBLE, slide.findViewById(R.id.head_BtnRight).getVisibility());
		AppFlow.click(slide, R.id.head_BtnRight);
		Tiwen tiwen = AppFlow.next(slide, Tiwen.class);

		// 选孕周
		AppFlow.click(tiwen, R.id.dateselect);
		// The week picker is a separate Dialog activity. The test builds it from the recorded
		// intent because a started activity is not created automatically.
		Intent pick = shadowOf(tiwen).getNextStartedActivity();
		assertEquals(Dialog.class.getName(), pick.getComponent().getClassName());
		Dialog dialog = Robolectric.buildActivity(Dialog.class, pick).setup().get();
		ListView weeks = (ListView) dialog.findViewById(R.id.poplistid);
		// Tapping row 5 gives "怀孕6周", so row i maps to week i + 1.
		tap(weeks, 5);
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// The dialog's result has to be handed back to Tiwen by hand before the picked week shows.
		shadowOf(tiwen).receiveResult(pick, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		TextView week = (TextView) tiwen.findViewById(R.id.dateselect);
		assertEquals("怀孕6周", week.getText().toString());

		EditText text = (EditText) tiwen.findViewById(R.id.tiwen_xq);
		text.setText("孕酮低要吃药吗？");
		AppFlow.click(tiwen, R.id.tijiao);
		AppFlow.waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
		// A successful submit clears the text field.
		assertEquals("", text.getText().toString());
		List<String> posts = AppFlow.posts("/plus/askphone.php");
		assertEquals(1, posts.size());
		String p = posts.get(0);
		// The post's JSON body must carry the add action, the tid2 value, the picked week as the
		// title and the typed text as the content.
		assertTrue(p, p.contains("\"ac\":\"add\"") && p.contains("\"tid2\":\"77\"")
				&& p.contains("\"title\":\"怀孕6周\"") && p.contains("\"content\":\"孕酮低要吃药吗？\""));

		// 回到问答页，新问题排在第一行
		tiwen.finish();
		// Reopening the tile fetches the list again, and the new question must be the first row.
		ListView list = openQuestions(slide);
		OneBean first = (OneBean) list.getItemAtPosition(0);
		assertEquals("怀孕6周", first.getTitle());
		assertEquals("孕酮低要吃药吗？", first.getContent());
	}

	// Job 14: 从“我的提问”进入，空内容不提交
	@Test
	public void emptyQuestionFromMyQuestionsIsRefused() throws Exception {
		AppFlow.resetServer();
		SlideActivity slide = AppFlow.mainScreen(10);
		// Reaches Tiwen through the info tile and "my questions" instead of the questions tile.
		AppFlow.menu(slide, R.id.eight_BtnLayout);
		AppFlow.click(slide, R.id.btn1);
		Myanswer mine = AppFlow.next(slide, Myanswer.class);
		AppFlow.click(mine, R.id.head_BtnRight);
		Tiwen tiwen = AppFlow.next(mine, Tiwen.class);
		AppFlow.click(tiwen, R.id.tijiao);
		assertEquals("请输入详细信息", ShadowToast.getTextOfLatestToast());
		// A refused submit sends nothing to the server.
		assertEquals(0, AppFlow.posts("/plus/askphone.php").size());
	}
}
