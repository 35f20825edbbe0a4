/*
 * Tests the account flows against the stub server: registering with an SMS code, and logging in by
 * mobile and password or through a third-party platform. It also covers forgotten and reset
 * passwords, changing the password, binding third-party accounts, a session surviving an
 * application restart, and the toast each form gives for refused input. Most tests register a
 * fresh mobile from newMobile, so the accounts they create never collide in the server shared by
 * the whole JVM. SMS codes and stored members are read from the server with smsCode and store
 * rather than guessed. The sharesdk.user property, set to an id and a nickname, decides the
 * account a platform login yields; it is always cleared in a finally block.
 */
package cn.drarivio.yiqixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.drarivio.yiqixue.login.AmendPwdActivity;
import cn.drarivio.yiqixue.login.ForgotPwdActivity;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.login.RegisterActivity;
import cn.drarivio.yiqixue.login.ResetPwdActivity;
import cn.drarivio.yiqixue.mine.AgreementActivity;
import cn.drarivio.yiqixue.mine.MineAccountBindActivity;
import cn.drarivio.yiqixue.mine.MineMaterialActivity;
import cn.drarivio.yiqixue.util.CacheUtil;
import cn.drarivio.yiqixue.util.Constants;
import cn.drarivio.yiqixue.util.SpUtil;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AccountTestBase {

	@Test
	public void registerWithSmsCode() throws Exception {
		MainActivity main = mineTab();
		main.findViewById(R.id.btn_login).performClick();
		LoginActivity login = follow(main, LoginActivity.class);
		login.findViewById(R.id.textview_register).performClick();
		final RegisterActivity reg = follow(login, RegisterActivity.class);
		String mobile = newMobile();
		type(reg, R.id.register_edit_mobile, mobile);
		clickToast(reg, R.id.register_get_verify_code_tv, "验证码已发送");
		final TextView getCode = (TextView) reg.findViewById(R.id.register_get_verify_code_tv);
		// During the countdown the button reads "重新发送(5Xs)", meaning 50 to 59 seconds are left,
		// and it stays disabled.
		waitFor("the countdown", () -> getCode.getText().toString().matches("重新发送\\(5\\ds\\)"));
		assertFalse(getCode.isEnabled());

		reg.findViewById(R.id.register_agreement_tv).performClick();
		AgreementActivity agreement = follow(reg, AgreementActivity.class);
		// The agreement page is loaded from the stub server's base address held in yqx.server.
		assertTrue(shadowOf((WebView) agreement.findViewById(R.id.agreement_webview)).getLastLoadedUrl()
				.startsWith(System.getProperty("yqx.server")));

		type(reg, R.id.register_edit_password, "abc123");
		type(reg, R.id.register_edit_confirm_password, "abc123");
		// Chooses a code that surely differs from the real one: "1111" if the real code is "0000",
		// otherwise "0000".
		type(reg, R.id.register_edit_verify_code, "0000".equals(smsCode("reg", mobile)) ? "1111" : "0000");
		clickToast(reg, R.id.register_btn_finish, "验证码错误");
		type(reg, R.id.register_edit_verify_code, smsCode("reg", mobile));
		clickToast(reg, R.id.register_btn_finish, "注册成功!");
		assertTrue(reg.isFinishing());
		// The server stores the password's MD5 digest, not the password itself.
		assertTrue(store("Members", "ALL").toString().contains(Constants.encodeMD5("abc123", false)));
		logIn(launch(LoginActivity.class, new Intent()), mobile, "abc123");
	}
	@Test
	public void logInWithMobileAndPassword() throws Exception {
		String mobile = newMobile();
		register(mobile, "123456");
		final MainActivity main = mineTab();
		main.findViewById(R.id.btn_login).performClick();
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.edit_mobile, mobile);
		type(login, R.id.edit_password, "1234567");
		clickToast(login, R.id.login_submit_btn, "手机号或密码错误");
		assertFalse(login.isFinishing());
		// The login's result is handed back to MainActivity, which then shows the member's
		// profile.
		back(logIn(login, mobile, "123456"), main);
		assertEquals(mobile, CacheUtil.getUserInfo().getMobile());
		// The profile names the member "学员" plus the mobile's last four digits; substring(7) of an
		// 11-digit number, e.g. 13800000002, gives "0002".
		waitFor("the member's profile", () -> texts(main.findViewById(R.id.layout_mine_material)).contains("学员" + mobile.substring(7)));
		assertEquals(View.GONE, main.findViewById(R.id.layout_login).getVisibility());
	}

	@Test
	public void logInThroughAThirdPartyAccount() throws Exception {
		String id = "wb" + newMobile();
		// The property is set before the tap so the platform login yields this id.
		System.setProperty("sharesdk.user", id + ",微博网友");
		try {
			LoginActivity login = launch(LoginActivity.class, new Intent());
			login.findViewById(R.id.img_sina).performClick();
			waitFor("the platform login", login::isFinishing);
			assertTrue(YqxApplication.getInstance().hasUserLogined());
			assertTrue(SpUtil.getBooleanSp("cb_sina"));
			// The server records the account as "SWEIBO:" followed by the platform id.
			assertTrue(store("Members", "ALL").toString().contains("SWEIBO:" + id));
		} finally {
			System.clearProperty("sharesdk.user");
		}
		// With the QQ account removed and no property set, the platform login is cancelled and the
		// screen stays open.
		ShareSDK.getPlatform(QQ.NAME).removeAccount();
		LoginActivity login = launch(LoginActivity.class, new Intent());
		clickToast(login, R.id.img_tecent_qq, login.getString(R.string.auth_cancel));
		assertFalse(login.isFinishing());
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		String mobile = newMobile();
		register(mobile, "123456");
		LoginActivity login = launch(LoginActivity.class, new Intent());
		login.findViewById(R.id.textview_forgot_pwd).performClick();
		ForgotPwdActivity forgot = follow(login, ForgotPwdActivity.class);
		type(forgot, R.id.edit_mobile, mobile);
		clickToast(forgot, R.id.text_get_verify_code, "验证码已发送");
		type(forgot, R.id.edit_verify_code, smsCode("forget", mobile));
		type(forgot, R.id.edit_password, "654321");
		clickToast(forgot, R.id.btn_submit, "密码找回成功!");
		// Success sends the user back to login with FLAG_ACTIVITY_CLEAR_TOP set.
		Intent next = shadowOf(forgot).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// the code is spent
		clickToast(forgot, R.id.btn_submit, "验证码错误");

		login = launch(LoginActivity.class, next);
		type(login, R.id.edit_mobile, mobile);
		type(login, R.id.edit_password, "123456");
		// The old password no longer works once the new one has been set.
		clickToast(login, R.id.login_submit_btn, "手机号或密码错误");
		logIn(login, mobile, "654321");
	}

	@Test
	public void changePasswordAsksToLogInAgain() throws Exception {
		String mobile = newMobile();
		register(mobile, "123456");
		logIn(launch(LoginActivity.class, new Intent()), mobile, "123456");
		final MainActivity main = mineTab();
		MineMaterialActivity material = openProfile(main);
		material.findViewById(R.id.text_amend_pwd).performClick();
		AmendPwdActivity amend = follow(material, AmendPwdActivity.class);
		type(amend, R.id.edit_old_password, "111111");
		type(amend, R.id.edit_new_password, "888888");
		type(amend, R.id.edit_confirm_password, "888888");
		clickToast(amend, R.id.btn_finish, "旧密码错误");
		type(amend, R.id.edit_old_password, "123456");
		clickToast(amend, R.id.btn_finish, "密码修改成功!");
		assertTrue(amend.isFinishing());
		// After the change, the member is logged out and the cached user is cleared.
		assertFalse(YqxApplication.getInstance().hasUserLogined());
		assertNull(CacheUtil.getUserInfo());
		back(amend, material);
		// The profile now sends the user to login, where the new password works.
		logIn(follow(material, LoginActivity.class), mobile, "888888");
	}

	@Test
	public void bindThirdPartyAccounts() throws Exception {
		String mobile = newMobile();
		register(mobile, "123456");
		logIn(launch(LoginActivity.class, new Intent()), mobile, "123456");
		MineMaterialActivity material = openProfile(mineTab());
		material.findViewById(R.id.text_third_party_account_bind).performClick();
		MineAccountBindActivity bind = follow(material, MineAccountBindActivity.class);
		final CheckBox qq = (CheckBox) bind.findViewById(R.id.checkbox_tecent_qq);
		System.setProperty("sharesdk.user", "qq" + mobile + ",QQ网友");
		try {
			qq.performClick();
			// The binding is done once the stored openId equals the platform id.
			waitFor("the QQ account", () -> ("qq" + mobile).equals(SpUtil.getStringSp("openId")));
		} finally {
			System.clearProperty("sharesdk.user");
		}
		assertTrue(SpUtil.getBooleanSp("cb_qq"));
		// A second tap unbinds: the flag goes off and the QQ platform is no longer valid.
		qq.performClick();
		assertFalse(SpUtil.getBooleanSp("cb_qq"));
		assertFalse(ShareSDK.getPlatform(QQ.NAME).isValid());
		// Renren with no property set is cancelled, and both its checkbox and its flag stay off.
		clickToast(bind, R.id.checkbox_renren, bind.getString(R.string.auth_cancel));
		assertFalse(((CheckBox) bind.findViewById(R.id.checkbox_renren)).isChecked());
		assertFalse(SpUtil.getBooleanSp("cb_renren"));
	}

	@Test
	public void resetPasswordWithTheMobileItIsGiven() throws Exception {
		final String mobile = newMobile();
		register(mobile, "123456");
		ForgotPwdActivity forgot = launch(ForgotPwdActivity.class, new Intent());
		type(forgot, R.id.edit_mobile, mobile);
		clickToast(forgot, R.id.text_get_verify_code, "验证码已发送");
		// The reset screen gets the mobile as an extra and uses the code that the forgot screen
		// requested.
		ResetPwdActivity reset = launch(ResetPwdActivity.class,
				new Intent().putExtra(ResetPwdActivity.RESET_PWD_MOBILE_CODE, mobile));
		type(reset, R.id.edit_verify_code, smsCode("forget", mobile));
		type(reset, R.id.edit_password, "777777");
		type(reset, R.id.edit_confirm_password, "777777");
		clickToast(reset, R.id.btn_finish, "密码重置成功!");
		logIn(follow(reset, LoginActivity.class), mobile, "777777");
	}

	@Test
	public void sessionSurvivesARestartUntilLogout() throws Exception {
		String mobile = newMobile();
		register(mobile, "123456");
		logIn(launch(LoginActivity.class, new Intent()), mobile, "123456");
		String id = YqxApplication.getInstance().mUserInfo.getMemberid();
		// Clearing the in-memory user and rerunning onCreate shows the session is restored from
		// storage.
		YqxApplication.getInstance().mUserInfo = null;
		YqxApplication.getInstance().onCreate();
		assertEquals(id, YqxApplication.getInstance().mUserInfo.getMemberid());
		final MainActivity main = mineTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_mine_material).getVisibility());
		MineMaterialActivity material = openProfile(main);
		material.findViewById(R.id.login_out).performClick();
		// After logout, a new onCreate finds no logged-in member.
		YqxApplication.getInstance().onCreate();
		assertFalse(YqxApplication.getInstance().hasUserLogined());
	}

	@Test
	public void formsRefuseWhatTheirCodeRefuses() {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		checks(login, R.id.login_submit_btn, new int[] { R.id.edit_mobile, R.id.edit_password },
				"", "", "请输入手机号!",
				"12345678901", "", "请输入正确的手机号!",
				"13800000001", "12345", "请输入正确的登录密码!");
		RegisterActivity reg = launch(RegisterActivity.class, new Intent());
		clickToast(reg, R.id.register_get_verify_code_tv, "手机号不能为空");
		checks(reg, R.id.register_btn_finish, new int[] { R.id.register_edit_mobile, R.id.register_edit_verify_code,
				R.id.register_edit_password, R.id.register_edit_confirm_password },
				"1380000000", "", "", "", "请输入11位手机号码!",
				"13800000009", "", "", "", "验证码不能为空!",
				"13800000009", "1234", "12345", "", "请输入6位数密码!",
				"13800000009", "1234", "123456", "", "请再次输入密码!",
				"13800000009", "1234", "123456", "123457", "两次输入的密码不一致!");
		((CheckBox) reg.findViewById(R.id.register_check_chose)).setChecked(false);
		// Only the confirm field is refilled; the earlier rows left mobile 13800000009, code 1234
		// and password 123456, so with the passwords now matching the only refusal left is the
		// unchecked agreement.
		checks(reg, R.id.register_btn_finish, new int[] { R.id.register_edit_confirm_password },
				"123456", "请阅读并接搜一起翼起学用户协议!");
		ForgotPwdActivity forgot = launch(ForgotPwdActivity.class, new Intent());
		clickToast(forgot, R.id.text_get_verify_code, "手机号不能为空");
		checks(forgot, R.id.btn_submit, new int[] { R.id.edit_mobile, R.id.edit_verify_code, R.id.edit_password },
				"1380000000", "", "", "请输入11位手机号码!",
				"13800000009", "", "", "验证码不能为空!",
				"13800000009", "1234", "12345", "请输入6位数密码!");
		ResetPwdActivity reset = launch(ResetPwdActivity.class, new Intent().putExtra("mobile_code", "13800000009"));
		checks(reset, R.id.btn_finish, new int[] { R.id.edit_verify_code, R.id.edit_password, R.id.edit_confirm_password },
				"", "", "", "请输入验证码!",
				"1234", "12345", "", "请输入6位数密码!",
				"1234", "123456", "", "请再次输入密码!",
				"1234", "123456", "123457", "两次输入的密码不一致!");
		AmendPwdActivity amend = launch(AmendPwdActivity.class, new Intent());
		checks(amend, R.id.btn_finish, new int[] { R.id.edit_old_password, R.id.edit_new_password, R.id.edit_confirm_password },
				"", "", "", "请输入旧密码!",
				"123456", "12345", "", "请输入6位数新密码!",
				"123456", "654321", "", "请再次输入密码!",
				"123456", "654321", "654320", "两次输入的密码不一致!");
	}

	/** Fills the fields with each row of values and checks the toast that the click gives. */
	private static void checks(android.app.Activity a, int button, int[] fields, String... rows) {
		// Each row takes fields.length values and then the expected toast; with two fields, rows
		// start at indexes 0, 3, 6 and the toast sits at i + 2.
		for (int i = 0; i < rows.length; i += fields.length + 1) {
			for (int f = 0; f < fields.length; f++) {
				type(a, fields[f], rows[i + f]);
			}
			clickToast(a, button, rows[i + fields.length]);
			// A refused form must never finish its screen.
			assertFalse(a.isFinishing());
		}
	}
}
