package cn.drarivio.yiqixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.drarivio.yiqixue.discover.AddSkillActivity;
import cn.drarivio.yiqixue.discover.LiaoTianActivity;
import cn.drarivio.yiqixue.discover.MessageListActivity;
import cn.drarivio.yiqixue.discover.ModifySelfInfoActivity;
import cn.drarivio.yiqixue.discover.OtherInfoActivity;
import cn.drarivio.yiqixue.discover.SearchPeapleActivity;
import cn.drarivio.yiqixue.discover.SkillAddImpressActivity;
import cn.drarivio.yiqixue.discover.SkillMainActivity;
import cn.drarivio.yiqixue.discover.ZanMeActivity;
import cn.drarivio.yiqixue.discover.discovery_gender_select;
import cn.drarivio.yiqixue.discover.search_select_city;
import cn.drarivio.yiqixue.home.CityIndexListActivity;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.util.Constants;
import cn.drarivio.yiqixue.widget.XListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SkillsTest extends AppTestBase {

	private static void logIn(String mobile, String password) {
		final LoginActivity login = launch(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.edit_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.login_submit_btn).performClick();
		waitFor("the login", () -> login.isFinishing());
	}

	private static SkillMainActivity skillMain(String mobile, String password) {
		logIn(mobile, password);
		YqxApplication.getInstance().mSelectCityName = "上海市";
		final SkillMainActivity main = launch(SkillMainActivity.class, new Intent());
		waitFor("the members", () -> count(main, R.id.skill_main_gridview) > 0);
		return main;
	}

	private static ListAdapter rows(Activity a, int list) {
		return (ListAdapter) ((AdapterView<?>) a.findViewById(list)).getAdapter();
	}

	private static int count(Activity a, int list) {
		return rows(a, list) == null ? 0 : rows(a, list).getCount();
	}

	/** The texts of every row of a list, as its adapter draws them. */
	private static String rowTexts(Activity a, int list) {
		AdapterView<?> view = (AdapterView<?>) a.findViewById(list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(a, list).getCount(); i++) {
			sb.append(texts(rows(a, list).getView(i, null, (ViewGroup) view))).append("\n");
		}
		return sb.toString();
	}

	private static void click(Activity a, int list, int position) {
		AdapterView<?> view = (AdapterView<?>) a.findViewById(list);
		view.performItemClick(rows(a, list).getView(position, null, (ViewGroup) view), position, position);
	}

	/** Hands the result of a screen started for a result back to its caller. */
	private static void giveBack(Activity caller, Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private static int icon(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static void toast(final String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void skillMainListsMembersAsListOrCardsAndPraises() {
		final SkillMainActivity main = skillMain("13800000003", "123456");
		String list = rowTexts(main, R.id.skill_main_gridview);
		assertTrue(list, list.contains("小明妈妈") && list.contains("学霸爸爸") && list.contains("琳琳 | 女 | "));
		assertTrue(list, list.contains("水彩 | ") && list.contains("烘焙 | 日语"));
		assertFalse(list, list.contains("老周")); // 北京市
		final int linlin = 2;
		assertTrue(list, list.split("\n")[linlin].contains("琳琳"));

		View row = rows(main, R.id.skill_main_gridview).getView(linlin, null, null);
		assertEquals(R.drawable.skill_main_zan_small_normal, icon(row.findViewById(R.id.img_zan)));
		row.findViewById(R.id.img_zan).performClick();
		waitFor("the praise", () -> icon(rows(main, R.id.skill_main_gridview).getView(linlin, null, null)
				.findViewById(R.id.img_zan)) == R.drawable.skill_main_zan_small_press);

		((CheckBox) main.findViewById(R.id.skill_menu_checkbox)).setChecked(true);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.skill_main_viewpager);
		waitFor("the cards", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == linlin + 1);
		assertEquals(View.GONE, main.findViewById(R.id.skill_main_list).getVisibility());
		pager.setCurrentItem(linlin);
		View card = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (texts(pager.getChildAt(i)).contains("琳琳")) {
				card = pager.getChildAt(i);
			}
		}
		assertTrue(texts(card), texts(card).contains("水彩"));
		assertEquals(R.drawable.skill_main_zan_press, icon(card.findViewById(R.id.img_thumb_zan))); // as the server now holds

		click(main, R.id.skill_main_gridview, linlin);
		assertEquals("4", follow(main, OtherInfoActivity.class).getIntent().getStringExtra("othermemberid"));
		main.findViewById(R.id.skill_title_person).performClick();
		follow(main, ModifySelfInfoActivity.class);
		main.findViewById(R.id.skill_title_msg).performClick();
		follow(main, MessageListActivity.class);
		main.findViewById(R.id.img_search).performClick();
		follow(main, SearchPeapleActivity.class);
	}

	@Test
	public void searchShowsOnlyTheMembersOfTheCityGenderAndCategory() {
		final SkillMainActivity main = skillMain("13800000003", "123456");
		main.findViewById(R.id.img_search).performClick();
		final SearchPeapleActivity search = follow(main, SearchPeapleActivity.class);
		waitFor("the categories", () -> count(search, R.id.grid_search_discovery) == 6);
		search.findViewById(R.id.city_location).performClick();
		final search_select_city cities = follow(search, search_select_city.class);
		waitFor("the cities", () -> count(cities, R.id.city_index_listview2) > 10);
		((EditText) cities.findViewById(R.id.search_history_edit)).setText("b");
		waitFor("the cities of B", () -> count(cities, R.id.city_index_listview2) == 2);
		assertTrue(rows(cities, R.id.city_index_listview2).getItem(1).toString().startsWith("北京市,"));
		click(cities, R.id.city_index_listview2, 1);
		giveBack(search, cities);
		assertEquals("北京市", ((TextView) search.findViewById(R.id.city_location)).getText().toString());

		((RadioButton) search.findViewById(R.id.radio_2_duixiang)).setChecked(true); // tag "m"
		click(search, R.id.grid_search_discovery, 4); // 编程
		search.findViewById(R.id.commit_search_discovery).performClick();
		giveBack(main, search);
		waitFor("the search's members", () -> rowTexts(main, R.id.skill_main_gridview).contains("老周"));
		assertEquals(1, rows(main, R.id.skill_main_gridview).getCount());

		// the women of the member's own city
		main.findViewById(R.id.img_search).performClick();
		final SearchPeapleActivity again = follow(main, SearchPeapleActivity.class);
		waitFor("the categories", () -> count(again, R.id.grid_search_discovery) == 6);
		((RadioButton) again.findViewById(R.id.radio_3_duixiang)).setChecked(true); // tag "f"
		again.findViewById(R.id.commit_search_discovery).performClick();
		giveBack(main, again);
		waitFor("the women of 上海市", () -> rowTexts(main, R.id.skill_main_gridview).contains("琳琳"));
		String women = rowTexts(main, R.id.skill_main_gridview);
		assertFalse(women, women.contains("学霸爸爸") || women.contains("老周"));
	}
}
