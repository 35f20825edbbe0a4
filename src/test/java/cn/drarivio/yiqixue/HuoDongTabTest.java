/*
 * Tests the activities tab of MainActivity and holds helpers that the other activity tests share.
 * openTab sets the city on the application singleton before launch and waits for the home page to
 * cache categories and business circles. It then switches tabs and idles the looper so the
 * fragment is attached before it waits for rows. rows reads activity ids from any list, and pick
 * chooses entries in a filter popup.
 */
package cn.drarivio.yiqixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.drarivio.yiqixue.eitity.HuoDongBean.HuoDongInfo;
import cn.drarivio.yiqixue.fragment.HuoDongFragment;
import cn.drarivio.yiqixue.huodong.HuoDongDetailActivity;
import cn.drarivio.yiqixue.util.CacheUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HuoDongTabTest extends AppTestBase {

	/** MainActivity with Shanghai chosen, on the activities tab once its first page is in. */
	static View openTab() {
		// The city is set before launch, so the screen's requests use city "1".
		YqxApplication.getInstance().mSelectCityName = "上海市";
		YqxApplication.getInstance().cityId = "1";
		final MainActivity main = launch(MainActivity.class, new Intent());
		// These caches feed the filter popups, so the tab is opened only after both have arrived.
		waitFor("the home page's caches", () -> CacheUtil.getCatBeanList() != null && CacheUtil.getBuinessCircleList() != null);
		((RadioButton) main.findViewById(R.id.main_huodong_radiobtn)).performClick();
		// Idling commits the fragment switch; without it the fragment, or its view, can still be
		// missing.
		shadowOf(Looper.getMainLooper()).idle();
		final View tab = main.getSupportFragmentManager().findFragmentByTag(HuoDongFragment.class.getName()).getView();
		waitFor("the first page", () -> rows(tab, R.id.listview_huodong).length > 0);
		return tab;
	}

	/** The ids of the activities a list shows. */
	static String[] rows(View root, int listId) {
		ListView lv = (ListView) root.findViewById(listId);
		// The array is sized to the data rows only, without the header and footer views.
		String[] ids = new String[lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((HuoDongInfo) lv.getItemAtPosition(lv.getHeaderViewsCount() + i)).getId();
		}
		return ids;
	}

	/** Opens the filter popup of the label and picks the entries: sort, or left column then right. */
	static void pick(View root, int labelId, int... positions) {
		root.findViewById(labelId).performClick();
		// The popup is the latest one shown by the application, which is the one the label tap
		// just opened.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// One position means the sort list; two mean the left category list, then the right
		// subcategory list. A third position would index past lists and throw.
		int[] lists = positions.length == 1 ? new int[] { R.id.dialog_search_sort_listview }
				: new int[] { R.id.dialog_search_teach_type_listview, R.id.dialog_search_teach_listview };
		for (int i = 0; i < positions.length; i++) {
			((ListView) popup.findViewById(lists[i])).performItemClick(null, positions[i], 0);
		}
	}

	static String label(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void tabShowsRecommendedImagesAndTheCityActivitiesTenAPage() {
		final View tab = openTab();
		assertEquals(10, rows(tab, R.id.listview_huodong).length);
		// The tag on the bottom-right image is "11", and tapping the top-left image opens the
		// detail of activity "1".
		assertEquals("11", tab.findViewById(R.id.huodong_bottom_right_imv).getTag());
		tab.findViewById(R.id.huodong_top_left_imv).performClick();
		Intent detail = shadowOf((MainActivity) tab.getContext()).getNextStartedActivity();
		assertEquals(HuoDongDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("huodong_id"));

		tab.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor("the second page", () -> rows(tab, R.id.listview_huodong).length == 17);
		// After 17 rows there is no third page, so the footer is no longer visible.
		assertNotEquals(View.VISIBLE, tab.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void tabOpensBeforeTheHomePageHasBroughtTheFilters() {
		YqxApplication.getInstance().mSelectCityName = "上海市";
		YqxApplication.getInstance().cityId = "1";
		MainActivity main = launch(MainActivity.class, new Intent());
		waitLoaded(main); // the home page's recommendations; its filters come after
		// The filters are not cached yet, and the tab still loads its full first page of ten.
		assertNull(CacheUtil.getCatBeanList());
		((RadioButton) main.findViewById(R.id.main_huodong_radiobtn)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final View tab = main.getSupportFragmentManager().findFragmentByTag(HuoDongFragment.class.getName()).getView();
		waitFor("the first page", () -> rows(tab, R.id.listview_huodong).length == 10);
	}

	@Test
	public void filterPopupsRerunTheList() {
		final View tab = openTab();
		pick(tab, R.id.third_search_words_jiaoyuleixing_tv, 7, 0); // 其他, which has no subcategory / 全部
		waitFor("the other activities", () -> String.join(",", rows(tab, R.id.listview_huodong)).equals("17"));
		// After the pick, the label shows the right column's entry "全部".
		assertEquals("全部", label(tab, R.id.third_search_words_jiaoyuleixing_tv));
		pick(tab, R.id.third_search_words_jiaoyuleixing_tv, 1, 0); // 中小学 / 全部
		waitFor("the category's activities", () -> String.join(",", rows(tab, R.id.listview_huodong)).equals("1,2,3"));
		pick(tab, R.id.third_search_words_distance_tv, 3, 0); // 静安区 / 南京西路 (after 附近)
		// An empty result is reported with a toast whose text is the string resource, and the list
		// is left with no rows.
		waitFor("no activity there", () -> tab.getContext().getString(R.string.orgnization_none_data_text)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(tab, R.id.listview_huodong).length);
		// The distance label shows the picked right-hand entry.
		assertEquals("南京西路", label(tab, R.id.third_search_words_distance_tv));
		pick(tab, R.id.third_search_words_jiaoyuleixing_tv, 4, 0); // 文体艺术 / 全部
		waitFor("the area's arts activities", () -> String.join(",", rows(tab, R.id.listview_huodong)).equals("5,6,7"));
		// The sort popup takes a single position, and its label changes as soon as it is picked.
		pick(tab, R.id.third_search_words_orderby_tv, 1);
		assertEquals("评价最好", label(tab, R.id.third_search_words_orderby_tv));
		// Re-sorting reruns the query and keeps the same three rows.
		waitFor("the list again", () -> rows(tab, R.id.listview_huodong).length == 3);
	}
}
