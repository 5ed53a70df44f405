/*
 * Vertical picker that draws the rows around currentItem, taking their text from a WheelAdapter.
 * Finger moves add to scrollingOffset. doScroll turns whole rows of that offset into item changes
 * through changeItem and keeps the remaining pixels, which onDraw adds to every row's y. On
 * release, justify snaps to the nearest item through setCurrentItem, which clears the offset.
 * changeItem clamps the index and notifies listeners only on a real change. TEXT_SIZE and
 * ADDITIONAL_ITEM_HEIGHT are read again at every measure and draw.
 */
package yd.view.cjt.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：手指上下拖动翻动条目，松手后停在最近的条目上。
 * 行高 = TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT（至少TEXT_SIZE，且至少1像素）。
 */
public class WheelView extends View {

	/** 每行比文字高出的像素，所有滚轮共用（页面按屏幕高度赋值） */
	public static int ADDITIONAL_ITEM_HEIGHT = 15;

	/** 文字大小（像素），每个滚轮各自的 */
	public int TEXT_SIZE = 24;

	/** 显示的行数：当前条目和上下各两个 */
	private static final int VISIBLE_ITEMS = 5;

	/** 文字与标签之间、两侧留的空白 */
	private static final int LABEL_OFFSET = 8;
	/**
	 * Blank space added on each side in the measured width.
	 */
	private static final int PADDING = 10;

	private static final int ITEMS_COLOR = 0xFF888888;
	private static final int VALUE_COLOR = 0xFF333333;
	private static final int CENTER_COLOR = 0x33FEA7A8;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private String label;

	private Paint itemsPaint;
	private Paint valuePaint;
	private Paint centerPaint;

	/** 拖动中还没折算成条目的偏移（像素），手指向下为正 */
	private float scrollingOffset = 0;
	/**
	 * View-local y of the previous touch event.
	 */
	private float lastTouchY;

	/**
	 * Listeners are called in the order added and are never removed.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setColor(ITEMS_COLOR);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(VALUE_COLOR);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		centerPaint = new Paint();
		centerPaint.setColor(CENTER_COLOR);
		centerPaint.setStyle(Paint.Style.FILL);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 设置数据源，当前条目超出新范围时停在最后一个
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Drops a leftover drag offset so the new rows are not drawn shifted.
		scrollingOffset = 0;
		if (adapter != null) {
			int count = adapter.getItemsCount();
			if (currentItem >= count) {
				// An empty adapter leaves currentItem at 0; no listener is told about this clamp.
				currentItem = Math.max(count - 1, 0);
			}
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前条目（限制在数据源范围内），改变时通知监听者
	 */
	public void setCurrentItem(int index) {
		// Clears the offset first so the chosen item is drawn exactly at the centre.
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	private void changeItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Clamps into range: with 12 items, 15 becomes 11 and -2 becomes 0.
		if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 行高，永远大于0 */
	private int getItemHeight() {
		// With TEXT_SIZE 24, extra 15 gives 39 and extra -30 gives 24; TEXT_SIZE 0 with extra 0
		// gives 1, so the divisions in doScroll never divide by zero.
		return Math.max(TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT, Math.max(TEXT_SIZE, 1));
	}

	private void updateTextSize() {
		// Called from onMeasure and onDraw, so a changed TEXT_SIZE takes effect on the next pass.
		itemsPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);
	}

	/** 最宽条目的宽度 */
	private int getMaxItemWidth() {
		float max = 0;
		if (adapter != null) {
			// Walks the whole adapter on every measure and draw, measuring with the bold paint;
			// ceil turns 31.2 into 32.
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				String item = adapter.getItem(i);
				if (item != null) {
					max = Math.max(max, valuePaint.measureText(item));
				}
			}
		}
		return (int) Math.ceil(max);
	}

	private int getLabelWidth() {
		if (label == null || label.length() == 0) {
			return 0;
		}
		return (int) Math.ceil(valuePaint.measureText(label)) + LABEL_OFFSET;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		updateTextSize();
		// For example, 40 px items, no label and no view padding give 60 px.
		int width = getMaxItemWidth() + getLabelWidth() + 2 * PADDING + getPaddingLeft() + getPaddingRight();
		// Five rows: at a 39 px row height that is 195 px plus vertical padding.
		int height = VISIBLE_ITEMS * getItemHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		updateTextSize();
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;

		// 当前行高亮
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, centerPaint);

		int maxItemWidth = getMaxItemWidth();
		// Centres the item column and the label together horizontally.
		float left = (getWidth() - maxItemWidth - getLabelWidth()) / 2f;
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		// Ascent is negative, so an ascent of -22 and a descent of 6 give 8, which centres the
		// glyphs vertically on y.
		float baseline = -(fm.ascent + fm.descent) / 2f;

		// 当前条目及上下几个，多画一行以便拖动时露出来的也能看到
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			Paint paint = (i == 0) ? valuePaint : itemsPaint;
			float x = left + (maxItemWidth - paint.measureText(text)) / 2f;
			// Row i sits i rows from the centre, shifted by the drag remainder.
			float y = centerY + i * itemHeight + scrollingOffset + baseline;
			canvas.drawText(text, x, y, paint);
		}

		// 标签画在当前条目右边
		if (label != null && label.length() > 0) {
			canvas.drawText(label, left + maxItemWidth + LABEL_OFFSET, centerY + baseline, valuePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			// Without data, touches fall through to View's default handling.
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// 拖动时不让外层的ScrollView抢走事件
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			doScroll();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			justify();
			break;
		}
		// Consumes every event so the MOVE and UP events keep arriving.
		return true;
	}

	/** 把拖过的整行数折算成条目变化，剩下不足一行的留作偏移 */
	private void doScroll() {
		int itemHeight = getItemHeight();
		// Truncates toward zero: offset 85 at height 39 gives rows 2 and leaves 7; offset -50
		// gives rows -1 and leaves -11. Positive rows move to earlier items.
		int rows = (int) (scrollingOffset / itemHeight);
		int last = adapter.getItemsCount() - 1;
		int pos = currentItem - rows;
		scrollingOffset -= rows * itemHeight;
		if (pos <= 0) {
			pos = 0;
			// At the first item, the offset is capped at half a row, so justify cannot step past
			// it.
			scrollingOffset = Math.min(scrollingOffset, itemHeight / 2f);
		}
		if (pos >= last) {
			pos = last;
			// Same cap at the last item; with a single item, both caps apply.
			scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2f);
		}
		changeItem(pos);
	}

	/** 松手后停到最近的条目 */
	private void justify() {
		int itemHeight = getItemHeight();
		int pos = currentItem;
		// At height 39, an offset of 20 exceeds 19.5, so the wheel settles on the previous item;
		// setCurrentItem clamps and clears the offset.
		if (scrollingOffset > itemHeight / 2f) {
			pos--;
		} else if (scrollingOffset < -itemHeight / 2f) {
			pos++;
		}
		setCurrentItem(pos);
	}
}
