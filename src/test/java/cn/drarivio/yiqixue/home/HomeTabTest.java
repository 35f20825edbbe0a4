/*
 * Covers the home tab and the city picker it opens, and exports the helpers the other tests share
 * for a loaded home screen, for handing a called screen's result back, and for checking the next
 * started screen and finding a row by its text. The app's city lives in YqxApplication fields. A
 * city picked in CityIndexListActivity reaches MainActivity only once answer() hands the result
 * back; MainActivity then changes the city label and reloads CacheUtil's category and
 * business-area caches, which the tests watch to know loading has finished. Robolectric runs every
 * screen, and intents are read from the started-activity queue in order.
 */
package cn.drarivio.yiqixue.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarivio.yiqixue.AppTestBase;
import cn.drarivio.yiqixue.BannerWebViewActivity;
import cn.drarivio.yiqixue.MainActivity;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.eitity.BusinessCircleInfo;
import cn.drarivio.yiqixue.eitity.CatsBean;
import cn.drarivio.yiqixue.huodong.HuoDongDetailActivity;
import cn.drarivio.yiqixue.util.CacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTabTest extends AppTestBase {

	/** The main screen once the Home tab has loaded for 上海市, the city chosen before, located as WelcomeActivity does without a fix. */
	public static MainActivity home() {
		// The selected city, the located city and a coordinate are set before launch, so the first
		// load of the home tab is for 上海市 without waiting for a location fix.
		YqxApplication app = YqxApplication.getInstance();
		app.mSelectCityName = "上海市";
		app.cityId = "1";
		app.mLocationCityName = "上海市";
		app.mGeoLat = 31.280314;
		app.mGeoLng = 121.6179287;
		MainActivity main = launch(MainActivity.class, new Intent());
		// Both caches being non-null is what marks the home page's loading as finished; tests that
		// change the city wait on CacheUtil.getBuinessCircleList in the same way.
		waitFor("the home page's caches", () -> CacheUtil.getCatBeanList() != null && CacheUtil.getBuinessCircleList() != null);
		return main;
	}

	/** Hands the result the called screen set back to its caller. */
	public static void answer(Activity caller, Intent asked, Activity called) {
		// Robolectric does not pass results between screens by itself; receiveResult calls the
		// caller's onActivityResult with the code and intent the called screen set. The asked
		// intent must be the one the caller started, so the request matches.
		shadowOf(caller).receiveResult(asked, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
	}

	public static void expectStarted(Activity from, Class<?> cls, String key, String value) {
		// getNextStartedActivity takes the oldest started intent off the queue, so repeated calls
		// check the started screens in order; if nothing was started it returns null and the next
		// line throws NullPointerException rather than failing an assertion.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		assertEquals(value, next.getStringExtra(key));
	}

	/** The row of the list that shows the text. */
	public static View rowWith(ViewGroup list, String text) {
		// Only the children currently laid out are searched, not every adapter position.
		for (int i = 0; i < list.getChildCount(); i++) {
			// Appending the separator means a view's text must end with the text, so 考研 does not
			// match a row that only shows 考研辅导.
			if (texts(list.getChildAt(i)).contains(text + " | ")) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text + " in " + texts(list));
	}

	/**
	 * Adapter items as strings, keeping null for null items; the city list's first item is null,
	 * so each list index still equals the adapter position passed to performItemClick.
	 */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			out.add(item == null ? null : item.toString());
		}
		return out;
	}

	/**
	 * Names of the cached business areas in cache order; callers wait for the cache before reading
	 * it.
	 */
	private static List<String> areas() {
		List<String> out = new ArrayList<String>();
		for (BusinessCircleInfo info : CacheUtil.getBuinessCircleList()) {
			out.add(info.getName());
		}
		return out;
	}

	public static CityIndexListActivity openCities(MainActivity main, Intent asked) {
		// The city screen is launched from the intent the caller captured, not started by the
		// caller itself.
		final CityIndexListActivity cities = launch(CityIndexListActivity.class, asked);
		final ListView list = (ListView) cities.findViewById(R.id.city_index_listview);
		// More than one row means cities beyond the top row have been bound.
		waitFor("the cities", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return cities;
	}

	@Test
	public void aCityPickedFromTheListReloadsTheHomeTabForIt() {
		MainActivity main = launch(MainActivity.class, new Intent());
		// With no city set by this test, launching MainActivity starts the city picker at once, so
		// it is the next started intent.
		Intent asked = shadowOf(main).getNextStartedActivity();
		CityIndexListActivity cities = openCities(main, asked);
		final ListView list = (ListView) cities.findViewById(R.id.city_index_listview);
		// the located city's header, hot cities, then cities by initial
		assertEquals("定位中", ((TextView) cities.findViewById(R.id.city_location_top_layout_name_tv)).getText().toString());
		List<String> rows = rows(list);
		// Each city row reads name, section, pinyin and id separated by commas; section headers
		// are plain strings without commas, and position 0 is null.
		assertEquals(Arrays.asList(null, "热门", "上海市,热门,shanghai,1", "北京市,热门,beijing,2"), rows.subList(0, 4));
		// Collects the section headers: the non-null rows that contain no comma.
		List<String> sections = new ArrayList<String>();
		for (String row : rows) {
			if (row != null && !row.contains(",")) {
				sections.add(row);
			}
		}
		assertEquals(Arrays.asList("热门", "B", "C", "G", "H", "N", "S", "T", "W"), sections);
		assertEquals(14, CacheUtil.getLocationCityList().size());

		((TextView) cities.findViewById(R.id.search_history_edit)).setText("s");
		// Typing s filters by pinyin: five rows are the null top row, the S header and three
		// cities, and there is no 热门 section.
		waitFor("the S cities", () -> list.getAdapter().getCount() == 5);
		assertEquals(Arrays.asList(null, "S", "上海市,S,shanghai,1", "深圳市,S,shenzhen,5", "苏州市,S,suzhou,9"), rows(list));
		((TextView) cities.findViewById(R.id.search_history_edit)).setText("");
		// Clearing the text brings back all 24 rows, so the 北京市 index below is taken from the full
		// list.
		waitFor("all cities", () -> list.getAdapter().getCount() == 24);

		int beijing = rows(list).indexOf("北京市,B,beijing,2");
		list.performItemClick(null, beijing, 0);
		// Picking a row finishes the picker, and its result has to be handed back before the home
		// label changes.
		assertTrue(cities.isFinishing());
		answer(main, asked, cities);
		assertEquals("北京市", ((TextView) main.findViewById(R.id.home_city_tv)).getText().toString());
		waitFor("北京's business areas", () -> CacheUtil.getBuinessCircleList() != null);
		assertEquals(Arrays.asList("附近", "海淀区", "朝阳区"), areas());
	}

	@Test
	public void theCitiesFoundStayWhenTheScreenIsRecreatedAndTheSearchGoesOn() {
		MainActivity main = launch(MainActivity.class, new Intent());
		// Built through a controller so the same screen can be recreated below.
		ActivityController<CityIndexListActivity> controller =
				Robolectric.buildActivity(CityIndexListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		final ListView before = (ListView) controller.get().findViewById(R.id.city_index_listview);
		waitFor("the cities", () -> before.getAdapter() != null && before.getAdapter().getCount() == 24);
		((TextView) controller.get().findViewById(R.id.search_history_edit)).setText("s");
		waitFor("the S cities", () -> before.getAdapter().getCount() == 5);

		// turned on its side
		CityIndexListActivity cities = controller.recreate().get();
		final ListView list = (ListView) cities.findViewById(R.id.city_index_listview);
		// After recreation the five filtered rows and the s in the box come back without retyping;
		// the wait also covers the adapter being set again.
		waitFor("the S cities again", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertEquals("s", ((TextView) cities.findViewById(R.id.search_history_edit)).getText().toString());
		((TextView) cities.findViewById(R.id.search_history_edit)).setText("");
		// The filter still works in the new instance: clearing it gives all 24 rows.
		waitFor("all cities", () -> list.getAdapter().getCount() == 24);
	}

	@Test
	public void theLocatedCityOnTopReplacesAnEarlierPickAndItsId() {
		// The property sets the location fix for this test only, as the located header below
		// shows, and the finally clears it so later tests get no fix.
		System.setProperty("amap.location", "31.23,121.47,上海市");
		try {
			// An earlier pick, 北京市 with id 2, which the located city is to replace.
			YqxApplication.getInstance().mSelectCityName = "北京市";
			YqxApplication.getInstance().cityId = "2";
			MainActivity main = launch(MainActivity.class, new Intent());
			waitFor("北京's business areas", () -> CacheUtil.getBuinessCircleList() != null);
			main.findViewById(R.id.home_city_tv).performClick();
			Intent asked = shadowOf(main).getNextStartedActivity();
			CityIndexListActivity cities = openCities(main, asked);
			final TextView located = (TextView) cities.findViewById(R.id.city_location_top_layout_name_tv);
			waitFor("the location fix", () -> "上海市".equals(located.getText().toString()));

			ListView list = (ListView) cities.findViewById(R.id.city_index_listview);
			// Adapter position 0 is the located-city row, so clicking its view picks the located
			// city.
			list.getAdapter().getView(0, null, list).performClick();
			answer(main, asked, cities);
			assertEquals("上海市", ((TextView) main.findViewById(R.id.home_city_tv)).getText().toString());
			// Picking the located city leaves cityId empty instead of keeping 北京市's id 2.
			assertEquals("", YqxApplication.getInstance().cityId);
			// This waits for an 上海 area rather than for a non-null cache, because the 北京 cache is
			// already non-null at this point.
			waitFor("上海's business areas", () -> areas().contains("浦东新区"));
			assertEquals(Arrays.asList("附近", "浦东新区", "徐汇区", "静安区", "黄浦区", "闵行区"), areas());
		} finally {
			System.clearProperty("amap.location");
		}
	}

	@Test
	public void theFirstPageShowsRecommendsBannerAndGuessesForTheCity() {
		MainActivity main = home();
		// The four image slots hold the recommended ids as view tags, in slot order.
		int[] slots = { R.id.home_left_imv, R.id.home_right_top_left_imv, R.id.home_right_top_right_imv, R.id.home_right_bottom_imv };
		String[] recommended = { "1", "3", "5", "8" };
		for (int i = 0; i < 4; i++) {
			assertEquals(recommended[i], main.findViewById(slots[i]).getTag().toString());
		}
		main.findViewById(R.id.home_right_bottom_imv).performClick();
		expectStarted(main, HuoDongDetailActivity.class, "huodong_id", "8");

		main.findViewById(R.id.home_banner_bg_imv).performClick();
		BannerWebViewActivity banner = follow(main, BannerWebViewActivity.class);
		ShadowWebView web = shadowOf((android.webkit.WebView) banner.findViewById(R.id.banner_webview_wv));
		// The banner screen loads HTML data whose heading names the chosen city.
		assertTrue(web.getLastLoadDataWithBaseURL().data.startsWith("<h3>上海市近期活动</h3>"));
		main.findViewById(R.id.home_banner_close_btn).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.home_banner_layout).getVisibility());

		ListView guesses = (ListView) main.findViewById(R.id.home_cainixihuan_listview);
		// The guess list holds 15 activities for 上海市.
		assertEquals(15, guesses.getAdapter().getCount());
		guesses.performItemClick(null, 2, 0);
		// The extra is compared with the id of the item at the clicked position, so the check
		// holds whatever order the guesses arrive in.
		expectStarted(main, HuoDongDetailActivity.class, "huodong_id",
				((cn.drarivio.yiqixue.eitity.HuoDongBean.HuoDongInfo) guesses.getAdapter().getItem(2)).getId());

		// the filters' caches: the categories, and the city's areas after the local "附近" group
		List<CatsBean.CatInfo> cats = CacheUtil.getCatBeanList();
		assertEquals(8, cats.size());
		assertEquals(Arrays.asList("附近", "浦东新区", "徐汇区", "静安区", "黄浦区", "闵行区"), areas());
	}

	@Test
	public void guessesShowWhatTheCityHasAndNoneHideThem() {
		YqxApplication.getInstance().mSelectCityName = "深圳市";
		YqxApplication.getInstance().cityId = "5";
		MainActivity main = launch(MainActivity.class, new Intent());
		waitFor("深圳's caches", () -> CacheUtil.getCatBeanList() != null && CacheUtil.getBuinessCircleList() != null);
		final View guesses = main.findViewById(R.id.home_cainixihuan_layout);
		// 深圳市 has no guesses, so the guess layout stays GONE.
		assertEquals(View.GONE, guesses.getVisibility());

		main.findViewById(R.id.home_city_tv).performClick();
		Intent asked = shadowOf(main).getNextStartedActivity();
		CityIndexListActivity cities = openCities(main, asked);
		ListView list = (ListView) cities.findViewById(R.id.city_index_listview);
		list.performItemClick(null, rows(list).indexOf("北京市,热门,beijing,2"), 0);
		answer(main, asked, cities);
		final ListView guessed = (ListView) main.findViewById(R.id.home_cainixihuan_listview);
		// After 北京市 is picked the list gets its one activity, and the layout shows again.
		waitFor("北京's one activity", () -> guessed.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, guesses.getVisibility());
	}

	@Test
	public void eachCategoryShortcutOpensTheSearchForItsCategory() {
		MainActivity main = home();
		// Shortcut i must match cached category i: it shows that category's name and opens the
		// search with its catid and catname.
		int[] shortcuts = { R.id.home_teach_type_xueqian_tv, R.id.home_teach_type_zhongxiaoxue_tv, R.id.home_teach_type_gaodeng_tv,
				R.id.home_teach_type_yuyan_tv, R.id.home_teach_type_wenti_tv, R.id.home_teach_type_zigerenzheng_tv,
				R.id.home_teach_type_zhiyejiaoyu_tv, R.id.home_teach_type_qita_tv };
		List<CatsBean.CatInfo> cats = CacheUtil.getCatBeanList();
		for (int i = 0; i < shortcuts.length; i++) {
			TextView shortcut = (TextView) main.findViewById(shortcuts[i]);
			assertEquals(cats.get(i).getCatname(), shortcut.getText().toString());
			shortcut.performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(OrganizationSearchActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(cats.get(i).getCatid(), next.getStringExtra("search_teach_id"));
			assertEquals(cats.get(i).getCatname(), next.getStringExtra("search_teach_value"));
		}
	}
}
