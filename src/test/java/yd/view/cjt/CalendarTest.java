/*
 * Robolectric checks of the pregnancy-calendar grid at week 14. The grid has 40 cells and only
 * position 13 is highlighted; the header texts, picture and title also match the week. A recycled
 * cell drops the week-specific styling. Tapping week 16 stores two User rows with yznum 15 and
 * opens OneActivity with that week's seven dates, counted from the before1 preference.
 */
package yd.view.cjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yd.view.cjt.data.bean.User;
import yd.view.cjt.left.SlideActivity;

/** Job 4: the pregnancy calendar (Fragment_one). */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	@Test
	public void showsCurrentWeekAndTappedWeekOpensItsCheckup() throws Exception {
		SlideActivity slide = AppFlow.mainScreen(14);
		GridView grid = (GridView) slide.findViewById(R.id.one_gvid);
		assertEquals(40, grid.getAdapter().getCount());
		// Positions are 0-based, so week 14 is position 13.
		assertEquals(R.drawable.onegv_focus, background(cell(grid, 13).findViewById(R.id.onegv_ly)));
		assertNotEquals(R.drawable.onegv_focus, background(cell(grid, 12).findViewById(R.id.onegv_ly)));
		assertNotEquals(R.drawable.onegv_focus, background(cell(grid, 14).findViewById(R.id.onegv_ly)));
		assertEquals("孕14周", text(slide, R.id.one_text1));
		assertEquals("距离第2次产检还有2周", text(slide, R.id.one_text2));
		TypedArray pics = slide.getResources().obtainTypedArray(R.array.ykimg);
		assertEquals(pics.getResourceId(13, 0),
				background(slide.findViewById(R.id.two_img)));
		assertEquals(slide.getResources().getStringArray(R.array.yztitle)[16], text(slide, R.id.two_text));
		// 格子回收给别的周：当前周的底色、字色和第12周的产检标记都不带过去
		View reused = grid.getAdapter().getView(12, cell(grid, 13), grid);
		assertEquals(R.drawable.onegv_itembg, background(reused.findViewById(R.id.onegv_ly)));
		assertEquals(0xff333333, ((TextView) reused.findViewById(R.id.onegv_num)).getCurrentTextColor());
		reused = grid.getAdapter().getView(12, cell(grid, 11), grid);
		assertNull(((ImageView) reused.findViewById(R.id.onegv_img1)).getDrawable());
		assertEquals(0, background(reused.findViewById(R.id.onegv_num)));

		// week 16 holds the 2nd checkup
		grid.performItemClick(cell(grid, 15), 15, 15);
		// Clicking writes the week's checkup rows into the app's database.
		List<User> rows = DbUtils.create(slide).findAll(Selector.from(User.class).where("yznum", "=", 15));
		assertEquals(2, rows.size());
		assertEquals("第2次产检", rows.get(0).getOne());
		assertEquals("未开启 ", rows.get(0).getTwo());
		assertEquals("检查前准备", rows.get(1).getOne());
		assertEquals("0/7", rows.get(1).getTwo());
		Intent open = shadowOf(slide).getNextStartedActivity();
		assertEquals(OneActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(15, open.getIntExtra("oneid", -1));
		assertEquals(2, open.getIntExtra("shuzhi", -1));
		LocalDate start = LocalDate.parse(slide.getSharedPreferences("time", Context.MODE_PRIVATE)
				.getString("before1", "")).plusDays(15 * 7);
		ArrayList<String> days = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			days.add(start.plusDays(i).toString());
		}
		assertEquals(days, open.getStringArrayListExtra("list"));
	}

	@Test
	public void checkupWeekText() {
		SlideActivity slide = AppFlow.mainScreen(16);
		assertEquals("本周将进行第2次产检，距离第3次产检还有4周", text(slide, R.id.one_text2));
	}

	private static View cell(GridView grid, int position) {
		// Child views are indexed from the first visible position.
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	private static int background(View v) {
		Drawable d = v.getBackground();
		// 0 means no background; otherwise it is the resource the drawable was created from.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	private static String text(SlideActivity slide, int id) {
		return ((TextView) slide.findViewById(id)).getText().toString();
	}
}
