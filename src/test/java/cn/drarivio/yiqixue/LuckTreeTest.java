/*
 * Robolectric tests for the luck tree, driven the way a member would use it. openLuckTree sets a
 * city and launches MainActivity. It then opens the Discover tab and taps the luck tree, logs in
 * on the LoginActivity that the guest's tap opens, and taps again as a member. The tests open
 * YaoTreeActivity from the tree and feed it fake accelerometer readings through shake. Each server
 * answer is awaited with waitForResult and read with said. Each test logs in with its own mobile,
 * so the draws it counts are its own.
 */
package cn.drarivio.yiqixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.drarivio.yiqixue.discover.LuckTreeActivity;
import cn.drarivio.yiqixue.discover.TreeYeListActivity;
import cn.drarivio.yiqixue.discover.YaoTreeActivity;
import cn.drarivio.yiqixue.eitity.TreeListInfo;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.mine.ActiveVolumeActivity;
import cn.drarivio.yiqixue.util.CacheUtil;
import cn.drarivio.yiqixue.widget.XListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

public class LuckTreeTest extends AppTestBase {

	/** The Discover tab's luck-tree entry, tapped by a member who logs in when asked to. */
	private static LuckTreeActivity openLuckTree(String mobile, String password) {
		// Both city fields are set before MainActivity launches, so its first load already has a
		// selected city.
		YqxApplication.getInstance().mSelectCityName = "上海市";
		YqxApplication.getInstance().cityId = "1";
		MainActivity main = launch(MainActivity.class, new Intent());
		// Switching tabs before both cached lists are non-null would race the home page's
		// requests.
		waitFor("the home page", () -> CacheUtil.getCatBeanList() != null && CacheUtil.getBuinessCircleList() != null);
		((RadioButton) main.findViewById(R.id.main_discover_radiobtn)).performClick();
		// Running the queued main-looper work lets the Discover tab's views exist before
		// discover_luck_tree is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.discover_luck_tree).performClick();
		final LoginActivity login = follow(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.edit_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.login_submit_btn).performClick();
		// The second tap only reaches LuckTreeActivity once the login has finished and closed its
		// screen.
		waitFor("the login", () -> login.isFinishing());
		main.findViewById(R.id.discover_luck_tree).performClick();
		// The accelerometer is added before the tree is opened, so getDefaultSensor in shake finds
		// a sensor for the screens reached from here.
		shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return follow(main, LuckTreeActivity.class);
	}

