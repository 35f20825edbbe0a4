/*
 * Robolectric tests of the organisation page and the screens it opens: activities, follow, error
 * report, phone picker, messages, school features, teachers, other campuses and sharing. The
 * static helpers here (open, text, screen, row, toast, logInThrough, member) are shared with the
 * course, VIP card and other test classes through static imports. A test either sets the signed-in
 * member with member before opening a page, or stays a guest so that protected actions lead to the
 * login screen. Server state changed by one test, such as comments and follows, is visible to the
 * others, so tests undo what they change or match patterns instead of exact values.
 */
package cn.drarivio.yiqixue.jigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarivio.yiqixue.AppTestBase;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.huodong.HuoDongDetailActivity;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.mine.MineAttentionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class JigouMainActivityTest extends AppTestBase {

	/**
	 * Returns only after the organisation name view has text, that is, after the asynchronous
	 * detail load has bound the page.
	 */
	static JigouMainActivity open(String id) {
		final JigouMainActivity a = launch(JigouMainActivity.class,
				new Intent().putExtra(JigouMainActivity.JIGOU_ID_CODE, id));
		waitFor("the organisation", () -> ((TextView) a.findViewById(R.id.jigou_main_name_tv)).length() > 0);
		return a;
	}

	/**
	 * Assumes the id names a TextView; any other view type makes the cast throw
	 * ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Flattens every text under the window's decor view with AppTestBase's texts, so that
	 * assertions can search the whole screen at once.
	 */
	static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** A list's row as the list shows it (past the list's header rows). */
	static View row(ListView lv, int i) {
		// Asks the adapter for the view at position i plus the header count, so i = 0 is the first
		// data row. With one header, i = 0 reads adapter position 1. The view comes from the
		// adapter with no convertView, not from the ListView's laid-out children.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	static void toast(String expected) {
		// Polls until the latest toast has exactly this text. An earlier toast with the same text
		// satisfies the wait at once.
		waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The login screen the activity opened for a result: log in there and hand its result back. */
	static void logInThrough(Activity from, String mobile) {
		// Takes the intent the page started for a result; the assertion fails if that was anything
		// other than the login screen.
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
		// Launches the login activity with that same intent, so it gets the same extras.
		final LoginActivity login = launch(LoginActivity.class, next.intent);
		((EditText) login.findViewById(R.id.edit_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		login.findViewById(R.id.login_submit_btn).performClick();
		// Finishing marks a completed login; if the login stays open, the wait times out.
		waitFor("login", () -> login.isFinishing());
		// Delivers the login's result code back to the page with no data intent, as the framework
		// would on return.
		shadowOf(from).receiveResult(next.intent, shadowOf(login).getResultCode(), null);
	}

	static void member(String id) {
		// Sets the member id directly on the application's user info, so pages behave as logged in
		// without going through the login screen.
		YqxApplication.getInstance().mUserInfo.setMemberid(id);
	}

	@Test
	public void showsTheOrganisationAndOpensItsActivities() {
		JigouMainActivity a = open("1");
		String t = screen(a);
		for (String s : new String[] { "启明星教育(金桥校区)", "上海市浦东新区金桥路1200号", "其他2家校区", "数学思维公开课", "VIP会员卡" }) {
			assertTrue(s + " in " + t, t.contains(s));
		}
		// scores, count and top comment follow the comments, which other tests add to
		assertTrue(t, t.matches(".*\\| \\d\\.\\d分 \\| 师资\\d\\.\\d \\| 环境\\d\\.\\d \\| 交通\\d\\.\\d \\|.*\\| 评论\\(\\d+\\) \\| \\S+ \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\| .+"));

		ListView acts = (ListView) a.findViewById(R.id.jigou_huodong_listion);
		// The row view is built with headers skipped, while the click is reported to the list's
		// listener as position 0 with id 0.
		acts.performItemClick(row(acts, 0), 0, 0);
		HuoDongDetailActivity detail = follow(a, HuoDongDetailActivity.class);
		assertEquals("1", detail.getIntent().getStringExtra(HuoDongDetailActivity.HUODONG_ID_CODE));
	}

	@Test
	public void guestFollowsAfterLoginThenUnfollowsAndTheFollowedListFollows() {
		// A guest clicks follow, is sent to login, and comes back as member 3. The page then
		// reloads before the follow can be tried again.
		final JigouMainActivity a = open("7");
		a.findViewById(R.id.jigou_main_guanzhu_tv).performClick();
		logInThrough(a, "13800000003");
		assertEquals("3", YqxApplication.getInstance().mUserInfo.getMemberid());
		// The latest dialog here is the one the page shows while reloading. Waiting for it to
		// close makes the next click act on the member's state instead of the guest's.
		final Dialog reload = ShadowDialog.getLatestDialog();
		waitFor("the page reloaded for the member", () -> !reload.isShowing());

		a.findViewById(R.id.jigou_main_guanzhu_tv).performClick();
		toast("成功关注教学点");
		assertEquals("已关注", text(a, R.id.jigou_main_guanzhu_tv));
		// followed() opens the member's followed list, so this checks what the server recorded and
		// not only the label.
		assertTrue(followed().contains("智达职业培训(人民广场校区)"));

		a.findViewById(R.id.jigou_main_guanzhu_tv).performClick();
		toast("已取消关注");
		assertEquals("关注", text(a, R.id.jigou_main_guanzhu_tv));
		assertFalse(followed().contains("智达职业培训(人民广场校区)"));
		// reopened, the page reads the follow state from the server
		assertEquals("关注", text(open("7"), R.id.jigou_main_guanzhu_tv));
	}

	private static String followed() {
		// Reset so an empty list, which ends in a toast, can be told apart. The wait below ends
		// either on data rows beyond headers and footers or on any toast.
		ShadowToast.reset();
		final MineAttentionActivity list = launch(MineAttentionActivity.class, new Intent());
		final ListView lv = (ListView) list.findViewById(R.id.listview_apply);
		waitFor("the followed list", () -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount()
				|| ShadowToast.getTextOfLatestToast() != null);
		// Returns the whole screen's text; for an empty list it holds no organisation names, which
		// the unfollow assertion relies on.
		return screen(list);
	}

	@Test
	public void reportsWrongData() {
		member("2");
		JigouMainActivity a = open("3");
		a.findViewById(R.id.jigou_main_baocuo_tv).performClick();
		toast("报错成功");
	}

	@Test
	public void guestsAreSentToLoginFirst() {
		JigouMainActivity a = open("1");
		// Each of these actions sends a guest to login. getNextStartedActivity consumes the
		// intent, so every pass checks its own click.
		for (int id : new int[] { R.id.jigou_main_guanzhu_tv, R.id.jigou_main_comment_tv, R.id.jigou_main_baocuo_tv,
				R.id.jigou_main_liuyan_zixun_tv, R.id.jigou_mingteach_btn }) {
			a.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void oneNumberDialsAndSeveralGiveAPicker() {
		JigouMainActivity one = open("2");
		one.findViewById(R.id.jigou_main_dianhua_zixun_tv).performClick();
		// Organisation 2 has one number, so the click dials straight away with a tel: URI.
		assertEquals("tel:021-64801003", shadowOf(one).getNextStartedActivity().getData().toString());

		JigouMainActivity three = open("3");
		three.findViewById(R.id.jigou_main_dianhua_zixun_tv).performClick();
		// Organisation 3 has three numbers, so a picker lists them and the item chosen, index 2
		// here, is dialled.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, picker.getListView().getAdapter().getCount());
		shadowOf(picker).clickOnItem(2);
		assertEquals("tel:13800210005", shadowOf(three).getNextStartedActivity().getData().toString());
	}

	@Test
	public void leavesAMessageAndSeesIt() {
		member("1");
		JigouMainActivity a = open("1");
		a.findViewById(R.id.jigou_main_liuyan_zixun_tv).performClick();
		final LiuyanActivity liuyan = follow(a, LiuyanActivity.class);
		final ListView lv = (ListView) liuyan.findViewById(R.id.liuyan_listview);
		// More than two adapter entries means the stored conversation has loaded.
		waitFor("the conversation", () -> lv.getAdapter().getCount() > 2);
		assertEquals("暑假班7月6日开课，欢迎报名。", ((TextView) row(lv, 1).findViewById(R.id.liuyan_item_bran_tv)).getText().toString());

		liuyan.findViewById(R.id.liuyan_send_btn).performClick();
		// An empty message is refused with a toast and nothing is sent, so the count taken next is
		// still the loaded size.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) liuyan.findViewById(R.id.liuyan_content)).setText("周末有课吗？");
		final int before = lv.getAdapter().getCount();
		liuyan.findViewById(R.id.liuyan_send_btn).performClick();
		waitFor("the message sent", () -> lv.getAdapter().getCount() == before + 1);
		// The new message is the last data row. Its data index is before minus headers and
		// footers, and row adds the headers back. For example, with one header, no footer and
		// before = 5, the data index is 4, which is adapter position 5, the last of the new 6.
		View mine = row(lv, before - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.liuyan_type2).getVisibility());
		assertEquals("周末有课吗？", ((TextView) mine.findViewById(R.id.liuyan_item_member_tv)).getText().toString());

		// the server keeps it: the conversation reopened ends with it
		final LiuyanActivity again = launch(LiuyanActivity.class, liuyan.getIntent());
		final ListView lv2 = (ListView) again.findViewById(R.id.liuyan_listview);
		waitFor("the conversation again", () -> lv2.getAdapter().getCount() == before + 1);
	}

	@Test
	public void schoolFeaturesOrTheToast() {
		JigouMainActivity a = open("1");
		a.findViewById(R.id.jigou_main_school_feature_tv).performClick();
		SchoolFeatureActivity feature = follow(a, SchoolFeatureActivity.class);
		// The page passes the features text itself as an extra.
		assertTrue(feature.getIntent().getStringExtra(SchoolFeatureActivity.SCHOOL_FEATURE_CODE).contains("小班教学"));

		JigouMainActivity none = open("4");
		none.findViewById(R.id.jigou_main_school_feature_tv).performClick();
		// Organisation 4 has no features, so the click only shows a toast and starts nothing.
		assertEquals("暂无校园特色", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void famousTeachersPageWithTheArrowsAndOpenTheDetail() {
		member("1");
		JigouMainActivity a = open("1");
		a.findViewById(R.id.jigou_mingteach_btn).performClick();
		final MingTeachActivity teach = follow(a, MingTeachActivity.class);
		final ViewPager pager = (ViewPager) teach.findViewById(R.id.mingteach_viewpager);
		// Organisation 1 yields two teachers. The right arrow stops at the last page, index 1, and
		// the left arrow returns to 0.
		waitFor("the teachers", () -> pager.getAdapter().getCount() == 2);
		teach.findViewById(R.id.mingteach_right_btn).performClick();
		assertEquals(1, pager.getCurrentItem());
		teach.findViewById(R.id.mingteach_right_btn).performClick();
		assertEquals(1, pager.getCurrentItem());
		teach.findViewById(R.id.mingteach_left_btn).performClick();
		assertEquals(0, pager.getCurrentItem());

		// The pager builds its page views asynchronously, so the first page's button is looked up
		// only once it exists.
		waitFor("the first page", () -> pager.findViewById(R.id.fragment_mingteach_btn) != null);
		assertTrue(screen(teach).contains("王明"));
		pager.findViewById(R.id.fragment_mingteach_btn).performClick();
		MingTeachDetailActivity detail = follow(teach, MingTeachDetailActivity.class);
		assertTrue(screen(detail), screen(detail).contains("姓名：王明"));
	}

	@Test
	public void otherCampusesOpenTheirPages() {
		JigouMainActivity a = open("3");
		a.findViewById(R.id.jigou_main_other_school_tv).performClick();
		OtherSchoolActivity others = follow(a, OtherSchoolActivity.class);
		final ListView lv = (ListView) others.findViewById(R.id.other_school_listview);
		waitFor("the campuses", () -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		// Organisation 3 has exactly one other campus, and clicking its row opens that campus's
		// page with id 4.
		assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		assertTrue(texts(row(lv, 0)).contains("小天鹅艺术学校(金桥校区)"));
		row(lv, 0).performClick();
		JigouMainActivity campus = follow(others, JigouMainActivity.class);
		assertEquals("4", campus.getIntent().getStringExtra(JigouMainActivity.JIGOU_ID_CODE));
	}

	@Test
	public void sharesToEachPlatformWithTheCodesToasts() {
		JigouMainActivity a = open("1");
		int[] platforms = { R.id.layout_sina_weibo, R.id.layout_weixin, R.id.layout_weixin_friend, R.id.layout_qq_friend,
				R.id.layout_renren, R.id.layout_tecent_weibo, R.id.layout_sms };
		// Each entry is the expected latest toast after sharing to the platform at the same index;
		// null means no toast at all.
		String[] toasts = { null, null, null, null, "分享人人网成功!", "分享微博成功!", null };
		for (int i = 0; i < platforms.length; i++) {
			// Reset so that a toast from the previous platform cannot pass for this one's.
			ShadowToast.reset();
			a.findViewById(R.id.jigou_main_share_tv).performClick();
			ShadowDialog.getLatestDialog().findViewById(platforms[i]).performClick();
			waitFor("the share", () -> !ShadowDialog.getLatestDialog().isShowing());
			// Idling the main looper runs callbacks still posted after the dialog closes, so their
			// toasts exist before the check.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
	}
}
