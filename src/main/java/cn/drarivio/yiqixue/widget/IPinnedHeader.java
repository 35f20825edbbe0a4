package cn.drarivio.yiqixue.widget;

import android.view.View;

/***
 * 页面组顶部悬停接口
 */
public interface IPinnedHeader {
	/**
	 * Pinned header state: don't show the header.
	 */
	public static final int PINNED_HEADER_GONE = 0;

	/**
	 * Pinned header state: show the header at the top of the list.
	 */
	public static final int PINNED_HEADER_VISIBLE = 1;

	/**
	 * Pinned header state: show the header. If the header extends beyond the
	 * bottom of the first shown element, push it up and clip.
	 */
	public static final int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * Computes the desired state of the pinned header for the given position of
	 * the first visible list item. Allowed return values are
	 * {@link #PINNED_HEADER_GONE}, {@link #PINNED_HEADER_VISIBLE} or
	 * {@link #PINNED_HEADER_PUSHED_UP}.
	 */
	int getPinnedHeaderState(int position);

	/**
	 * 配置组头部视图的文字和状态
	 *  Configures the pinned header view to match the first visible list item.
	 *  @param header pinned header view.
	 *  @param position position of the first visible list item.
	 */
	void configurePinnedHeader(View header, int position);

}
