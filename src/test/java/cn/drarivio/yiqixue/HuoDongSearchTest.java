/*
 * Tests activity search, from the tab's search box through the history screen to the result list.
 * Covers searching a keyword, replaying and clearing it from history, paging, and filter popups.
 * Results are compared by activity id with HuoDongTabTest's rows, and filters are set with its
 * pick.
 */
package cn.drarivio.yiqixue;

import static cn.drarivio.yiqixue.HuoDongTabTest.pick;
import static cn.drarivio.yiqixue.HuoDongTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import cn.drarivio.yiqixue.huodong.HdSearchHistroyActivity;
import cn.drarivio.yiqixue.huodong.HuoDongDetailActivity;
import cn.drarivio.yiqixue.huodong.HuoDongSearchListActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class HuoDongSearchTest extends AppTestBase {

	/**
	 * The result list's view id, used by every rows call in this class.
	 */
	private static final int LIST = R.id.huodong_search_list_listview;

	/** The tab's search box, then "search now": all the city's activities. */
	private static HuoDongSearchListActivity searchNow() {
		View tab = HuoDongTabTest.openTab();
		tab.findViewById(R.id.huodong_search_tv).performClick();
		HdSearchHistroyActivity history = follow((MainActivity) tab.getContext(), HdSearchHistroyActivity.class);
		// "Search now" with no keyword lists all of the city's activities, ten per page.
		history.findViewById(R.id.huodong_search_history_tv).performClick();
		final HuoDongSearchListActivity list = follow(history, HuoDongSearchListActivity.class);
		waitFor("the first page", () -> rows(list.getWindow().getDecorView(), LIST).length == 10);
		return list;
	}

	@Test
	public void keywordIsSearchedKeptInHistoryAndAResultOpensItsDetail() {
		final HuoDongSearchListActivity list = searchNow();
		EditText edit = (EditText) list.findViewById(R.id.huodong_search_list_edit);
		edit.setText("英语");
		// The IME search action starts the query, as the keyboard's search key would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final View root = list.getWindow().getDecorView();
		// The ids are joined in list order, so the keyword must give exactly activities 4 then 8.
		waitFor("the keyword's results", () -> String.join(",", rows(root, LIST)).equals("4,8"));
		ListView lv = (ListView) list.findViewById(LIST);
		// The second data row opens the detail of activity 8.
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		assertEquals("8", follow(list, HuoDongDetailActivity.class).getIntent().getStringExtra("huodong_id"));

		// back on the history screen: the keyword is there, a tap searches it again, and it can be cleared
		HdSearchHistroyActivity history = launch(HdSearchHistroyActivity.class, new Intent());
		assertTrue(texts(history.getWindow().getDecorView()).contains("英语"));
		ListView his = (ListView) history.findViewById(R.id.huodong_search_history_his_listview);
		his.performItemClick(null, his.getHeaderViewsCount(), 0);
		final HuoDongSearchListActivity again = follow(history, HuoDongSearchListActivity.class);
		waitFor("the keyword's results", () -> rows(again.getWindow().getDecorView(), LIST).length == 2);
		// The last adapter position is the clear entry, whose view is built straight from the
		// adapter and then tapped.
		View clear = his.getAdapter().getView(his.getCount() - 1, null, his);
		clear.performClick();
		assertEquals(View.GONE, clear.getVisibility());
		assertEquals(0, his.getAdapter().getCount() - his.getHeaderViewsCount() - his.getFooterViewsCount());
	}

	@Test
	public void loadMoreAsksForTheNextPageAndFiltersRerunTheSearch() {
		final HuoDongSearchListActivity list = searchNow();
		final View root = list.getWindow().getDecorView();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Page two adds seven rows for 17 in all, and the set size confirms that no id repeats
		// across pages.
		waitFor("the second page", () -> rows(root, LIST).length == 17);
		assertEquals(17, new HashSet<String>(Arrays.asList(rows(root, LIST))).size());

		pick(root, R.id.third_search_words_jiaoyuleixing_tv, 4, 0); // 文体艺术 / 全部
		waitFor("the category's activities", () -> String.join(",", rows(root, LIST)).equals("5,6,7,11"));
		// The area filter narrows the category's results, so "5,6,7,11" becomes "5,6,7".
		pick(root, R.id.third_search_words_distance_tv, 3, 0); // 静安区
		waitFor("the area's activities", () -> String.join(",", rows(root, LIST)).equals("5,6,7"));
	}
}
