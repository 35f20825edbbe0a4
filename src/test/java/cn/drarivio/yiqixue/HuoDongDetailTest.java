/*
 * Drives the activity detail screen end to end against the stub server. The tests check the
 * detail's fields and the screens its buttons start, and the favourite toggle for a guest and for
 * a member. They also cover the apply dialog with the member's own phone, with a new phone that
 * must be verified first, and for a guest, as well as sharing. The login and verification screens
 * are launched apart from the detail, so their result code and intent are handed back to the
 * detail by hand with receiveResult. Every server round trip is followed by a wait on a toast, a
 * load dialog or a screen finishing.
 */
package cn.drarivio.yiqixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarivio.yiqixue.eitity.MyActivityBean.MyActivity;
import cn.drarivio.yiqixue.huodong.ApplicableCampusActivity;
import cn.drarivio.yiqixue.huodong.HuoDongDetailActivity;
import cn.drarivio.yiqixue.huodong.MobileVerifyActivity;
import cn.drarivio.yiqixue.jigou.JigouMainActivity;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.mine.MineCollectActivity;
import cn.drarivio.yiqixue.util.SpUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HuoDongDetailTest extends AppTestBase {

	/** The tab's first row, activity 1, opened and its detail in. */
	private static HuoDongDetailActivity openFirst() {
		// openTab picks Shanghai and returns only once the tab's first page has arrived.
		View tab = HuoDongTabTest.openTab();
		ListView lv = (ListView) tab.findViewById(R.id.listview_huodong);
		// Position getHeaderViewsCount() is the first data row, activity 1; the clicked view is
		// null because only the position matters here.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		final HuoDongDetailActivity detail = follow((MainActivity) tab.getContext(), HuoDongDetailActivity.class);
		// An empty school name means the detail's answer has not been shown yet.
		waitFor("the detail", () -> text(detail, R.id.huodong_detail_school_name_tv).length() > 0);
		return detail;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in on the login screen (the one the activity started, or a new one), handing back its result. */
	private static void logIn(Activity from, String mobile) {
		// With a caller, the intent that the caller started is reused, so the result handed back
		// matches that request. Without a caller, a bare intent opens login on its own and only
		// the stored session matters.
		Intent intent = from == null ? new Intent() : shadowOf(from).getNextStartedActivity();
		final LoginActivity login = launch(LoginActivity.class, intent);
		((EditText) login.findViewById(R.id.edit_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		login.findViewById(R.id.login_submit_btn).performClick();
		// The login screen finishes itself once the server accepts the credentials.
		waitFor("the login", () -> login.isFinishing());
		if (from != null) {
			// Hands the login's result code and intent to the caller as if the platform had
			// delivered them.
			shadowOf(from).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		}
	}

	private static void waitForToast(final String text) {
		// Only the latest toast is compared, so a toast with the same text left over from an
		// earlier step would end the wait at once.
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Fills and submits the apply dialog. */
	private static Dialog apply(HuoDongDetailActivity detail, String name, String phone) {
		detail.findViewById(R.id.huodong_detail_apply_btn).performClick();
		// The latest dialog is taken to be the apply dialog that the tap just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.huodong_apply_dialog_name_edit)).setText(name);
		// A null phone leaves the field as the dialog filled it, while "" clears it.
		if (phone != null) {
			((EditText) dialog.findViewById(R.id.huodong_apply_dialog_phone_edit)).setText(phone);
		}
		// The dialog is returned so the caller can check that a refused submit leaves it open.
		dialog.findViewById(R.id.huodong_apply_dialog_submit_btn).performClick();
		return dialog;
	}

	@Test
	public void detailShowsTheActivityItsNearestBranchAndAllCampuses() {
		HuoDongDetailActivity detail = openFirst();
		assertEquals("数学思维公开课", text(detail, R.id.huodong_detail_school_name_tv));
		assertEquals("中小学", text(detail, R.id.huodong_detail_coursecat_name_tv));
		assertEquals("启明星教育(金桥校区)", text(detail, R.id.huodong_detail_jigou_name_tv));
		assertEquals("查看全部1家适用校区", text(detail, R.id.huodong_detail_text_select_all));

		detail.findViewById(R.id.huodong_detail_jigou_layout).performClick();
		// The branch row opens JigouMainActivity for branch "1", and both phone buttons below dial
		// the same number.
		assertEquals("1", follow(detail, JigouMainActivity.class).getIntent().getStringExtra("jigou_id"));
		detail.findViewById(R.id.huodong_detail_callphone_btn).performClick();
		assertEquals("tel:021-50301001", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.huodong_detail_tell_register_btn).performClick();
		assertEquals("tel:021-50301001", shadowOf(detail).getNextStartedActivity().getDataString());

		detail.findViewById(R.id.huodong_detail_text_select_all).performClick();
		final ApplicableCampusActivity campus = follow(detail, ApplicableCampusActivity.class);
		final ListView lv = (ListView) campus.findViewById(R.id.listview_campus);
		// Counts data rows only, leaving out the list's header and footer views.
		waitFor("the campuses", () -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
		// The footer asks for page two; the stub answers with no rows, so the footer hides and the
		// count stays at 2.
		campus.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor("the empty second page", () -> campus.findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE);
		assertEquals(2, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		// pulled down past the header's height and let go: the rows go, and the first page comes again
		long now = SystemClock.uptimeMillis();
		// The touch sequence presses at y=10, moves in steps of 30 from 40 to 400 (13 moves), then
		// lets go at 400, which pulls past the refresh header.
		lv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 30) {
			lv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 400, 0));
		// The rows are cleared right on release, before the reloaded page comes back.
		assertEquals(0, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		waitFor("the campuses again", () -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
		// The second data row (header count + 1) opens branch "2".
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		assertEquals("2", follow(campus, JigouMainActivity.class).getIntent().getStringExtra("jigou_id"));
	}

	@Test
	public void guestLogsInToFavouriteAndTheMemberFavouritesFollow() {
		final HuoDongDetailActivity detail = openFirst();
		// As a guest, the tap sends the user to login instead of favouriting.
		detail.findViewById(R.id.huodong_detail_fav_btn).performClick();
		logIn(detail, "13800000002");
		waitLoaded(detail); // the detail reloads for the member behind its load dialog
		detail.findViewById(R.id.huodong_detail_fav_btn).performClick();
		waitForToast("活动已收藏");
		// Activity 1 is now first in the member area's favourites.
		assertEquals("1", favourites()[0]);

		detail.findViewById(R.id.huodong_detail_fav_btn).performClick();
		waitForToast("已取消收藏");
		// Unfavouriting puts back the drawable of the not-favourited state.
		assertEquals(R.drawable.huodong_collect,
				shadowOf(detail.findViewById(R.id.huodong_detail_fav_btn).getBackground()).getCreatedFromResId());
		assertEquals(0, favourites().length);
	}

	@Test
	public void aMemberTapsFavouriteOnAnActivityWhoseDetailFailed() {
		// A login without a caller only leaves the session behind for the detail launched next.
		logIn(null, "13800000002");
		HuoDongDetailActivity detail = launch(HuoDongDetailActivity.class,
				new Intent().putExtra(HuoDongDetailActivity.HUODONG_ID_CODE, "99"));
		waitLoaded(detail); // 活动不存在
		// The tap sends a request behind a load dialog, and the toast afterwards still reports the
		// missing activity.
		detail.findViewById(R.id.huodong_detail_fav_btn).performClick();
		waitLoaded(detail);
		assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
	}

	/** The activity ids in the member area's favourites, activities tab. */
	private static String[] favourites() {
		final MineCollectActivity collect = launch(MineCollectActivity.class, new Intent());
		waitLoaded(collect); // the courses tab's answer
		collect.findViewById(R.id.collect_activity_radiobtn).performClick();
		final ListView lv = (ListView) collect.findViewById(R.id.listview_collect);
		// The second wait covers the request made by the activities tab, which comes after the
		// courses tab's answer.
		waitLoaded(collect);
		// The screen must still be open and the list must have its footer before rows are read.
		assertTrue(!collect.isFinishing() && lv.getFooterViewsCount() > 0);
		String[] ids = new String[lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount()];
		for (int i = 0; i < ids.length; i++) {
			// Data rows start after the header views and hold MyActivity items, whose ids are
			// collected in order.
			ids[i] = ((MyActivity) lv.getItemAtPosition(lv.getHeaderViewsCount() + i)).getId();
		}
		return ids;
	}

	@Test
	public void applyWithTheVerifiedPhoneSendsTheRegistrationOnce() {
		logIn(null, "13800000001");
		HuoDongDetailActivity detail = openFirst();
		// An empty name with the phone left as filled is refused with a toast, and the dialog
		// stays open.
		Dialog dialog = apply(detail, "", null);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.huodong_apply_dialog_submit_btn).performClick();

		apply(detail, "张三", null); // the phone is the member's own
		waitForToast("报名成功");
		// Applying a second time to the same activity is answered as already registered.
		apply(detail, "张三", null);
		waitForToast("您已报名该活动");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void applyWithAnotherPhoneVerifiesAndBindsItThenRegisters() throws Exception {
		logIn(null, "13800000003");
		HuoDongDetailActivity detail = openFirst();
		// A phone other than the member's own makes the detail start phone verification instead of
		// registering.
		apply(detail, "李四", "13900000003");
		// The request intent is kept so the verification's result can be handed back against it.
		Intent request = shadowOf(detail).getNextStartedActivity();
		MobileVerifyActivity verify = launch(MobileVerifyActivity.class, request);
		((EditText) verify.findViewById(R.id.edit_mobile)).setText("13900000003");
		verify.findViewById(R.id.layout_get_verify_code).performClick();
		waitForToast("验证码已发送!");
		// The stub server's sent codes are read by reflection; the key is "bind:" followed by the
		// mobile.
		Field codes = Class.forName("stubserver.Members").getDeclaredField("CODES");
		codes.setAccessible(true);
		((EditText) verify.findViewById(R.id.edit_verify_code)).setText(((Map<?, ?>) codes.get(null)).get("bind:13900000003").toString());
		verify.findViewById(R.id.btn_ok).performClick();
		// Verification finishes itself once the server has bound the phone.
		waitFor("the phone bound", () -> verify.isFinishing());
		// Once the detail has the result, it sends the registration, which the success toast
		// confirms.
		shadowOf(detail).receiveResult(request, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
		waitForToast("报名成功");
		assertEquals("13900000003", SpUtil.getStringSp("userphone"));
		// the binding replaced member 3's mobile, which other tests log in with
		Method byId = Class.forName("stubserver.Members").getDeclaredMethod("byId", String.class);
		byId.setAccessible(true);
		((Map<String, Object>) byId.invoke(null, "3")).put("mobile", "13800000003");
	}

	@Test
	public void guestWithTheStoredPhoneIsSentToLogInToApply() {
		SpUtil.saveStringSP("userphone", "13800000004"); // as registration leaves it
		HuoDongDetailActivity detail = openFirst();
		// An empty phone is refused before anything is sent.
		apply(detail, "王五", "");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// A guest applying with the stored phone is sent to the login screen rather than
		// registered.
		apply(detail, "王五", "13800000004");
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareCompletesThroughTheChosenPlatform() {
		HuoDongDetailActivity detail = openFirst();
		detail.findViewById(R.id.huodong_detail_share_btn).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// Picking Renren completes the share, then the share dialog is dismissed.
		share.findViewById(R.id.layout_renren).performClick();
		waitForToast("分享人人网成功!");
		assertTrue(!share.isShowing());
	}
}
