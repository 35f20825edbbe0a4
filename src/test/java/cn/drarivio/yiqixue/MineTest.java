package cn.drarivio.yiqixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cn.drarivio.yiqixue.login.LoginActivity;

import org.junit.Test;

public class MineTest extends AccountTestBase {

	@Test
	public void mineTabShowsLoginThenProfile() throws Exception {
		String mobile = newMobile();
		register(mobile, "123456");
		final MainActivity main = mineTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_login).getVisibility());
		main.findViewById(R.id.btn_login).performClick();
		LoginActivity login = follow(main, LoginActivity.class);
		back(logIn(login, mobile, "123456"), main);
		waitFor("the profile", () -> main.findViewById(R.id.layout_mine_material).getVisibility() == View.VISIBLE
				&& texts(main.findViewById(R.id.layout_mine_material)).contains("积分"));
		System.out.println(texts(main.getWindow().getDecorView()));
	}
}
