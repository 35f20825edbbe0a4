/*
 * Tests AddAgencyActivity, reached through MineFragment on MainActivity, and its field checks,
 * including the optional text collected by PickFillActivity. The submit test needs a member set
 * through member() before MainActivity loads. The optional text's result is handed back to the
 * form by hand, and success is read from the toast and from the form finishing.
 */
package cn.drarivio.yiqixue.jigou;

import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.member;
import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.text;
import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.drarivio.yiqixue.AppTestBase;
import cn.drarivio.yiqixue.MainActivity;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.fragment.MineFragment;
import cn.drarivio.yiqixue.util.CacheUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AddAgencyActivityTest extends AppTestBase {

	private static AddAgencyActivity fromTheMemberArea() {
		YqxApplication.getInstance().mSelectCityName = "上海市";
		YqxApplication.getInstance().cityId = "1";
		MainActivity main = launch(MainActivity.class, new Intent());
		waitFor("the home page", () -> CacheUtil.getCatBeanList() != null && CacheUtil.getBuinessCircleList() != null);
		main.findViewById(R.id.main_mine_radiobtn).performClick();
		// Idling the main looper runs the pending fragment switch, so MineFragment exists before
		// its profile loads.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		waitLoaded(main); // the member's profile
		// The fragment is looked up by its class name as tag.
		main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).getView()
				.findViewById(R.id.text_agency_info).performClick();
		return follow(main, AddAgencyActivity.class);
	}

	private static void fill(Activity a, String name, String address, String phone) {
		((EditText) a.findViewById(R.id.edit_merchant_name)).setText(name);
		((EditText) a.findViewById(R.id.edit_address)).setText(address);
		((EditText) a.findViewById(R.id.edit_phone)).setText(phone);
	}

	@Test
	public void submitsAnOrganisationWithTheExtraText() {
		member("2");
		final AddAgencyActivity a = fromTheMemberArea();
		a.findViewById(R.id.layout_other).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		PickFillActivity fill = launch(PickFillActivity.class, pick.intent);
		((EditText) fill.findViewById(R.id.edit_other)).setText("  周末也营业  ");
		fill.findViewById(R.id.btn_confirm).performClick();
		// Delivers PickFillActivity's result to the form's onActivityResult.
		shadowOf(a).receiveResult(pick.intent, shadowOf(fill).getResultCode(), shadowOf(fill).getResultIntent());
		assertEquals("周末也营业", text(a, R.id.text_other));

		fill(a, "新星书法工作室", "上海市长宁区愚园路100号", "13912345678");
		a.findViewById(R.id.btn_submit).performClick();
		toast("添加成功!");
		waitFor("the form closed", () -> a.isFinishing());
	}

	@Test
	public void theFormsChecks() {
		AddAgencyActivity a = launch(AddAgencyActivity.class, new Intent());
		// Each case gives a name, an address, a phone and the toast expected, breaking one rule at
		// a time. Blank text counts as empty for the name and phone, and the phone must be a
		// mobile number of full length: 021-5030100 and the ten-digit 1391234567 are both refused.
		String[][] cases = { { " ", "地址", "13912345678", "请输入商户名称!" }, { "名称", "", "13912345678", "请输入地址!" },
				{ "名称", "地址", " ", "请输入手机号" }, { "名称", "地址", "021-5030100", "请输入正确的手机号!" },
				{ "名称", "地址", "1391234567", "请输入正确的手机号!" } };
		for (String[] c : cases) {
			fill(a, c[0], c[1], c[2]);
			a.findViewById(R.id.btn_submit).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the failing cases closes the form.
		assertFalse(a.isFinishing());

		PickFillActivity pick = launch(PickFillActivity.class, new Intent());
		((EditText) pick.findViewById(R.id.edit_other)).setText("   ");
		pick.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入选填内容!", ShadowToast.getTextOfLatestToast());
		assertFalse(pick.isFinishing());
	}
}
