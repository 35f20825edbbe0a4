/*
 * Draws section labels evenly spaced down a vertical strip and, on touch, scrolls a
 * PinnedHeaderListView to the touched section and shows its letter in a preview. setData must be
 * called before the view can act; until then onDraw and onTouchEvent do nothing. Touches arrive in
 * the list's coordinates through PinnedHeaderListView.dispatchTouchEvent, so positions are offset
 * by getLeft and getTop.
 */
package cn.drarivio.yiqixue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import cn.drarivio.yiqixue.R;

/**
 * 列表右侧的分组索引栏，触摸字母跳到对应分组
 */
public class IndexBarView extends View {

	private PinnedHeaderListView mListView;
	private ArrayList<String> mListItems;
	private ArrayList<Integer> mListSections;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mMargin;
	private boolean mIndexing;

	public IndexBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMargin = getResources().getDimension(R.dimen.index_bar_view_margin);
		mPaint.setTextSize(getResources().getDimension(R.dimen.index_bar_view_text_size));
		mPaint.setColor(getResources().getColor(R.color.gray));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** listItems 为分组名和城市行，listSections 为分组名所在位置 */
	public void setData(PinnedHeaderListView listView, ArrayList<String> listItems, ArrayList<Integer> listSections) {
		mListView = listView;
		mListItems = listItems;
		mListSections = listSections;
	}

	private float getSectionHeight() {
		// The height, minus a margin at the top and the bottom, is split equally. For example, a
		// height of 500, a margin of 10 and 24 sections give 20 each.
		return (getHeight() - 2 * mMargin) / mListSections.size();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mListSections == null || mListSections.isEmpty()) {
			return;
		}
		float sectionHeight = getSectionHeight();
		// ascent is negative, so this offset puts the text's vertical middle at the middle of each
		// slot.
		float offset = (sectionHeight - mPaint.ascent() - mPaint.descent()) / 2;
		for (int i = 0; i < mListSections.size(); i++) {
			canvas.drawText(mListItems.get(mListSections.get(i)), getWidth() / 2f,
					mMargin + sectionHeight * i + offset, mPaint);
		}
	}

	/** 事件坐标为所在列表的坐标 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mListSections == null || mListSections.isEmpty()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press left of the bar is not claimed, so the list handles it as an ordinary touch.
			if (ev.getX() < getLeft()) {
				return false;
			}
			mIndexing = true;
			jumpTo(ev.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mIndexing) {
				jumpTo(ev.getY());
			}
			// Moves are taken only after a press that began on the bar.
			return mIndexing;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIndexing) {
				mIndexing = false;
				// A null indexer makes the list hide the preview when the finger lifts.
				mListView.filterList(ev.getY(), getBottom(), null);
				return true;
			}
			return false;
		default:
			return mIndexing;
		}
	}

	private void jumpTo(float y) {
		// With a margin of 10 and a slot height of 20, a touch 55 px below the bar's top gives (55
		// − 10) / 20 = 2. Touches above or below the bar are clamped to the first or last section.
		int index = (int) ((y - getTop() - mMargin) / getSectionHeight());
		index = Math.max(0, Math.min(index, mListSections.size() - 1));
		int position = mListSections.get(index);
		// List positions count the list's header views before the adapter rows, so the header
		// count is added.
		mListView.setSelection(position + mListView.getHeaderViewsCount());
		mListView.filterList(y, getBottom(), mListItems.get(position));
	}
}
