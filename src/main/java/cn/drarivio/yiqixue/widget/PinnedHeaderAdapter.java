/*
 * Serves a city list built from one list of strings: section rows sit at the positions in
 * listSectionPos, and city rows show their text before the first comma. As a scroll listener, it
 * passes the first visible item to PinnedHeaderListView.configureHeaderView, which calls back here
 * for the header state and text. Filtering is handed to an inner ListFilter of the activity.
 */
package cn.drarivio.yiqixue.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.home.CityIndexListActivity;

/**
 * 城市分组列表的适配器：分组行（"热门"、"A"...）和城市行（"名称,首字母,拼音,编号"）
 */
public class PinnedHeaderAdapter extends BaseAdapter implements AbsListView.OnScrollListener, IPinnedHeader, Filterable {

	/**
	 * These values double as the recycling type indices, so they must stay below the count of 2
	 * that getViewTypeCount reports.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;

	private LayoutInflater mInflater;
	private ArrayList<String> mListItems;
	private ArrayList<Integer> mListSectionPos;
	private CityIndexListActivity mActivity;

	public PinnedHeaderAdapter(Context context, CityIndexListActivity activity, ArrayList<String> listItems,
			ArrayList<Integer> listSectionPos) {
		this(context, listItems, listSectionPos);
		// Only this constructor sets the activity that getFilter needs; the package-private one
		// leaves it unset for subclasses that supply their own filter.
		mActivity = activity;
	}

	PinnedHeaderAdapter(Context context, ArrayList<String> listItems, ArrayList<Integer> listSectionPos) {
		mInflater = LayoutInflater.from(context);
		mListItems = listItems;
		mListSectionPos = listSectionPos;
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A linear search of the section positions, run for every row shown.
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes ListView ask isEnabled for each row, which is how section rows
		// become unclickable.
		return false;
	}

	/** 分组行不可点击 */
	@Override
	public boolean isEnabled(int position) {
		return !mListSectionPos.contains(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// ListView only hands back a convertView of the same view type, so a recycled view always
		// has the matching layout and TextView id.
		if (getItemViewType(position) == TYPE_SECTION) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.city_item_section_row_view, parent, false);
			}
			textView = (TextView) convertView.findViewById(R.id.row_title);
			textView.setText(mListItems.get(position));
		} else {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.city_list_item_layout, parent, false);
			}
			textView = (TextView) convertView.findViewById(R.id.city_list_item_py_tv);
			// A row "Beijing,B,beijing,1" shows "Beijing"; a row without a comma shows in full.
			textView.setText(mListItems.get(position).split(",")[0]);
		}
		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// The position is negative when the first visible row is one of the list's own header
		// views, and the pinned header is then hidden.
		if (position < 0 || getCount() == 0) {
			return PINNED_HEADER_GONE;
		}
		// When the next row starts a new section, the current header is pushed up by that row.
		if (mListSectionPos.contains(position + 1)) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		((TextView) header.findViewById(R.id.row_title)).setText(mListItems.get(getSectionPos(position)));
	}

	/** position 所在分组的分组行位置 */
	private int getSectionPos(int position) {
		// Returns the last section position not after position, which relies on the positions
		// being in ascending order. With sections [0, 5, 12], position 7 gives 5; a position
		// before every section gives 0.
		int sectionPos = 0;
		for (int pos : mListSectionPos) {
			if (pos <= position) {
				sectionPos = pos;
			}
		}
		return sectionPos;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public Filter getFilter() {
		// An inner-class instance needs the activity passed to the public constructor.
		return mActivity.new ListFilter();
	}
}
