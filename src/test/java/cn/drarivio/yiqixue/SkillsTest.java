/*
 * Robolectric tests that drive the skill-sharing screens end to end, asserting on what adapters
 * render and on the toasts shown. Each test logs in through the login screen and usually opens the
 * member list for a chosen city. From there it clicks through to profiles, searches, impressions,
 * messages, chats and the own-profile editor. Helpers read a list's own rows past any header
 * wrapper, click rows at their header-adjusted position, and hand a finished screen's result back
 * to the screen that started it. Steps within a test depend on their order, because a praise, an
 * impression or a message posted early is what later assertions read back.
 */
package cn.drarivio.yiqixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SkillsTest extends AppTestBase {

	/**
	 * Fills both login fields, taps submit, then blocks until the login screen is finishing, which
	 * every test treats as the point where the session exists.
	 */
	private static void logIn(String mobile, String password) {
		final LoginActivity login = launch(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.edit_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.login_submit_btn).performClick();
		waitFor("the login", () -> login.isFinishing());
	}

	private static SkillMainActivity skillMain(String mobile, String password) {
		logIn(mobile, password);
		// The chosen city is set on the application before the list opens, so the list shows only
		// that city's members; the first test checks that a member from another city is absent.
		YqxApplication.getInstance().mSelectCityName = "上海市";
		final SkillMainActivity main = launch(SkillMainActivity.class, new Intent());
		waitFor("the members", () -> count(main, R.id.skill_main_gridview) > 0);
		return main;
	}

	/** A list's own rows, without the pull-to-refresh header and footer. */
	private static ListAdapter rows(Activity a, int list) {
		// A list with pull-to-refresh header or footer views gets a HeaderViewListAdapter.
		// Unwrapping it makes position 0 the first member rather than the header, and keeps counts
		// to the list's own data.
		Adapter rows = ((AdapterView<?>) a.findViewById(list)).getAdapter();
		return rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : (ListAdapter) rows;
	}

	private static int count(Activity a, int list) {
		// A list whose adapter is not set yet counts as empty, so conditions like count > 0 keep
		// polling instead of failing on a null adapter.
		return rows(a, list) == null ? 0 : rows(a, list).getCount();
	}

	/** The texts of every row of a list, as its adapter draws them. */
	private static String rowTexts(Activity a, int list) {
		AdapterView<?> view = (AdapterView<?>) a.findViewById(list);
		StringBuilder sb = new StringBuilder();
		// Each row is built fresh by the adapter with no recycled view, and rows are joined one
		// per line, so splitting the result on newlines puts row i at index i.
		for (int i = 0; i < count(a, list); i++) {
			sb.append(texts(rows(a, list).getView(i, null, (ViewGroup) view))).append("\n");
		}
		return sb.toString();
	}

	private static void click(Activity a, int list, int position) {
		AdapterView<?> view = (AdapterView<?>) a.findViewById(list);
		// performItemClick takes the position in the whole list, headers included, while rows()
		// counts data only. For a ListView with one header, data row 2 is clicked at position 3
		// with id 3; a grid has no header views and adds 0.
		int at = position + (view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0);
		view.performItemClick(rows(a, list).getView(position, null, (ViewGroup) view), at, at);
	}

	/** Hands the result of a screen started for a result back to its caller. */
	private static void giveBack(Activity caller, Activity done) {
		// Only a screen that has finished is asked for its result.
		assertTrue(done.isFinishing());
		// The started intent, result code and result data are delivered to the caller's
		// onActivityResult; Robolectric matches the intent to the request code the caller used
		// when starting it.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private static int icon(View image) {
		// Gives the drawable resource id the image was set from, so assertions can tell the normal
		// and pressed praise icons apart by R.drawable id.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** Whether the image view shows the uploaded picture, 50 pixels wide, as the server serves it. */
	static boolean upload(View image) {
		Drawable d = ((ImageView) image).getDrawable();
		// Only a bitmap-backed drawable exactly 50 pixels wide counts. That width matches the
		// 50x50 bitmap the profile test writes as its camera photo, so a resource placeholder
		// returns false.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 50;
	}

	private static void toast(final String text) {
		// Polls until the most recent toast has exactly this text, so an older toast with other
		// text does not satisfy it.
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the main looper one task at a time until the condition holds, so later answers still wait. */
	private static void step(String what, Callable<Boolean> condition) throws Exception {
		// Each check runs at most one posted main-looper task, so the test can stop in the middle
		// of a sequence, such as a list laid out before its reload has answered. Past 15 seconds
		// the assertion fails the test, and the 1 ms sleep gives background threads time to post.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(1);
		}
	}

	@Test
	public void skillMainListsMembersAsListOrCardsAndPraises() {
		final SkillMainActivity main = skillMain("13800000003", "123456");
		String list = rowTexts(main, R.id.skill_main_gridview);
		assertTrue(list, list.contains("小明妈妈") && list.contains("学霸爸爸") && list.contains("琳琳 | 女 | "));
		assertTrue(list, list.contains("水彩 | ") && list.contains("烘焙 | 日语"));
		assertFalse(list, list.contains("老周")); // 北京市
		// Row index 2 in the city's list; the card pager is later expected to hold exactly linlin
		// + 1, that is 3, cards, one per member.
		final int linlin = 2;
		assertTrue(list, list.split("\n")[linlin].contains("琳琳"));

		// A row built with a null parent is detached from the screen, so its icon reflects the
		// adapter's data at that moment. Re-building it after the click shows the pressed icon
		// only once that data has changed.
		View row = rows(main, R.id.skill_main_gridview).getView(linlin, null, null);
		assertEquals(R.drawable.skill_main_zan_small_normal, icon(row.findViewById(R.id.img_zan)));
		row.findViewById(R.id.img_zan).performClick();
		waitFor("the praise", () -> icon(rows(main, R.id.skill_main_gridview).getView(linlin, null, null)
				.findViewById(R.id.img_zan)) == R.drawable.skill_main_zan_small_press);

		((CheckBox) main.findViewById(R.id.skill_menu_checkbox)).setChecked(true);
		// Checking the menu box switches to cards. The pager must get an adapter with one card per
		// member, and the list container must be GONE.
		final ViewPager pager = (ViewPager) main.findViewById(R.id.skill_main_viewpager);
		waitFor("the cards", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == linlin + 1);
		assertEquals(View.GONE, main.findViewById(R.id.skill_main_list).getVisibility());
		pager.setCurrentItem(linlin);
		View card = null;
		// A ViewPager keeps only the current page and its neighbours as children, so the card is
		// found among them by its text rather than by index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (texts(pager.getChildAt(i)).contains("琳琳")) {
				card = pager.getChildAt(i);
			}
		}
		assertTrue(texts(card), texts(card).contains("水彩"));
		assertEquals(R.drawable.skill_main_zan_press, icon(card.findViewById(R.id.img_thumb_zan))); // as the server now holds

		click(main, R.id.skill_main_gridview, linlin);
		// The row's member opens with "4" as the othermemberid extra; each title button that
		// follows is checked to open its own screen.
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
		// Six entries in the category grid mean the categories have loaded, and the search's grid
		// positions below depend on that order.
		waitFor("the categories", () -> count(search, R.id.grid_search_discovery) == 6);
		search.findViewById(R.id.city_location).performClick();
		final search_select_city cities = follow(search, search_select_city.class);
		waitFor("the cities", () -> count(cities, R.id.city_index_listview2) > 10);
		((EditText) cities.findViewById(R.id.search_history_edit)).setText("b");
		// Typing "b" narrows the city list to two rows, and the second of them is the one whose
		// item string begins with the city name and a comma.
		waitFor("the cities of B", () -> count(cities, R.id.city_index_listview2) == 2);
		assertTrue(rows(cities, R.id.city_index_listview2).getItem(1).toString().startsWith("北京市,"));
		click(cities, R.id.city_index_listview2, 1);
		giveBack(search, cities);
		// Handing the picker's result back must write the picked city into the search screen's
		// location field.
		assertEquals("北京市", ((TextView) search.findViewById(R.id.city_location)).getText().toString());

		((RadioButton) search.findViewById(R.id.radio_2_duixiang)).setChecked(true); // tag "m"
		click(search, R.id.grid_search_discovery, 4); // 编程
		search.findViewById(R.id.commit_search_discovery).performClick();
		giveBack(main, search);
		// Gender and category together leave a single member from the picked city; the count of
		// exactly 1 shows nothing else matched.
		waitFor("the search's members", () -> rowTexts(main, R.id.skill_main_gridview).contains("老周"));
		assertEquals(1, rows(main, R.id.skill_main_gridview).getCount());

		// the women of the member's own city
		main.findViewById(R.id.img_search).performClick();
		final SearchPeapleActivity again = follow(main, SearchPeapleActivity.class);
		waitFor("the categories", () -> count(again, R.id.grid_search_discovery) == 6);
		((RadioButton) again.findViewById(R.id.radio_3_duixiang)).setChecked(true); // tag "f"
		// No city is picked this time, so the search keeps the member's own city, and only the
		// women of that city may appear.
		again.findViewById(R.id.commit_search_discovery).performClick();
		giveBack(main, again);
		waitFor("the women of 上海市", () -> rowTexts(main, R.id.skill_main_gridview).contains("琳琳"));
		String women = rowTexts(main, R.id.skill_main_gridview);
		assertFalse(women, women.contains("学霸爸爸") || women.contains("老周"));

		// a search while the cards show gives the cards
		((CheckBox) main.findViewById(R.id.skill_menu_checkbox)).setChecked(true);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.skill_main_viewpager);
		// Two cards, one per woman found by the previous search, must be ready before the next
		// search runs in card mode.
		waitFor("the women's cards", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		main.findViewById(R.id.img_search).performClick();
		final SearchPeapleActivity men = follow(main, SearchPeapleActivity.class);
		waitFor("the categories", () -> count(men, R.id.grid_search_discovery) == 6);
		((RadioButton) men.findViewById(R.id.radio_2_duixiang)).setChecked(true);
		men.findViewById(R.id.commit_search_discovery).performClick();
		giveBack(main, men);
		waitLoaded(main);
		// The male-only search replaces the cards with a single card rather than switching back to
		// the list.
		assertEquals(1, pager.getAdapter().getCount());
		assertTrue(texts(pager.getChildAt(0)), texts(pager.getChildAt(0)).contains("学霸爸爸"));
	}

	@Test
	public void theCityListComesBackAfterARotationAndScrollsWhileAFilterRuns() throws Exception {
		final List<Runnable> background = new ArrayList<Runnable>(); // the rows are built when the test says
		// AsyncTasks are queued into this list instead of running, so the test decides when each
		// one executes.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ActivityController<search_select_city> screen = Robolectric.buildActivity(search_select_city.class, new Intent()).setup();
		// Setup queues exactly one task, the load of the city list.
		waitFor("the cities", () -> background.size() == 1);
		// The screen is recreated while that load is still queued, and the task is run only
		// afterwards. The rows must then appear on the new instance, which is the one the test
		// keeps.
		final search_select_city cities = screen.recreate().get(); // turned before the rows are built
		build(background);
		waitFor("the rows", () -> count(cities, R.id.city_index_listview2) > 10);

		((EditText) cities.findViewById(R.id.search_history_edit)).setText("b");
		// Typing a letter queues one filter task; the scroll below happens after it has run but
		// before its rows are drawn.
		waitFor("the filter", () -> background.size() == 1);
		build(background);
		((ListView) cities.findViewById(R.id.city_index_listview2)).scrollListBy(300); // before they show
		waitFor("the cities of B", () -> count(cities, R.id.city_index_listview2) == 2);
		// A second recreation must keep the filtered result of two rows rather than reloading the
		// full list.
		assertEquals(2, count(screen.recreate().get(), R.id.city_index_listview2));
	}

	private static void build(List<Runnable> background) throws InterruptedException {
		// Each queued task runs on its own thread and is joined before the next one starts, so
		// tasks run off the main thread one at a time, in queue order.
		for (Runnable task : background) {
			Thread thread = new Thread(task);
			thread.start();
			thread.join();
		}
		// Clearing the queue makes the next wait for size 1 count only newly queued work.
		background.clear();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aMembersPageShowsTheProfilePraisesListsWhoAndOpensTheChat() {
		// Another member logs in here, so the target member is in row 1 of this member's list.
		final SkillMainActivity main = skillMain("13800000002", "123456");
		click(main, R.id.skill_main_gridview, 1); // 琳琳
		final OtherInfoActivity other = follow(main, OtherInfoActivity.class);
		waitFor("the profile", () -> text(other, R.id.text_title).equals("琳琳"));
		assertEquals("上海市", text(other, R.id.text_location));
		assertEquals("女", text(other, R.id.skill_detail_gender));
		String page = texts(other.findViewById(R.id.skill_detail_scroll));
		assertTrue(page, page.contains("绘画-水彩") && page.contains("烹饪-烘焙") && page.contains("语言-日语")
				&& page.contains("美术专业毕业，喜欢做饭。"));
		ViewGroup skill = (ViewGroup) ((ViewGroup) other.findViewById(R.id.skill_detail_shanchang_layout)).getChildAt(0);
		// The first skill on the page shows exactly one photo.
		assertEquals(1, ((ViewGroup) skill.findViewById(R.id.skills_img_layout)).getChildCount());

		other.findViewById(R.id.img_zan).performClick();
		toast("赞了他（她）");
		// Both the praise count and the view count open the same list screen, each listing the
		// logged-in member.
		other.findViewById(R.id.skill_detail_zan_layout).performClick();
		final ZanMeActivity zanme = follow(other, ZanMeActivity.class);
		waitFor("who praised 琳琳", () -> rowTexts(zanme, R.id.zan_me_gridview).contains("学霸爸爸"));
		other.findViewById(R.id.skill_detail_view_layout).performClick();
		final ZanMeActivity lookme = follow(other, ZanMeActivity.class);
		waitFor("who viewed 琳琳", () -> rowTexts(lookme, R.id.zan_me_gridview).contains("学霸爸爸"));
		main.findViewById(R.id.skill_title_person).performClick();
		// The member's own profile then lists, as someone praised, the member just praised on the
		// previous page.
		ModifySelfInfoActivity mine = follow(main, ModifySelfInfoActivity.class);
		waitLoaded(mine);
		mine.findViewById(R.id.modify_self_me_zan).performClick();
		final ZanMeActivity mezan = follow(mine, ZanMeActivity.class);
		waitFor("whom I praised", () -> rowTexts(mezan, R.id.zan_me_gridview).contains("琳琳"));

		other.findViewById(R.id.img_greet).performClick();
		// Greeting opens a chat whose extra carries the other member's id "4".
		assertEquals("4", follow(other, LiaoTianActivity.class).getIntent()
				.getStringExtra(LiaoTianActivity.LIAOTIAN_OTHER_MEMBERID_CODE));

		other.findViewById(R.id.img_zan).performClick(); // a second praise takes it back
		toast("取消赞");
	}

	@Test
	public void anImpressionIsPickedFromTheRecentOnesAndPosted() {
		// A different member with a different password opens row 0.
		SkillMainActivity main = skillMain("13800000005", "654321");
		click(main, R.id.skill_main_gridview, 0); // 小明妈妈
		final OtherInfoActivity other = follow(main, OtherInfoActivity.class);
		waitFor("the profile", () -> text(other, R.id.text_title).equals("小明妈妈"));
		other.findViewById(R.id.img_add_impress).performClick();
		final SkillAddImpressActivity impress = follow(other, SkillAddImpressActivity.class);
		final ViewGroup recent = (ViewGroup) impress.findViewById(R.id.text_all_impress);
		waitFor("the recent impressions", () -> recent.getChildCount() > 0);
		// The member's existing impressions, as rendered, and a count text that contains 2.
		assertEquals("英语好 | 热心 | ", texts(impress.findViewById(R.id.listview_impress)));
		assertTrue(text(impress, R.id.text_impress), text(impress, R.id.text_impress).contains("2"));

		// Releasing with no impression chosen only shows a prompt toast.
		impress.findViewById(R.id.btn_release).performClick();
		assertEquals("请选择对TA人的印象!", ShadowToast.getTextOfLatestToast());
		View humour = null;
		// Keeps the last recent-impression chip whose text is exactly that one impression.
		for (int i = 0; i < recent.getChildCount(); i++) {
			humour = texts(recent.getChildAt(i)).equals("幽默 | ") ? recent.getChildAt(i) : humour;
		}
		humour.performClick();
		// Tapping a recent chip copies its word into the edit field, and that text is what the
		// release posts.
		assertEquals("幽默", text(impress, R.id.edit_impress));
		impress.findViewById(R.id.btn_release).performClick();
		toast("发布成功!");
		impress.findViewById(R.id.layout_refresh).performClick();
		waitLoaded(impress); // its impressions, then the recent ones
		// After the refresh, the impression just posted is listed first.
		assertTrue(texts(impress.findViewById(R.id.listview_impress)).startsWith("幽默 | "));
	}

	@Test
	public void theFirstImpressionShowsOnRefreshAndAMemberGoneStillOpensTheirs() {
		logIn("13800000001", "123456");
		// The profile opens directly by member id, without passing through the member list.
		final OtherInfoActivity other = launch(OtherInfoActivity.class, new Intent().putExtra("othermemberid", "5"));
		waitFor("the profile", () -> text(other, R.id.text_title).equals("老周"));
		other.findViewById(R.id.img_add_impress).performClick();
		final SkillAddImpressActivity impress = follow(other, SkillAddImpressActivity.class);
		waitLoaded(impress);
		// The block of the member's impressions is hidden while there are none.
		assertEquals(View.GONE, impress.findViewById(R.id.layout_other_impress).getVisibility());
		((EditText) impress.findViewById(R.id.edit_impress)).setText("靠谱");
		impress.findViewById(R.id.btn_release).performClick();
		toast("发布成功!");
		impress.findViewById(R.id.layout_refresh).performClick();
		waitLoaded(impress);
		String shown = texts(impress.findViewById(R.id.layout_other_impress));
		// Posting the first one and refreshing makes the hidden block show it.
		assertTrue(shown, shown.contains("靠谱"));

		// An id with no member behind it gives the "does not exist" toast, yet the add-impression
		// button still opens its screen.
		final OtherInfoActivity gone = launch(OtherInfoActivity.class, new Intent().putExtra("othermemberid", "99"));
		waitLoaded(gone);
		assertEquals("会员不存在", ShadowToast.getTextOfLatestToast());
		gone.findViewById(R.id.img_add_impress).performClick();
		follow(gone, SkillAddImpressActivity.class);
	}

	@Test
	public void myMessagesListMyPartnersAndAChatShowsWhatISend() throws Exception {
		SkillMainActivity main = skillMain("13800000001", "123456");
		main.findViewById(R.id.skill_title_msg).performClick();
		final MessageListActivity messages = follow(main, MessageListActivity.class);
		waitFor("my partners", () -> count(messages, R.id.message_list_listview) == 2);
		// Each partner row renders name, time, last message and a count, in that order.
		assertEquals("琳琳 | 12:00 | 想跟你学家常菜！ | 1 | \n学霸爸爸 | 20:06 | 太好了，周六上午怎么样？ | 2 | \n",
				rowTexts(messages, R.id.message_list_listview));
		// a pull: while it reloads, the list draws none of the old rows
		final XListView partners = (XListView) messages.findViewById(R.id.message_list_listview);
		// A pull is started, and the looper is stepped only until the list has laid out again. At
		// that moment none of the old rows may be drawn, and the reload then restores both.
		partners.autoRefresh();
		step("the list's layout", () -> !partners.isLayoutRequested());
		assertFalse(texts(partners), texts(partners).contains("琳琳"));
		waitFor("my partners again", () -> count(messages, R.id.message_list_listview) == 2);

		click(messages, R.id.message_list_listview, 1);
		final LiaoTianActivity chat = follow(messages, LiaoTianActivity.class);
		final XListView talk = (XListView) chat.findViewById(R.id.liaotian_listview);
		waitFor("the conversation", () -> count(chat, R.id.liaotian_listview) == 3);
		assertEquals("你好，可以教我英语口语吗？ | \n可以呀，周末有空。 | \n太好了，周六上午怎么样？ | \n",
				rowTexts(chat, R.id.liaotian_listview));

		((EditText) chat.findViewById(R.id.liaotian_edit)).setText("周六上午见");
		chat.findViewById(R.id.liaotian_send_btn).performClick();
		// Stepping one task at a time stops as soon as the field is cleared, so the reload of the
		// conversation is still pending when the touches below arrive.
		step("the send", () -> text(chat, R.id.liaotian_edit).isEmpty());
		View last = talk.getChildAt(talk.getChildCount() - 2); // touching the conversation as it reloads
		// A down and an up event at x 10, five pixels below the top of the second-to-last child,
		// land on the conversation while it reloads.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, last.getTop() + 5, 0));
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, last.getTop() + 5, 0));
		waitFor("my message", () -> count(chat, R.id.liaotian_listview) == 4);
		View mine = rows(chat, R.id.liaotian_listview).getView(3, null, talk);
		// The fourth row, the message just sent, uses the liuyan_type2 layout and shows the sent
		// text; the edit field stays empty.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.liuyan_type2).getVisibility());
		assertEquals("周六上午见", ((TextView) mine.findViewById(R.id.liuyan_item_member_tv)).getText().toString());
		assertEquals("", text(chat, R.id.liaotian_edit));
	}

	@Test
	public void aChatShowsTheNewestTenAndAPullBringsOlderOnes() {
		logIn("13800000005", "654321");
		Intent intent = new Intent().putExtra(LiaoTianActivity.LIAOTIAN_OTHER_MEMBERID_CODE, "4");
		final LiaoTianActivity chat = launch(LiaoTianActivity.class, intent);
		chat.findViewById(R.id.liaotian_send_btn).performClick();
		// An empty send is refused with a prompt.
		assertEquals("请输入要发送的内容", ShadowToast.getTextOfLatestToast());
		// Each of the eleven messages must appear before the next is sent, so they reach the
		// server in order, first to eleventh.
		for (int i = 1; i <= 11; i++) {
			((EditText) chat.findViewById(R.id.liaotian_edit)).setText("第" + i + "条");
			chat.findViewById(R.id.liaotian_send_btn).performClick();
			final String sent = "第" + i + "条 | ";
			waitFor(sent, () -> rowTexts(chat, R.id.liaotian_listview).contains(sent));
		}
		final LiaoTianActivity again = launch(LiaoTianActivity.class, intent);
		// A new chat screen loads only the newest ten, the second through the eleventh message.
		waitFor("the newest ten", () -> count(again, R.id.liaotian_listview) == 10);
		assertTrue(rowTexts(again, R.id.liaotian_listview).contains("第2条"));
		((XListView) again.findViewById(R.id.liaotian_listview)).autoRefresh();
		// A pull loads the one older message, which must become row 0.
		waitFor("the older one", () -> count(again, R.id.liaotian_listview) == 11);
		assertTrue(texts(rows(again, R.id.liaotian_listview).getView(0, null, null)).startsWith("第1条"));
	}

	@Test
	public void mySkillProfileTakesGenderBirthdayCityAndASkillWithAPhoto() throws Exception {
		SkillMainActivity main = skillMain("13800000003", "123456");
		main.findViewById(R.id.skill_title_person).performClick();
		final ModifySelfInfoActivity mine = follow(main, ModifySelfInfoActivity.class);
		// The profile has loaded once the name field shows this member's name.
		waitFor("my profile", () -> text(mine, R.id.self_info_name).equals("阿杰"));
		assertEquals("男", text(mine, R.id.self_info_sex));

		mine.findViewById(R.id.self_info_sex).performClick();
		discovery_gender_select gender = follow(mine, discovery_gender_select.class);
		gender.findViewById(R.id.text_female).performClick();
		giveBack(mine, gender);
		assertEquals("女", text(mine, R.id.self_info_sex));

		mine.findViewById(R.id.self_info_xingzuo).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so this picks January 1, 2000; idling the looper lets the
		// dialog's callback update the field.
		date.updateDate(2000, 0, 1);
		date.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The zodiac label for that date is expected in the field.
		assertEquals("摩羯座", text(mine, R.id.self_info_xingzuo));

		mine.findViewById(R.id.self_info_loc).performClick();
		final CityIndexListActivity cities = follow(mine, CityIndexListActivity.class);
		waitFor("the cities", () -> count(cities, R.id.city_index_listview) > 10);
		int beijing = 0;
		// Scans the adapter's items until one starts with the city name and a comma; the
		// header-adjusted click below then picks that row.
		while (!String.valueOf(rows(cities, R.id.city_index_listview).getItem(beijing)).startsWith("北京市,")) {
			beijing++;
		}
		click(cities, R.id.city_index_listview, beijing);
		giveBack(mine, cities);
		assertEquals("北京市", text(mine, R.id.self_info_loc));

		mine.findViewById(R.id.modify_self_add_skill).performClick();
		final AddSkillActivity add = follow(mine, AddSkillActivity.class);
		waitFor("the categories", () -> count(add, R.id.add_skill_grid) == 6);
		// the upload token, asked for beside the categories without a sign on screen
		waitFor("the upload token", () -> ReflectionHelpers.getField(add, "token") != null);
		click(add, R.id.add_skill_grid, 4); // 编程
		add.findViewById(R.id.add_skill_next_btn).performClick();
		((EditText) add.findViewById(R.id.add_skill_name_txt)).setText("Python");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with a card
		// Cell 0 of the photo grid opens a dialog, whose take-photo entry must start an
		// image-capture intent.
		rows(add, R.id.add_skill_cam_grid).getView(0, null, null).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.text_take_photo).performClick();
		Intent camera = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 50x50 PNG-encoded bitmap is written to this path before the camera result is
		// delivered; upload() later recognizes it by its width.
		FileOutputStream photo = new FileOutputStream(new File(Constants.IMAGE_FILE_PATH + "photo.jpg"));
		Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		photo.close();
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		// The camera result starts the crop, which is taken from the started activities and
		// answered OK.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, null); // the crop
		waitFor("the photo", () -> count(add, R.id.add_skill_cam_grid) == 2);
		// Two cells after one photo; cell 0 must come to show the 50-pixel image.
		waitFor("the photo from the server", () -> upload(((ViewGroup) add.findViewById(R.id.add_skill_cam_grid)).getChildAt(0)));
		rows(add, R.id.add_skill_cam_grid).getView(1, null, null).performClick(); // the camera cancelled
		ShadowDialog.getLatestDialog().findViewById(R.id.text_take_photo).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// A cancelled camera starts no crop.
		assertNull(shadowOf(add).getNextStartedActivity());
		rows(add, R.id.add_skill_cam_grid).getView(1, null, null).performClick(); // the crop cancelled
		ShadowDialog.getLatestDialog().findViewById(R.id.text_take_photo).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, null);
		// This time the camera is answered OK and the crop that follows is cancelled.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		waitLoaded(add);
		// Neither cancelled attempt changes the grid, which keeps its two cells.
		assertEquals(2, count(add, R.id.add_skill_cam_grid));
		add.findViewById(R.id.add_skill_ok_btn).performClick();
		giveBack(mine, add);
		// OK hands the skill back, and it is listed as category-name.
		assertTrue(texts(mine.findViewById(R.id.skill_self_shanchang_layout)).contains("编程-Python"));

		mine.findViewById(R.id.self_info_save).performClick();
		toast("保存成功");
		// A second save comes right after the first has succeeded.
		mine.findViewById(R.id.self_info_save).performClick(); // nothing new to add
		waitLoaded(mine);
		final ModifySelfInfoActivity reopened = launch(ModifySelfInfoActivity.class, new Intent());
		waitFor("my saved profile", () -> texts(reopened.findViewById(R.id.skill_self_shanchang_layout)).contains("编程-Python"));
		// The reopened profile holds one skill with one photo, so the second save did not add a
		// copy.
		assertEquals(1, ((ViewGroup) reopened.findViewById(R.id.skill_self_shanchang_layout)).getChildCount());
		ViewGroup skill = (ViewGroup) ((ViewGroup) reopened.findViewById(R.id.skill_self_shanchang_layout)).getChildAt(0);
		final ViewGroup photos = (ViewGroup) skill.findViewById(R.id.skills_img_layout);
		assertEquals(1, photos.getChildCount());
		waitFor("the saved photo from the server", () -> upload(photos.getChildAt(0)));
		assertEquals("女", text(reopened, R.id.self_info_sex));
		assertEquals("北京市", text(reopened, R.id.self_info_loc));
		assertEquals("摩羯座", text(reopened, R.id.self_info_xingzuo));
		// Born on January 1, 2000, the birthday has always passed by the time the test runs, so
		// the age is simply the current year minus 2000.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2000),
				text(reopened, R.id.self_info_age));

		reopened.findViewById(R.id.self_impress).performClick(); // my own impressions: nothing to post
		final SkillAddImpressActivity own = follow(reopened, SkillAddImpressActivity.class);
		waitLoaded(own);
		// On the member's own impressions, the edit field and the release button are both hidden.
		assertEquals(View.GONE, own.findViewById(R.id.edit_impress).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.btn_release).getVisibility());
	}
}
