/*
 * An ExpandableListView with pull-to-refresh and load-more, both run by an XListViewHelper. The
 * helper adds its header and footer when the list is built and sees each touch before the list
 * handles it. The nested listener interfaces only extend XListView's, so they can be passed
 * straight to the helper.
 */
package cn.drarivio.yiqixue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新、上拉加载更多的可展开列表
 */
public class XExpandableListView extends ExpandableListView {

	private XListViewHelper mHelper;

	public interface IXListViewRefreshListener extends XListView.IXListViewRefreshListener {
	}

	public interface IXListViewLoadMoreListener extends XListView.IXListViewLoadMoreListener {
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHelper = new XListViewHelper(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The helper only observes the event; the list still scrolls and expands as usual with the
		// same event.
		mHelper.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	public void setPullRefreshListener(IXListViewRefreshListener l) {
		mHelper.setRefreshListener(l);
	}

	public void setPullLoadListener(IXListViewLoadMoreListener l) {
		mHelper.setLoadListener(l);
	}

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
}
