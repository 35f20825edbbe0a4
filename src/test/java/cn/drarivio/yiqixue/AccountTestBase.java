/*
 * Shared helpers for Robolectric account tests: typing into fields, clicking and checking toasts,
 * reading a stub server's static store by reflection, and driving the register, login and profile
 * screens. Each step clicks a view and then polls with waitFor or waitLoaded until the server's
 * answer arrives. The helpers must therefore be called in the order a user would take.
 */
package cn.drarivio.yiqixue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.drarivio.yiqixue.fragment.MineFragment;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.login.RegisterActivity;
import cn.drarivio.yiqixue.mine.MineMaterialActivity;
import cn.drarivio.yiqixue.util.CacheUtil;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account and member-area tests: typing, clicking, the server's store, a new member. */
public abstract class AccountTestBase extends AppTestBase {

	/**
	 * Seeded from the current second, modulo 100000, so runs started at different times are
	 * unlikely to reuse a number. Each call then advances the counter by one.
	 */
	private static int next = (int) (System.currentTimeMillis() / 1000 % 100000);

	/** A mobile number no one has registered yet. */
	protected static String newMobile() {
		// Four fixed digits plus seven padded ones make 11 digits starting with 13, which passes
		// Constants.isMobile. For example, next = 4567 gives "13700004568".
		return "1370" + String.format("%07d", ++next);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and checks the toast that follows once the server has answered. */
	protected static void clickToast(Activity a, int id, final String toast) {
		// Clearing toasts first keeps an earlier toast from being taken as the answer to this
		// click.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(toast, () -> ShadowToast.getLatestToast() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** A static field of the stub server's store, e.g. ("Members", "CODES"). */
	protected static Object store(String cls, String field) throws Exception {
		// The store classes live in the stubserver package. setAccessible allows private fields,
		// and the null target reads a static field.
		Field f = Class.forName("stubserver." + cls).getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	protected static String smsCode(String purpose, String mobile) throws Exception {
		// Codes are keyed "purpose:mobile", for example "reg:13700004568"; if no code was sent for
		// that key, this returns null.
		return (String) ((java.util.Map<?, ?>) store("Members", "CODES")).get(purpose + ":" + mobile);
	}

	/** Hands the child's result back to the activity that started it. */
	protected static void back(Activity child, Activity parent) {
		// Robolectric does not return results by itself. This hands the child's result code and
		// intent to the parent's onActivityResult.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The main screen on the Mine tab. */
	protected static MainActivity mineTab() {
		// A city is set first so the home page has one to load data for.
		YqxApplication.getInstance().mSelectCityName = "上海市";
		MainActivity main = launch(MainActivity.class, new Intent());
		// The home page counts as loaded once both the category list and the business-area list
		// are cached.
		waitFor("the home page", () -> CacheUtil.getCatBeanList() != null && CacheUtil.getBuinessCircleList() != null);
		((RadioButton) main.findViewById(R.id.main_mine_radiobtn)).performClick();
		waitFor("the Mine tab", () -> main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()) != null);
		waitLoaded(main); // a member's profile
		return main;
	}

	/** The profile screen, from the Mine tab's profile panel once it has loaded (its loading dialog gone). */
	protected static MineMaterialActivity openProfile(final MainActivity main) {
		// Clicking before the panel shows its points text and the loading dialog closes could act
		// on a profile that has not loaded.
		waitFor("the profile", () -> texts(main.findViewById(R.id.layout_mine_material)).contains("积分")
				&& !ShadowDialog.getLatestDialog().isShowing());
		main.findViewById(R.id.layout_mine_material).performClick();
		return follow(main, MineMaterialActivity.class);
	}

	/** Registers the mobile through the register screen. */
	protected static void register(String mobile, String pwd) throws Exception {
		final RegisterActivity reg = launch(RegisterActivity.class, new Intent());
		type(reg, R.id.register_edit_mobile, mobile);
		// Asking for a code makes the stub server store it under the "reg" purpose, which smsCode
		// then reads back.
		reg.findViewById(R.id.register_get_verify_code_tv).performClick();
		waitLoaded(reg); // the code sent
		type(reg, R.id.register_edit_verify_code, smsCode("reg", mobile));
		type(reg, R.id.register_edit_password, pwd);
		type(reg, R.id.register_edit_confirm_password, pwd);
		reg.findViewById(R.id.register_btn_finish).performClick();
		// The screen finishing is the only sign of success checked here.
		waitFor("registration", reg::isFinishing);
	}

	/** Logs in through the login screen, which then finishes. */
	protected static LoginActivity logIn(LoginActivity login, String mobile, String pwd) {
		type(login, R.id.edit_mobile, mobile);
		type(login, R.id.edit_password, pwd);
		login.findViewById(R.id.login_submit_btn).performClick();
		// The login screen finishing is taken as a successful login.
		waitFor("login", login::isFinishing);
		return login;
	}
}
