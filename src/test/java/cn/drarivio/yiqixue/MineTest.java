/*
 * Robolectric tests for the Mine tab and the screens it opens, checked against the server named by
 * the yqx.server system property. member registers a new mobile, logs in and returns MainActivity
 * on the Mine tab. Tests then open screens, act on them and return with back, asserting on views
 * and toasts. Some also check what the server kept, through store, or change it directly by
 * requesting its URLs. A few tests run as a guest through mineTab alone. Each member test uses a
 * fresh mobile, so the zero counters and credits it asserts belong to that member only.
 */
package cn.drarivio.yiqixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.drarivio.yiqixue.fragment.MineFragment;
import cn.drarivio.yiqixue.home.CityIndexListActivity;
import cn.drarivio.yiqixue.home.HomeTabTest;
import cn.drarivio.yiqixue.jigou.AddAgencyActivity;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.mine.CardWrapsActivity;
import cn.drarivio.yiqixue.mine.FeedBackActivity;
import cn.drarivio.yiqixue.mine.MemberRatingActivity;
import cn.drarivio.yiqixue.mine.MemberUnitActivity;
import cn.drarivio.yiqixue.mine.MessageBoxActivity;
import cn.drarivio.yiqixue.mine.MineAboutUsActivity;
import cn.drarivio.yiqixue.mine.MineApplyActivity;
import cn.drarivio.yiqixue.mine.MineAttentionActivity;
import cn.drarivio.yiqixue.mine.MineCollectActivity;
import cn.drarivio.yiqixue.mine.MineCommentActivity;
import cn.drarivio.yiqixue.mine.MineFootPrintsActivity;
import cn.drarivio.yiqixue.mine.MineMaterialActivity;
import cn.drarivio.yiqixue.mine.MineSettingActivity;
import cn.drarivio.yiqixue.mine.NickNameActivity;
import cn.drarivio.yiqixue.mine.SexActivity;
import cn.drarivio.yiqixue.mine.UserAgreementActivity;
import cn.drarivio.yiqixue.util.Constants;
import cn.drarivio.yiqixue.util.SpUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MineTest extends AccountTestBase {

	/** A new member, logged in, on the Mine tab. */
	private static MainActivity member(String mobile) throws Exception {
		register(mobile, "123456");
		logIn(launch(LoginActivity.class, new Intent()), mobile, "123456");
		return mineTab();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileEditsShowOnTheProfile() throws Exception {
		final MainActivity main = member(newMobile());
		MineMaterialActivity material = openProfile(main);
		material.findViewById(R.id.layout_nickname).performClick();
		NickNameActivity nick = follow(material, NickNameActivity.class);
		type(nick, R.id.edit_nick_name, "乐乐爸爸");
		clickToast(nick, R.id.btn_save, "修改成功");
		back(nick, material);
		back(material, main);
		// The Mine tab reloads the profile on return, so the new nickname is awaited rather than
		// read at once.
		waitFor("the new nickname", () -> texts(main.findViewById(R.id.layout_mine_material)).contains("乐乐爸爸"));

		material = openProfile(main);
		assertEquals("乐乐爸爸", text(material, R.id.textview_nickname));
		material.findViewById(R.id.layout_sex).performClick();
		SexActivity sex = follow(material, SexActivity.class);
		clickToast(sex, R.id.text_male, "修改成功");
		back(sex, material);
		back(material, main);
		material = openProfile(main);
		assertEquals("男", text(material, R.id.textview_sex));

		material.findViewById(R.id.layout_address).performClick();
		final CityIndexListActivity picker = follow(material, CityIndexListActivity.class);
		final ListView cities = (ListView) picker.findViewById(R.id.city_index_listview);
		waitFor("the cities", () -> cities.getAdapter() != null && cities.getAdapter().getCount() > 2);
		// Index 0 is skipped, and the first item whose text begins with the city followed by a
		// comma is clicked; with no match nothing is clicked and the wait for the new address
		// fails.
		for (int i = 1; i < cities.getAdapter().getCount(); i++) {
			if (String.valueOf(cities.getAdapter().getItem(i)).startsWith("北京市,")) {
				cities.performItemClick(null, i, 0);
				break;
			}
		}
		back(picker, material);
		final MineMaterialActivity m = material;
		waitFor("the new address", () -> "北京市".equals(text(m, R.id.textview_address)));
		material.finish();
		back(material, main);
		material = openProfile(main);
		assertEquals("北京市", text(material, R.id.textview_address));
	}

	@Test
	public void avatarIsUploadedAndTheProfileNamesIt() throws Exception {
		final MainActivity main = member(newMobile());
		final MineMaterialActivity material = avatarDialog(main);
		// The album option must start an ACTION_PICK intent, which the test answers itself with a
		// written PNG.
		ShadowDialog.getLatestDialog().findViewById(R.id.text_from_albums).performClick();
		Intent pick = shadowOf(material).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri album = Uri.fromFile(image(new File(Constants.IMAGE_FILE_PATH, "album.png")));
		shadowOf(material).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(album));
		// The app then starts a crop on the picked uri and names an output file in EXTRA_OUTPUT;
		// no crop screen runs, so the test writes the cropped picture there before reporting
		// success.
		Intent crop = shadowOf(material).getNextStartedActivity();
		assertEquals(album, crop.getData());
		image(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(material).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitLoaded(material); // the upload, then the profile's new avatar
		assertTrue(avatar(), avatar().contains("header_"));
		// the profile's avatar names the key that the upload stored the picture under, on the server
		String key = avatar().substring(avatar().lastIndexOf('/') + 1);
		assertTrue(new File(new File(System.getProperty("java.io.tmpdir"), "qiniu"), key).isFile());
		assertEquals(System.getProperty("yqx.server") + "/" + key, avatar());
		// Both the profile screen and, after back, the Mine tab must show the uploaded picture.
		waitFor("the uploaded picture", () -> SkillsTest.upload(material.findViewById(R.id.img_head)));
		back(material, main);
		waitFor("the uploaded picture", () -> SkillsTest.upload(main.findViewById(R.id.img_head)));
	}

	/** The member's profile screen with its avatar dialog up, once the upload token has come. */
	private static MineMaterialActivity avatarDialog(MainActivity main) throws Exception {
		// External storage is reported as mounted before the dialog opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the upload token comes after the profile, with no sign on screen; the tap hands it to the profile screen
		final Fragment mine = main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
		waitFor("the upload token", () -> !"".equals(ReflectionHelpers.getField(mine, "token")));
		MineMaterialActivity material = openProfile(main);
		material.findViewById(R.id.layout_update_head_photo).performClick();
		return material;
	}

	/** A picture in the file, as the album or the crop leaves it. */
	private static File image(File file) throws Exception {
		// Parent folders are created first, since the album, camera and crop paths may not exist
		// yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A 50×50 PNG is enough for any code that decodes the file.
		Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** The avatar the server keeps for the member logged in. */
	private static String avatar() throws Exception {
		// Scans every member the server keeps for the logged-in member's id; returns null when
		// none matches.
		String id = YqxApplication.getInstance().mUserInfo.getMemberid();
		for (Object m : (JSONArray) store("Members", "ALL")) {
			if (id.equals(((JSONObject) m).getString("memberid"))) {
				return ((JSONObject) m).getString("avatar");
			}
		}
		return null;
	}

	@Test
	public void aCancelledCropUploadsNoAvatar() throws Exception {
		final MineMaterialActivity material = avatarDialog(member(newMobile()));
		ShadowDialog.getLatestDialog().findViewById(R.id.text_take_photo).performClick();
		Intent camera = shadowOf(material).getNextStartedActivity();
		// The camera option must start ACTION_IMAGE_CAPTURE; the photo is written to its
		// EXTRA_OUTPUT file, so the result carries no data intent.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(material).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(material).getNextStartedActivity();
		// Cancelling the crop must stop the upload; String.valueOf turns a null avatar into
		// "null", so the assertion still holds for a member with no avatar.
		shadowOf(material).receiveResult(crop, Activity.RESULT_CANCELED, null);
		waitLoaded(material);
		assertFalse(String.valueOf(avatar()).contains("header_"));
	}

	@Test
	public void mineTabShowsTheMemberAndOpensEachScreen() throws Exception {
		MainActivity guest = mineTab();
		// A guest sees no profile; feedback sends him to LoginActivity, while the order row only
		// shows a toast.
		assertEquals(View.GONE, guest.findViewById(R.id.layout_mine_material).getVisibility());
		guest.findViewById(R.id.text_feed_back).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		clickToast(guest, R.id.text_mine_order, "我的订单");

		String mobile = newMobile();
		final MainActivity main = member(mobile);
		assertEquals(View.GONE, main.findViewById(R.id.layout_login).getVisibility());
		// The profile's texts are joined with " | "; for example, a mobile ending 1234 gives the
		// default name "学员1234", zero credits and the check-in button.
		waitFor("the profile", () -> texts(main.findViewById(R.id.layout_mine_material)).equals("学员" + mobile.substring(7) + " | 积分: 0 | 签到 | "));
		assertEquals(R.drawable.mine_vip0_icon, shadowOf(main.findViewById(R.id.img_mine_vip).getBackground()).getCreatedFromResId());
		for (int id : new int[] { R.id.text_mine_attention, R.id.text_mine_collect, R.id.text_mine_footprints }) {
			assertEquals("0", text(main, id));
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.text_msg_count).getVisibility());
		// A new member has unread notices, so the badge shows a positive count.
		assertTrue(Integer.parseInt(text(main, R.id.text_msg_count)) > 0);
		// Pairs of view id and the activity its tap must start; the loop steps by two, and each
		// check consumes the next started activity, so the pairs are checked in order.
		Object[] rows = { R.id.layout_mine_attention, MineAttentionActivity.class, R.id.layout_mine_collect, MineCollectActivity.class,
				R.id.layout_mine_footprints, MineFootPrintsActivity.class, R.id.text_card_warps, CardWrapsActivity.class,
				R.id.text_commnet, MineCommentActivity.class, R.id.text_apply, MineApplyActivity.class,
				R.id.text_agency_info, AddAgencyActivity.class, R.id.text_setting, MineSettingActivity.class,
				R.id.text_feed_back, FeedBackActivity.class, R.id.img_message_box, MessageBoxActivity.class,
				R.id.layout_mine_material, MineMaterialActivity.class };
		for (int i = 0; i < rows.length; i += 2) {
			main.findViewById((Integer) rows[i]).performClick();
			assertEquals(((Class<?>) rows[i + 1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void countersAndTheMessageBadgeFollowWhatTheMemberDidElsewhere() throws Exception {
		String mobile = newMobile();
		final MainActivity main = member(mobile);
		final View badge = main.findViewById(R.id.text_msg_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// on another phone: an organisation followed, a course and an activity favourited, a course opened, the notices read
		String memberid = "&memberid=" + YqxApplication.getInstance().mUserInfo.getMemberid();
		for (String done : new String[] { "Orgnization&a=addfav&id=1", "Course&a=addfav&id=1", "Activity&a=addfav&id=1",
				"Course&a=courseinfo&course_id=2", "Message&a=loadmessage&messageid=2", "Message&a=loadmessage&messageid=3",
				"Message&a=loadmessage&messageid=4", "Message&a=loadmessage&messageid=5", "Message&a=loadmessage&messageid=6",
				"Message&a=loadmessage&messageid=7" }) {
			// Only the request matters; the body is closed unread.
			new URL(System.getProperty("yqx.server") + "/v1/index.php?g=WebService&m=" + done + memberid).openStream().close();
		}
		back(openProfile(main), main); // the profile reloads
		waitFor("the badge to go", () -> badge.getVisibility() != View.VISIBLE);
		// One followed organisation, two favourites (a course and an activity) and one opened
		// course; reading notices 2 to 7 is what empties the badge.
		assertEquals("1", text(main, R.id.text_mine_attention));
		assertEquals("2", text(main, R.id.text_mine_collect));
		assertEquals("1", text(main, R.id.text_mine_footprints));
		// The login also kept the mobile in the shared preferences.
		assertEquals(mobile, SpUtil.getStringSp("mobile"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aGuestsCountersAndMessagesSendHimToLogIn() {
		MainActivity main = mineTab();
		Object[] counters = { R.id.layout_mine_collect, MineCollectActivity.class, R.id.img_message_box, MessageBoxActivity.class };
		for (int i = 0; i < counters.length; i += 2) {
			// Each screen opens, finishes itself and starts LoginActivity; after back, the Mine
			// tab still offers the login.
			main.findViewById((Integer) counters[i]).performClick();
			final Activity screen = follow(main, (Class<? extends Activity>) counters[i + 1]);
			waitFor("the screen to close", screen::isFinishing);
			follow(screen, LoginActivity.class);
			back(screen, main);
			assertEquals(View.VISIBLE, main.findViewById(R.id.layout_login).getVisibility());
		}
	}

	@Test
	public void checkInOnceADay() throws Exception {
		final MainActivity main = member(newMobile());
		// Waiting for the credits first means the profile has loaded before check-in is tapped.
		waitFor("the profile", () -> texts(main.findViewById(R.id.layout_mine_material)).contains("积分: 0"));
		clickToast(main, R.id.btn_registration, "签到成功!");
		// A second check-in on the same day is refused.
		clickToast(main, R.id.btn_registration, "今天已经签到过了");
	}

	@Test
	public void aServerTooSlowToAnswerLeavesTheProfileToOpenAndTheNextPageToAskAgain() throws Exception {
		member(newMobile());
		final View tab = HuoDongTabTest.openTab();
		final MainActivity main = (MainActivity) tab.getContext();
		// While this lock is held the server does not answer, so both requests started inside the
		// block (the next activity page and the Mine tab's profile load) time out before it is
		// released.
		synchronized (Class.forName("stubserver.Store")) { // the server stalls past the app's 10 s timeout
			tab.findViewById(R.id.xlistview_footer_content).performClick();
			((RadioButton) main.findViewById(R.id.main_mine_radiobtn)).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			waitLoaded(main);
			waitFor("the next page to fail", () -> tab.findViewById(R.id.xlistview_footer_loading_layout).getVisibility() != View.VISIBLE);
		}
		assertEquals("网络不稳定", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.layout_mine_material).performClick();
		MineMaterialActivity material = follow(main, MineMaterialActivity.class);
		material.findViewById(R.id.layout_member_rank).performClick();
		material.findViewById(R.id.layout_member_unit).performClick();
		// With the profile never loaded, neither rank nor credits opens a screen.
		assertNull(shadowOf(material).getNextStartedActivity());

		((RadioButton) main.findViewById(R.id.main_huodong_radiobtn)).performClick();
		// After the failure the same footer asks for the page again, which now loads to 17 rows.
		tab.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor("the second page", () -> HuoDongTabTest.rows(tab, R.id.listview_huodong).length == 17);
	}

	@Test
	public void profileShowsRankAndCreditsAndLogsOut() throws Exception {
		final MainActivity main = member(newMobile());
		MineMaterialActivity material = openProfile(main);
		material.findViewById(R.id.layout_member_rank).performClick();
		MemberRatingActivity rating = follow(material, MemberRatingActivity.class);
		// The texts of the whole screen are joined and everything before the level label is cut
		// off: level 0, 100 points short of the next level, 0 of 100.
		assertEquals("我的等级：0 | (还差100分进入下一等级) | 0 | /100 | ", texts(rating.findViewById(R.id.text_my_rating).getRootView())
				.replaceAll(".*(我的等级)", "$1"));
		// The rank page's table must list the level-1 row.
		assertTrue(page(rating).contains("<td>1</td><td>100</td><td>200</td>"));
		material.findViewById(R.id.layout_member_unit).performClick();
		MemberUnitActivity unit = follow(material, MemberUnitActivity.class);
		assertEquals("我的学分: 0", text(unit, R.id.text_my_unit));
		assertTrue(page(unit).contains("每日签到：+5分"));
		// Logging out must bring back the login area on the Mine tab and hide the profile.
		material.findViewById(R.id.login_out).performClick();
		back(material, main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.layout_mine_material).getVisibility());
	}

	/** The page that the screen's web view loaded, from the server that the setting names. */
	private static String page(Activity a) throws Exception {
		// The web view's last URL must be on the configured server; the page is then fetched over
		// HTTP.
		String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(System.getProperty("yqx.server") + "/"));
		// The \A delimiter makes next() return the whole body as one token; an empty body would
		// make next() throw.
		Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		try {
			return in.next();
		} finally {
			in.close();
		}
	}

	/** The Home tab's banner once its picture has come or failed: the drawable's resource, or not one. */
	private static int banner() {
		final ImageView banner = (ImageView) HomeTabTest.home().findViewById(R.id.home_banner_bg_imv);
		// Waits until the banner no longer shows the home_guanggao placeholder, whether the server
		// picture or a fallback replaced it.
		waitFor("the banner's picture", () -> shadowOf(banner.getDrawable()).getCreatedFromResId() != R.drawable.home_guanggao);
		return shadowOf(banner.getDrawable()).getCreatedFromResId();
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) YqxApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes a connected network of the given type the active one, as the app's network checks
		// see it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	@Test
	public void theImageSwitchKeepsServerPicturesOffAMobileNetwork() {
		MineSettingActivity setting = launch(MineSettingActivity.class, new Intent());
		// Clearing the cache first makes the banner be fetched again, not served from the cache.
		setting.findViewById(R.id.text_clear_cache).performClick();
		setting.findViewById(R.id.setting_loadimv_checkbox).performClick(); // ticked
		network(ConnectivityManager.TYPE_MOBILE);
		// With the switch ticked, a mobile network shows no_pic while Wi-Fi loads the server
		// picture; unticked, mobile loads it too.
		assertEquals(R.drawable.no_pic, banner());
		network(ConnectivityManager.TYPE_WIFI);
		assertNotEquals(R.drawable.no_pic, banner());

		setting.findViewById(R.id.text_clear_cache).performClick();
		setting.findViewById(R.id.setting_loadimv_checkbox).performClick(); // unticked
		network(ConnectivityManager.TYPE_MOBILE);
		assertNotEquals(R.drawable.no_pic, banner());
	}

	@Test
	public void settingsAreKeptAndTheVersionIsChecked() {
		MainActivity main = mineTab();
		main.findViewById(R.id.text_setting).performClick();
		MineSettingActivity setting = follow(main, MineSettingActivity.class);
		// Opening settings checks the version; the server's answer shows the up-to-date toast.
		waitLoaded(setting); // the version check
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		setting.findViewById(R.id.setting_loadimv_checkbox).performClick();
		setting.findViewById(R.id.layout_update).performClick();
		// Item 1 of the update-mode list sets the wifi text to the "never" wording.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("从不", text(setting, R.id.text_wifi));
		clickToast(setting, R.id.text_clear_cache, "已清除缓存!");

		// Toasts are reset so that the null check after the upgrade dialog proves no toast came
		// with it.
		ShadowToast.reset();
		setting = launch(MineSettingActivity.class, new Intent());
		// A fresh settings screen must still show the ticked switch and the chosen update mode.
		assertTrue(((CheckBox) setting.findViewById(R.id.setting_loadimv_checkbox)).isChecked());
		assertEquals("从不", text(setting, R.id.text_wifi));
		// Lowering the installed versionName makes the server's version newer, so the check offers
		// an upgrade instead of a toast.
		shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName()).versionName = "0.9";
		setting.findViewById(R.id.text_version_update).performClick();
		waitFor("the upgrade dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "版本升级".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		assertNull(ShadowToast.getLatestToast());

		setting.findViewById(R.id.text_about_us).performClick();
		MineAboutUsActivity about = follow(setting, MineAboutUsActivity.class);
		about.findViewById(R.id.layout_user_agreement).performClick();
		UserAgreementActivity agreement = follow(about, UserAgreementActivity.class);
		assertTrue(shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl()
				.startsWith(System.getProperty("yqx.server")));
	}

	@Test
	public void feedbackIsSentWithItsTitle() throws Exception {
		MainActivity main = member(newMobile());
		main.findViewById(R.id.text_feed_back).performClick();
		FeedBackActivity feedback = follow(main, FeedBackActivity.class);
		type(feedback, R.id.edit_title, "活动时间");
		// A title without content is refused with a prompt and nothing is sent.
		clickToast(feedback, R.id.btn_finish, "请输入内容");
		type(feedback, R.id.edit_content, "希望多些周末的活动");
		clickToast(feedback, R.id.btn_finish, "谢谢您宝贵的建议!");
		assertTrue(feedback.isFinishing());
		JSONArray sent = (JSONArray) store("MemberModule", "FEEDBACK");
		// The server's newest feedback entry must carry the typed title.
		assertEquals("活动时间", sent.getJSONObject(sent.size() - 1).getString("title"));
	}
}
