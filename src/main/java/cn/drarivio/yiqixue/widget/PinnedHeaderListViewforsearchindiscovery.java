/*
 * A PinnedHeaderListView that adds no behaviour; it only gives the same list its own class.
 */
package cn.drarivio.yiqixue.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 发现页选择城市用的分组悬停列表
 */
public class PinnedHeaderListViewforsearchindiscovery extends PinnedHeaderListView {

	public PinnedHeaderListViewforsearchindiscovery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
