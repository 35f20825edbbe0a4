/*
 * A ListView with pull-to-refresh and load-more, run by an XListViewHelper. Each touch goes to the
 * helper and then to the list, and the public methods pass straight through to it. The owner
 * registers listeners and must call stopRefresh or stopLoadMore when its work finishes.
 */
package cn.drarivio.yiqixue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的列表
 */
public class XListView extends ListView {

	private XListViewHelper mHelper;

	public interface IXListViewRefreshListener {
		void onRefresh();
	}

	public interface IXListViewLoadMoreListener {
		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The helper adds its header and footer and registers itself as the scroll listener, so
		// setting another OnScrollListener later would stop load-more on reaching the bottom.
		mHelper = new XListViewHelper(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mHelper.onTouchEvent(ev);
		// The helper only observes the event; the list still scrolls as usual with the same event.
		return super.onTouchEvent(ev);
	}

	public void setPullRefreshListener(IXListViewRefreshListener l) {
		mHelper.setRefreshListener(l);
	}

	public void setPullLoadListener(IXListViewLoadMoreListener l) {
		mHelper.setLoadListener(l);
	}

	/** 显示刷新头并回调 onRefresh */
	public void autoRefresh() {
		mHelper.autoRefresh();
	}

	public void stopRefresh() {
		mHelper.stopRefresh();
	}

	public void stopLoadMore() {
		mHelper.stopLoadMore();
	}

	/** 关闭加载更多，下次刷新时重新打开 */
	public void disablePullLoad() {
		mHelper.disableLoad();
	}

	public void disablePullRefreash() {
		// Only turns off pulling and autoRefresh; no method turns it back on.
		mHelper.disableRefresh();
	}

	/** 设置下拉时和松开时的提示文字 */
	public void setRefreshTitle(String normal, String ready) {
		mHelper.setRefreshTitle(normal, ready);
	}
}