	/**
	 * Sends one reading {x, 0, 9.8} to every registered listener; for example, shake(sensors, 19f)
	 * delivers {19, 0, 9.8}.
	 */
	private static void shake(SensorManager sensors, float x) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, 0f, 9.8f}).build());
	}

	/** The result dialog, once the server has answered a draw. */
	private static Dialog waitForResult(final Dialog before) {
		// A dialog counts only if it is newer than before and has tree_dia_ok, so neither the
		// previous result nor a dialog without that button is taken; with null the first result
		// dialog qualifies.
		waitFor("the draw's dialog", () -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tree_dia_ok) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** The dialog's words, as the code puts them: a miss, points or an activity. */
	private static String said(Dialog d) {
		// The code shows one of two text views, so the visible one is read, else tree_dia_value_2.
		TextView value = (TextView) d.findViewById(R.id.tree_dia_value);
		return value.getVisibility() == View.VISIBLE ? value.getText().toString()
				: ((TextView) d.findViewById(R.id.tree_dia_value_2)).getText().toString();
	}

	@Test
	public void aShakeVibratesDrawsAPrizeAndAgainAllowsAnotherShake() {
		LuckTreeActivity tree = openLuckTree("13800000003", "123456");
		tree.findViewById(R.id.luck_tree_yao).performClick();
		YaoTreeActivity yao = follow(tree, YaoTreeActivity.class);
		SensorManager sensors = (SensorManager) yao.getSystemService(Context.SENSOR_SERVICE);
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);

		shake(sensors, 9.8f); // a phone held still: nothing happens
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(vibrator).isVibrating());

		shake(sensors, 19f);
		shadowOf(Looper.getMainLooper()).idle();
		// The triggering shake must vibrate for exactly 200 ms.
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		Dialog first = waitForResult(null);
		// Advancing the clock by 1100 ms runs the delayed work that shows the leaf.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(View.VISIBLE, yao.findViewById(R.id.yao_tree_ye).getVisibility()); // the leaf has grown
		String words = said(first);
		// (?s) lets . cross the line break; the last alternative accepts any non-empty text, which
		// covers the activity case.
		assertTrue(words, words.matches("(?s)悲剧！\n你什么也没摇下来|恭喜你！\n获得\\d+分|.+"));

		shake(sensors, 19f); // the dialog is open: no second draw
		shadowOf(Looper.getMainLooper()).idle();
		// Identity, not equality: no new dialog was created while the first was open.
		assertTrue(ShadowDialog.getLatestDialog() == first);

		first.findViewById(R.id.tree_dia_again).performClick();
		assertFalse(first.isShowing());
		// A negative x also counts as a shake.
		shake(sensors, -19f);
		Dialog second = waitForResult(first);
		assertNotSame(first, second);
		second.findViewById(R.id.tree_dia_ok).performClick();
		assertFalse(second.isShowing());

		shake(sensors, 19f);
		Dialog third = waitForResult(second);
		// Back needs both a down and an up event for the dialog to close.
		third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(third.isShowing()); // closed with Back: a shake draws again
		shake(sensors, 19f);
		waitForResult(third);
	}

	@Test
	public void myResultsListEveryDrawNewestFirstAndAPullEnds() {
		LuckTreeActivity tree = openLuckTree("13800000002", "123456");
		tree.findViewById(R.id.luck_tree_yao).performClick();
		YaoTreeActivity yao = follow(tree, YaoTreeActivity.class);
		// A stronger reading (x = 25) than the other tests use.
		shake((SensorManager) yao.getSystemService(Context.SENSOR_SERVICE), 25f);
		String drawn = said(waitForResult(null));

		tree.findViewById(R.id.luck_tree_ye).performClick();
		TreeYeListActivity ye = follow(tree, TreeYeListActivity.class);
		final XListView list = (XListView) ye.findViewById(R.id.tree_ye_list);
		// The count includes two rows that hold no result (as 2 + 10 for ten results shows), so >
		// 2 means at least one result, and position 1 is the newest.
		waitFor("my results", () -> list.getAdapter().getCount() > 2);
		// the row as the code words it, from what the dialog said
		String row = drawn.startsWith("悲剧") ? "未中奖" : drawn.startsWith("恭喜") ? drawn.replaceAll("(?s).*获得", "") : drawn;
		View top = list.getAdapter().getView(1, null, list);
		assertEquals(row, ((TextView) top.findViewById(R.id.tree_ye_item_tx)).getText().toString());

		top.performClick();
		assertTrue(said(ShadowDialog.getLatestDialog()).length() > 0);
		// A result reopened from the list hides its again button.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tree_dia_again).getVisibility());

		final View spinner = ye.findViewById(R.id.xlistview_header_progressbar);
		// autoRefresh shows the header spinner at once; its hiding marks the end of the refresh.
		list.autoRefresh();
		assertEquals(View.VISIBLE, spinner.getVisibility());
		waitFor("the refresh to end", () -> spinner.getVisibility() != View.VISIBLE);

		// the member area's activity vouchers read the same draws
		final ActiveVolumeActivity vouchers = launch(ActiveVolumeActivity.class, new Intent());
		final XListView rows = (XListView) vouchers.findViewById(R.id.listview_active);
		waitFor("the vouchers", () -> rows.getAdapter().getCount() > 2);
		View voucher = rows.getAdapter().getView(1, null, rows);
		// The first data row of both lists must have the same title, since both read the same
		// draws.
		assertEquals(((TreeListInfo) list.getAdapter().getItem(1)).getTitle(),
				((TextView) voucher.findViewById(R.id.text_title)).getText().toString());
	}

	@Test
	public void myResultsComeTenAPageAndLoadMoreAppendsTheRest() {
		LuckTreeActivity tree = openLuckTree("13800000004", "654321");
		tree.findViewById(R.id.luck_tree_yao).performClick();
		YaoTreeActivity yao = follow(tree, YaoTreeActivity.class);
		Dialog last = null;
		// Eleven draws, one more than a page holds; each is closed with ok so the next shake can
		// draw, and passing last makes each wait need a new dialog.
		for (int i = 0; i < 11; i++) {
			shake((SensorManager) yao.getSystemService(Context.SENSOR_SERVICE), 19f);
			last = waitForResult(last);
			last.findViewById(R.id.tree_dia_ok).performClick();
		}
		tree.findViewById(R.id.luck_tree_ye).performClick();
		final TreeYeListActivity ye = follow(tree, TreeYeListActivity.class);
		final XListView list = (XListView) ye.findViewById(R.id.tree_ye_list);
		// A first page of ten results plus the two extra rows.
		waitFor("the first page", () -> list.getAdapter().getCount() == 2 + 10);
		// Tapping the footer starts loading the next page; its loading layout shows while the
		// request runs and hides once the eleventh result is appended.
		ye.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(View.VISIBLE, ye.findViewById(R.id.xlistview_footer_loading_layout).getVisibility());
		waitFor("the second page", () -> list.getAdapter().getCount() == 2 + 11);
		assertEquals(View.GONE, ye.findViewById(R.id.xlistview_footer_loading_layout).getVisibility());
	}
}
