/*
 * Drives the home search flow: the home screen's search entry opens HomeSearchHistoryActivity, and
 * its hot words, history rows and search box each open OrganizationSearchActivity, whose keyword
 * box and filter popups run the search again. Every test starts from HomeTabTest.home(), so the
 * app's city and the cached categories and business areas are already in place. Results are read
 * as the group items of the ExpandableListView, cast to OrganizationInfo. The helpers stand in for
 * the user's typing and popup choices and for the waits on asynchronous loads, and each assertion
 * after a click depends on the intent or list that click just produced.
 */
package cn.drarivio.yiqixue.home;

import static cn.drarivio.yiqixue.home.HomeTabTest.expectStarted;
import static cn.drarivio.yiqixue.home.HomeTabTest.home;
import static cn.drarivio.yiqixue.home.HomeTabTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.drarivio.yiqixue.AppTestBase;
import cn.drarivio.yiqixue.MainActivity;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.eitity.OrganizationInfo;
import cn.drarivio.yiqixue.jigou.CourseDetailActivity;
import cn.drarivio.yiqixue.jigou.JigouMainActivity;
import cn.drarivio.yiqixue.util.CacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeSearchTest extends AppTestBase {

	/**
	 * Collects each group's OrganizationInfo name in adapter order, reading the adapter afresh on
	 * every call, so inside a waitFor condition it sees whatever list the screen has bound by
	 * then; an empty adapter gives an empty list.
	 */
	private static List<String> names(ExpandableListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			out.add(((OrganizationInfo) list.getExpandableListAdapter().getGroup(i)).getName());
		}
		return out;
	}

	private static void search(OrganizationSearchActivity screen, String keyword) {
		EditText edit = (EditText) screen.findViewById(R.id.orgnization_search_edit);
		// The text is set before the search action fires, because the search that follows uses
		// what is in the box, as the later history assertions show.
		edit.setText(keyword);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Opens a filter popup from its label and picks the rows at the given positions, left column first. */
	private static void pick(OrganizationSearchActivity screen, int label, int... positions) {
		screen.findViewById(label).performClick();
		// The popup is taken as the latest one the application shadow has seen, so the label click
		// must come first or an older popup's lists would be used.
		PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
		// One position means the single sort list; two mean the left list and then the right list
		// of the two-column popup, whatever label opened it, e.g. pick(screen, distance, 3, 0)
		// clicks row 3 of dialog_search_teach_type_listview, then row 0 of
		// dialog_search_teach_listview.
		int[] lists = positions.length == 1 ? new int[] { R.id.dialog_search_sort_listview }
				: new int[] { R.id.dialog_search_teach_type_listview, R.id.dialog_search_teach_listview };
		for (int i = 0; i < positions.length; i++) {
			((ListView) popup.getContentView().findViewById(lists[i])).performItemClick(null, positions[i], 0);
		}
	}

	private static void waitForNames(final ExpandableListView list, String... names) {
		final List<String> expected = Arrays.asList(names);
		// The whole ordered list is compared, so an extra, missing or reordered organisation keeps
		// the condition false.
		waitFor("the organisations " + expected, () -> expected.equals(names(list)));
	}

	@Test
	public void hotWordsAndHistoryRowsOpenTheResultsAndTheFooterClearsTheHistory() {
		MainActivity main = home();
		main.findViewById(R.id.home_search_tv).performClick();
		// Built through a controller rather than follow so the history screen can be paused and
		// resumed later, after which its rows are checked.
		ActivityController<HomeSearchHistoryActivity> controller =
				Robolectric.buildActivity(HomeSearchHistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		HomeSearchHistoryActivity history = controller.get();
		final ViewGroup hot = (ViewGroup) history.findViewById(R.id.search_history_hotkey_layout);
		waitFor("the hot words", () -> hot.getChildCount() > 0);
		// the server's hot words: the subcategories taught most
		assertEquals("小学辅导 | 高中辅导 | 初中辅导 | 考研 | 音乐 | 美术 | 英语 | 日语 | ", texts(hot));
		ListView rows = (ListView) history.findViewById(R.id.search_history_his_listview);
		// The history starts empty, so the history list shows no text.
		assertEquals("", texts(rows));

		// Child 6 is 英语 in the hot-word order asserted above: 小学辅导 is 0 and 英语 is 6.
		hot.getChildAt(6).performClick();
		OrganizationSearchActivity results = follow(history, OrganizationSearchActivity.class);
		assertEquals("英语", ((TextView) results.findViewById(R.id.orgnization_search_edit)).getText().toString());
		waitForNames((ExpandableListView) results.findViewById(R.id.orgnization_search_xlistview), "启明星教育(金桥校区)");
		// Only this typed keyword ends up in the history: opening the results through the hot word
		// did not add 英语, as the assertion below shows.
		search(results, "钢琴");
		controller.pause().resume();
		assertEquals(Arrays.asList("钢琴"), CacheUtil.getHomeSearchHistory());
		// One saved keyword gives three rows: position 1 searches the keyword again and position 2
		// is the footer that clears the history, visible while there is history.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals(View.VISIBLE, rows.getAdapter().getView(2, null, rows).getVisibility());

		rows.performItemClick(null, 1, 0);
		expectStarted(history, OrganizationSearchActivity.class, "search_words", "钢琴");
		// Clearing empties CacheUtil's history and turns rows 0 and 1 GONE; the adapter still
		// gives views for those positions.
		rows.getAdapter().getView(2, null, rows).performClick();
		assertEquals(0, CacheUtil.getHomeSearchHistory().size());
		assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).getVisibility());
		assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).getVisibility());
	}

	@Test
	public void aKeywordSearchListsItsOrganisationsWhoseRowsOpenTheOrganisationAndItsCourses() {
		MainActivity main = home();
		main.findViewById(R.id.home_search_tv).performClick();
		HomeSearchHistoryActivity history = follow(main, HomeSearchHistoryActivity.class);
		waitLoaded(history); // the hot words
		// Opens the results screen straight from the history screen, with nothing typed by the
		// test.
		history.findViewById(R.id.search_history_tv).performClick();
		OrganizationSearchActivity results = follow(history, OrganizationSearchActivity.class);
		final ExpandableListView list = (ExpandableListView) results.findViewById(R.id.orgnization_search_xlistview);
		// the chosen city is the located one: within 5000 m
		assertEquals("5000米", ((TextView) results.findViewById(R.id.third_search_words_distance_tv)).getText().toString());
		waitForNames(list, "启明星教育(金桥校区)", "小天鹅艺术学校(金桥校区)");
		// fewer than ten: the last page, no loading more
		assertEquals(View.GONE, list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content).getVisibility());

		search(results, "英语");
		// the rows go as the search starts again
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
		waitForNames(list, "启明星教育(金桥校区)");
		// The history holds only this keyword, because this test started with an empty history.
		assertEquals(Arrays.asList("英语"), CacheUtil.getHomeSearchHistory());
		View row = rowWith(list, "启明星教育(金桥校区)");
		// four courses: two in the row, then the row for the other two
		assertTrue(texts(row), texts(row).matches(".*小学数学提高班 .*初中物理同步辅导 .*查看全部2门课程 \\| "));
		// Each part of the row opens its own screen: the jigou layout opens JigouMainActivity with
		// jigou_id 1, and the second course layout opens CourseDetailActivity with course_id 2.
		row.findViewById(R.id.orgnization_search_item_jigou_layout).performClick();
		expectStarted(results, JigouMainActivity.class, "jigou_id", "1");
		row.findViewById(R.id.organization_search_item_second_all_layout).performClick();
		expectStarted(results, CourseDetailActivity.class, "course_id", "2");

		// The all-courses layout adds the remaining course to the same list instead of starting a
		// screen, so the third course is then clicked as a row of this list.
		row.findViewById(R.id.orgnization_search_item_all_courses_layout).performClick();
		waitFor("the other courses", () -> texts(list).contains("高考冲刺全科班"));
		rowWith(list, "高考冲刺全科班").performClick();
		expectStarted(results, CourseDetailActivity.class, "course_id", "3");
	}

	@Test
	public void aCategorySearchShowsRecommendsOnTopAndEachFilterRunsItAgain() {
		MainActivity main = home();
		// The home_teach_type_wenti_tv shortcut opens the results for its category, which lists
		// one organisation and fills the recommend header.
		main.findViewById(R.id.home_teach_type_wenti_tv).performClick();
		OrganizationSearchActivity results = follow(main, OrganizationSearchActivity.class);
		final ExpandableListView list = (ExpandableListView) results.findViewById(R.id.orgnization_search_xlistview);
		waitForNames(list, "小天鹅艺术学校(金桥校区)");
		final TextView firstRecommend = (TextView) results.findViewById(R.id.organization_search_headview_one_tv);
		// The recommend header fills separately from the list, so its text is waited for before
		// its image is clicked.
		waitFor("the recommended organisations", () -> firstRecommend.getText().length() > 0);
		results.findViewById(R.id.organization_search_headview_one_imv).performClick();
		// Only the extras are checked: jigou_search_id 5 and the category name 文体国学 as
		// jigou_search_type_value.
		Intent opened = shadowOf(results).getNextStartedActivity();
		assertEquals("5", opened.getStringExtra("jigou_search_id"));
		assertEquals("文体国学", opened.getStringExtra("jigou_search_type_value"));

		// 附近 / 全城
		pick(results, R.id.third_search_words_distance_tv, 0, 0);
		// The whole city widens the list to three organisations; their order is asserted only
		// after a sort is picked.
		waitFor("the whole city", () -> names(list).size() == 3);
		// 离我最近
		pick(results, R.id.third_search_words_orderby_tv, 0);
		waitForNames(list, "小天鹅艺术学校(金桥校区)", "小天鹅艺术学校(静安校区)", "阳光体育俱乐部(莘庄馆)");
		// 静安区 / 南京西路
		pick(results, R.id.third_search_words_distance_tv, 3, 0);
		waitForNames(list, "小天鹅艺术学校(静安校区)");
		// 语言培训 / 日语: none in that area
		pick(results, R.id.third_search_words_jiaoyuleixing_tv, 3, 2);
		// An empty result must both empty the list and show the orgnization_none_data_text toast;
		// both are checked in one condition, so the wait lasts until both have happened.
		waitFor("no organisations", () -> names(list).isEmpty()
				&& results.getString(R.string.orgnization_none_data_text).equals(ShadowToast.getTextOfLatestToast()));
		// The label takes the right-column choice 日语 even though nothing was found.
		assertEquals("日语", ((TextView) results.findViewById(R.id.third_search_words_jiaoyuleixing_tv)).getText().toString());
	}
}
