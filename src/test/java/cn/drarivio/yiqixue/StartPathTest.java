/*
 * Tests of the start path and of the main screen's tab shell. They cover the launcher handing over
 * to the main screen, the fallback city when there is no location fix, switching fragments by
 * radio button, the two-press back exit, and which tab shows after a recreation. Tests that skip
 * the launcher first set the application's chosen city and city id. They then wait until CacheUtil
 * holds both home-page lists, so the tabs open on loaded data.
 */
package cn.drarivio.yiqixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import cn.drarivio.yiqixue.fragment.DiscoverFragment;
import cn.drarivio.yiqixue.fragment.HomeFragment;
import cn.drarivio.yiqixue.fragment.HuoDongFragment;
import cn.drarivio.yiqixue.fragment.MineFragment;
import cn.drarivio.yiqixue.home.CityIndexListActivity;
import cn.drarivio.yiqixue.nearby.NearbyActivity;
import cn.drarivio.yiqixue.util.CacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartPathTest extends AppTestBase {

	@Test
	public void launcherGivesWayToMainWhichAsksForACity() {
		final WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
		waitFor("welcome to finish", () -> welcome.isFinishing());
		// no location fix here: the code's own fallback city
		assertEquals("上海市", YqxApplication.getInstance().mLocationCityName);
		MainActivity main = follow(welcome, MainActivity.class);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
		// no city chosen yet: the Home tab asks for one
		follow(main, CityIndexListActivity.class);
	}

	@Test
	public void eachTabShowsItsFragmentAndBackTwiceExits() {
		YqxApplication.getInstance().mSelectCityName = "上海市";
		YqxApplication.getInstance().cityId = "1";
		final MainActivity main = launch(MainActivity.class, new Intent());
		waitFor("the home page's caches", () -> CacheUtil.getCatBeanList() != null && CacheUtil.getBuinessCircleList() != null);

		Class<?>[] tabs = { HomeFragment.class, HuoDongFragment.class, DiscoverFragment.class, MineFragment.class };
		int[] ids = { R.id.main_home_radiobtn, R.id.main_huodong_radiobtn, R.id.main_discover_radiobtn, R.id.main_mine_radiobtn };
		// Tabs are clicked from the last one back to Home. After each click, the fragment found by
		// its class name as tag must be the visible one.
		for (int i = 3; i >= 0; i--) {
			((RadioButton) main.findViewById(ids[i])).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			waitLoaded(main); // the activities tab's recommendations
			assertTrue(tabs[i].getSimpleName(),
					main.getSupportFragmentManager().findFragmentByTag(tabs[i].getName()).isVisible());
		}

		main.findViewById(R.id.main_nearby_btn).performClick();
		// The nearby button starts NearbyActivity.
		assertEquals(NearbyActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.onBackPressed();
		// The first back press only shows the exit hint and leaves the screen open; the second one
		// finishes it.
		assertEquals(main.getString(R.string.main_activity_back_exit_text), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aTurnedMainShowsItsFirstTabOnceOverTheTabsItHad() {
		YqxApplication.getInstance().mSelectCityName = "上海市";
		YqxApplication.getInstance().cityId = "1";
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		waitFor("the home page's caches", () -> CacheUtil.getCatBeanList() != null && CacheUtil.getBuinessCircleList() != null);
		((RadioButton) screen.get().findViewById(R.id.main_huodong_radiobtn)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitLoaded(screen.get());

		// The screen is recreated after the activities tab has been shown.
		screen.recreate(); // the screen turned
		MainActivity main = screen.get();
		shadowOf(Looper.getMainLooper()).idle();
		waitLoaded(main);
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.main_fragment_layout);
		// Exactly two fragment views remain, Home's and the activities tab's, with only Home's
		// visible and its radio button checked.
		assertEquals(2, pages.getChildCount());
		assertEquals(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).getView(), visible(pages));
		assertTrue(((RadioButton) main.findViewById(R.id.main_home_radiobtn)).isChecked());
	}

	/**
	 * Returns the single visible child and fails when two are visible; it returns null when none
	 * is.
	 */
	private static View visible(ViewGroup pages) {
		View shown = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertEquals(null, shown);
				shown = pages.getChildAt(i);
			}
		}
		return shown;
	}
}
