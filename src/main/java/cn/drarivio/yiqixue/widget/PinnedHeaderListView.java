/*
 * A ListView that draws three extra views itself instead of holding them as children: a pinned
 * section header, an index bar along the right edge and a centred preview. They are measured and
 * laid out alongside the list, then painted in dispatchDraw after the rows, so they sit on top.
 * The adapter must implement IPinnedHeader, whose onScroll calls configureHeaderView. Touches go
 * to the index bar first, and the bar calls filterList back to show or hide the preview.
 */
package cn.drarivio.yiqixue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;

/**
 * 分组头部悬停的列表，右侧带索引栏和字母预览
 */
public class PinnedHeaderListView extends ListView implements IIndexBarFilter {

	private IPinnedHeader mAdapter;
	private View mHeaderView, mPreviewView;
	private IndexBarView mIndexBarView;
	private boolean mHeaderVisible, mPreviewVisible, mIndexBarVisible = true;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// An adapter that does not implement IPinnedHeader fails this cast.
		mAdapter = (IPinnedHeader) adapter;
		super.setAdapter(adapter);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	public void setIndexBarView(IndexBarView view) {
		mIndexBarView = view;
		requestLayout();
	}

	public void setPreviewView(View view) {
		mPreviewView = view;
		requestLayout();
	}

	public void setIndexBarVisibility(boolean visible) {
		mIndexBarVisible = visible;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The extra views get the list's own specs, so none can measure larger than the list.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
		if (mIndexBarView != null) {
			measureChild(mIndexBarView, widthMeasureSpec, heightMeasureSpec);
		}
		if (mPreviewView != null) {
			measureChild(mPreviewView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int width = r - l, height = b - t;
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			// The header is refreshed after every layout, so it matches the top row without
			// waiting for a scroll.
			configureHeaderView(getFirstVisiblePosition());
		}
		if (mIndexBarView != null) {
			// The index bar spans the list's full height, flush with its right edge.
			mIndexBarView.layout(width - mIndexBarView.getMeasuredWidth(), 0, width, height);
		}
		if (mPreviewView != null) {
			int left = (width - mPreviewView.getMeasuredWidth()) / 2;
			int top = (height - mPreviewView.getMeasuredHeight()) / 2;
			mPreviewView.layout(left, top, left + mPreviewView.getMeasuredWidth(), top + mPreviewView.getMeasuredHeight());
		}
	}

	/** 按第一个可见项调整悬停头部，由适配器的 onScroll 调用 */
	public void configureHeaderView(int firstVisibleItem) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		// Adapter positions leave out the list's header views. With one header view, a first
		// visible item of 0 gives −1, which the adapter answers with the hidden state.
		int position = firstVisibleItem - getHeaderViewsCount();
		switch (mAdapter.getPinnedHeaderState(position)) {
		case IPinnedHeader.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position);
			placeHeader(0);
			break;
		case IPinnedHeader.PINNED_HEADER_PUSHED_UP:
			mAdapter.configurePinnedHeader(mHeaderView, position);
			// getChildAt(0) is the top row on screen. If its bottom is above the header's height,
			// the header slides up by the difference: a bottom of 20 and a height of 50 give a top
			// of −30.
			int bottom = getChildAt(0).getBottom();
			int height = mHeaderView.getHeight();
			placeHeader(bottom < height ? bottom - height : 0);
			break;
		default:
			mHeaderVisible = false;
			break;
		}
	}

	private void placeHeader(int top) {
		// The header is re-laid out only when its top actually changes.
		if (mHeaderView.getTop() != top) {
			mHeaderView.layout(0, top, mHeaderView.getMeasuredWidth(), top + mHeaderView.getMeasuredHeight());
		}
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawView(canvas, mHeaderView);
		}
		if (mIndexBarView != null && mIndexBarVisible) {
			drawView(canvas, mIndexBarView);
		}
		if (mPreviewView != null && mPreviewVisible) {
			drawView(canvas, mPreviewView);
		}
	}

	private void drawView(Canvas canvas, View view) {
		canvas.save();
		// These views are not attached children, so each is shifted to its laid-out position and
		// clipped to its own bounds before drawing.
		canvas.translate(view.getLeft(), view.getTop());
		canvas.clipRect(0, 0, view.getWidth(), view.getHeight());
		view.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 索引栏上的触摸交给索引栏
		if (mIndexBarView != null && mIndexBarVisible && mIndexBarView.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 索引栏选中字母时显示预览，indexer 为 null 时隐藏 */
	@Override
	public void filterList(float y, int bottom, String indexer) {
		// The preview shows only for a non-null letter and when a preview view has been set.
		mPreviewVisible = indexer != null && mPreviewView != null;
		if (mPreviewVisible) {
			((TextView) mPreviewView.findViewById(R.id.preview_view)).setText(indexer);
		}
		// Invalidating makes dispatchDraw run again with the new preview state.
		invalidate();
	}
}
