/*
 * The same city-list adapter for a different screen. It uses the package-private base constructor,
 * which leaves the base activity unset, and overrides getFilter so the filter comes from this
 * screen's own activity instead.
 */
package cn.drarivio.yiqixue.widget;

import android.content.Context;
import android.widget.Filter;

import java.util.ArrayList;

import cn.drarivio.yiqixue.discover.search_select_city;

/**
 * 发现页选择城市列表的适配器
 */
public class PinnedHeaderAdapterforsearchindiscovery extends PinnedHeaderAdapter {

	private search_select_city mActivity;

	public PinnedHeaderAdapterforsearchindiscovery(Context context, search_select_city activity,
			ArrayList<String> listItems, ArrayList<Integer> listSectionPos) {
		super(context, listItems, listSectionPos);
		mActivity = activity;
	}

	@Override
	public Filter getFilter() {
		return mActivity.new ListFilter();
	}
}
