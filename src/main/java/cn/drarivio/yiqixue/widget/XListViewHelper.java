/*
 * Adds a pull-down header and a load-more footer to a ListView and runs their state. Touch moves
 * stretch the header; release either starts a refresh or collapses the header. Reaching the bottom
 * or tapping the footer starts a load. mRefreshing and mLoading keep a refresh and a load from
 * overlapping, and the owner must call stopRefresh and stopLoadMore to clear them. The footer
 * stays hidden until a load listener is set.
 */
package cn.drarivio.yiqixue.widget;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.drarivio.yiqixue.R;

/**
 * XListView 与 XExpandableListView 共用的下拉刷新头部和加载更多尾部
 */
class XListViewHelper implements AbsListView.OnScrollListener, View.OnClickListener {

	private ListView mListView;
	private View mHeaderContainer, mArrowView, mProgressBar;
	private View mFooterContent, mFooterLoading, mFooterHint;
	private TextView mHintView, mTimeView;
	private int mHeaderHeight;
	private String mHintNormal, mHintReady;
	private float mLastY = -1;

	private XListView.IXListViewRefreshListener mRefreshListener;
	private XListView.IXListViewLoadMoreListener mLoadListener;
	private boolean mEnableRefresh = true, mEnableLoad, mRefreshing, mLoading;

	XListViewHelper(ListView listView) {
		mListView = listView;
		LayoutInflater inflater = LayoutInflater.from(listView.getContext());
		View header = inflater.inflate(R.layout.xlistview_header, null);
		View content = header.findViewById(R.id.xlistview_header_content);
		// The visible height is set on the content's parent, while mHeaderHeight is the content's
		// fixed height from its layout. That fixed height is both the full open height and the
		// pull distance needed to trigger a refresh.
		mHeaderContainer = (View) content.getParent();
		mHeaderHeight = content.getLayoutParams().height;
		mArrowView = header.findViewById(R.id.xlistview_header_arrow);
		mProgressBar = header.findViewById(R.id.xlistview_header_progressbar);
		mHintView = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mTimeView = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHintNormal = listView.getContext().getString(R.string.xlistview_header_hint_normal);
		mHintReady = listView.getContext().getString(R.string.xlistview_header_hint_ready);
		// Passing false makes the header row unselectable, so taps on it do nothing.
		listView.addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterLoading = footer.findViewById(R.id.xlistview_footer_loading_layout);
		mFooterHint = footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(this);
		listView.addFooterView(footer, null, false);
		// The footer stays hidden until setLoadListener is called.
		setLoadEnable(false);
		// This replaces any scroll listener set earlier on the list.
		listView.setOnScrollListener(this);
	}

	void setRefreshListener(XListView.IXListViewRefreshListener l) {
		mRefreshListener = l;
	}

	void setLoadListener(XListView.IXListViewLoadMoreListener l) {
		mLoadListener = l;
		setLoadEnable(true);
	}

	void setRefreshTitle(String normal, String ready) {
		mHintNormal = normal;
		mHintReady = ready;
		mHintView.setText(normal);
	}

	void disableRefresh() {
		mEnableRefresh = false;
	}

	void disableLoad() {
		setLoadEnable(false);
	}

	private void setLoadEnable(boolean enable) {
		mEnableLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	private int getVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		// A negative height, from pushing the header back up, is clamped to 0.
		mHeaderContainer.getLayoutParams().height = Math.max(height, 0);
		mHeaderContainer.requestLayout();
	}

	void autoRefresh() {
		if (!mEnableRefresh) {
			return;
		}
		startRefresh();
	}

	private void startRefresh() {
		mRefreshing = true;
		setVisibleHeight(mHeaderHeight);
		mArrowView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mHintView.setText(R.string.xlistview_header_hint_loading);
		// 没有代码重新打开加载更多，刷新时重新打开
		stopLoadMore();
		if (mLoadListener != null) {
			setLoadEnable(true);
		}
		if (mRefreshListener != null) {
			// The callback runs at once, after the header is shown. Until the listener calls
			// stopRefresh, the header stays open and startLoadMore refuses to run.
			mRefreshListener.onRefresh();
		}
	}

	void stopRefresh() {
		mRefreshing = false;
		setVisibleHeight(0);
		mArrowView.setRotation(0);
		mArrowView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mHintView.setText(mHintNormal);
		// The time label shows when the last refresh ended.
		mTimeView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
	}

	private void startLoadMore() {
		// A load needs loading enabled, a listener, no load in progress and no refresh running;
		// otherwise taps and scrolls to the bottom are ignored.
		if (!mEnableLoad || mLoading || mRefreshing || mLoadListener == null) {
			return;
		}
		mLoading = true;
		mFooterHint.setVisibility(View.GONE);
		mFooterLoading.setVisibility(View.VISIBLE);
		mLoadListener.onLoadMore();
	}

	void stopLoadMore() {
		mLoading = false;
		mFooterLoading.setVisibility(View.GONE);
		mFooterHint.setVisibility(View.VISIBLE);
	}

	void onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// −1 means no press has been seen. A move that arrives without one starts from its own
			// position, so its delta is 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header resizes only while the first row, which is the header, is at the top. The
			// header must already be open, or the finger must be moving down, so pushing up
			// shrinks an open header but never opens one.
			if (mEnableRefresh && !mRefreshing && mListView.getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// Dividing by 1.8 adds resistance: 90 px of finger movement opens the header by 50
				// px.
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / 1.8f));
				boolean ready = getVisibleHeight() > mHeaderHeight;
				mArrowView.setRotation(ready ? 180 : 0);
				mHintView.setText(ready ? mHintReady : mHintNormal);
				// Keeping the selection at row 0 holds the list at its top while the header grows.
				mListView.setSelection(0);
			}
			break;
		default:
			// Every action other than a press or a move, such as a lift or a cancel, ends the
			// drag. A header pulled past its full height starts a refresh; a shorter pull
			// collapses it.
			mLastY = -1;
			if (!mRefreshing && getVisibleHeight() > 0) {
				if (getVisibleHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setVisibleHeight(0);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		startLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
