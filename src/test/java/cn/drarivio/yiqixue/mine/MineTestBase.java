/*
 * Static helpers for tests of the member area, which drive the real screens under Robolectric. A
 * test first calls mineTab to get the main screen on its Mine tab. It then moves between screens
 * with open and back and checks what was launched with started. The list helpers read and click
 * rows of a list whose adapter has one extra position before the data and one after it, so each
 * subtracts 2 from the adapter count and shifts positions by getHeaderViewsCount. server reaches
 * the backend outside the app, to change data the screens will then load.
 */
package cn.drarivio.yiqixue.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URL;
import java.util.Scanner;

import cn.drarivio.yiqixue.AppTestBase;
import cn.drarivio.yiqixue.MainActivity;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.util.CacheUtil;

/** The member area's screens, reached from the Mine tab as a logged-in member. */
public abstract class MineTestBase extends AppTestBase {

	/** The main screen on its Mine tab, logged in as the member. */
	protected static MainActivity mineTab(String memberid) {
		// The city and member are set on the application singleton before launch, so the main
		// screen already sees them when it is created.
		YqxApplication.getInstance().mSelectCityName = "上海市";
		YqxApplication.getInstance().cityId = "1";
		YqxApplication.getInstance().mUserInfo.setMemberid(memberid);
		MainActivity main = launch(MainActivity.class, new Intent());
		// The Mine tab is clicked only once both caches that the home page fills are non-null.
		waitFor("the home page", () -> CacheUtil.getCatBeanList() != null && CacheUtil.getBuinessCircleList() != null);
		((RadioButton) main.findViewById(R.id.main_mine_radiobtn)).performClick();
		// Runs the main-thread work that the click posted, before waiting for the profile.
		shadowOf(Looper.getMainLooper()).idle();
		waitLoaded(main); // the member's profile
		return main;
	}

	/** Clicks the view and launches the screen it starts. */
	protected static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
		from.findViewById(viewId).performClick();
		return follow(from, cls);
	}

	/** Leaves the child by its back button and hands its result to the parent. */
	protected static void back(Activity parent, Activity child) {
		child.findViewById(R.id.activity_back_bgn).performClick();
		assertTrue(child.isFinishing());
		// Robolectric does not pass a finished child's result back by itself, so its result code
		// and intent are handed to the parent here.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The list's rows, one a line, once the server has answered with that many. */
	protected static String rows(final ListView list, final int count) {
		// The adapter count includes the extra header and footer positions, so 2 is subtracted: 12
		// adapter positions mean 10 rows from the server.
		waitFor(count + " rows", () -> list.getAdapter().getCount() - 2 == count);
		return shown(list);
	}

	/** The list's rows as they are now, one a line. */
	protected static String shown(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount() - 2; i++) {
			sb.append(texts(row(list, i))).append('\n');
		}
		return sb.toString();
	}

	/** The index of the first row that shows the text, once the server has answered with it. */
	protected static int find(final ListView list, final String text) {
		// A one-element array, because the lambda can only capture effectively final locals yet
		// must hand back the index it found.
		final int[] found = { -1 };
		waitFor("a row with " + text, () -> {
			// Checking found[0] in the loop condition stops the loop at the first match; a poll
			// that finds nothing leaves found[0] at -1, and the next poll starts again from row 0.
			for (int i = 0; found[0] < 0 && i < list.getAdapter().getCount() - 2; i++) {
				found[0] = texts(row(list, i)).contains(text) ? i : -1;
			}
			return found[0] >= 0;
		});
		return found[0];
	}

	/** A row's view as the adapter binds it. */
	protected static View row(ListView list, int i) {
		// The header count is added, so i counts data rows only. With no convert view the adapter
		// binds a fresh view, not the one on screen, so only listeners the adapter sets on it will
		// react.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Clicks a row: its own listener, or the list's item listener. */
	protected static void click(ListView list, int i) {
		View v = row(list, i);
		// performClick returns false when the row has no click listener of its own; only then is
		// the list's item click used, with the same shifted position and id 0.
		if (!v.performClick()) {
			list.performItemClick(v, list.getHeaderViewsCount() + i, 0);
		}
	}

	/** Clicks the list's "load more" footer. */
	protected static void more(ListView list) {
		// The last adapter position is the footer, and its content view is the part that takes the
		// click.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** The screen the activity started last, checked by class and one extra. */
	protected static Intent started(Activity from, Class<?> cls, String extra, String value) {
		// Robolectric removes the intent from its queue when it is read, so each call sees the
		// next started screen; if nothing was started, next is null and getComponent throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		assertEquals(value, next.getStringExtra(extra));
		return next;
	}

	/** Asks the server directly, as the member's doings elsewhere would (e.g. "Course/addfav", "id=1&memberid=4"). */
	protected static JSONObject server(String action, String query) throws Exception {
		// The slash in the action becomes the a parameter: "Course/addfav" with "id=1&memberid=4"
		// gives ...?g=WebService&m=Course&a=addfav&id=1&memberid=4, under the base URL in the
		// yqx.server system property. The query is appended as it is given, not encoded.
		URL url = new URL(System.getProperty("yqx.server") + "/v1/index.php?g=WebService&m=" + action.replace("/", "&a=") + "&" + query);
		try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole response body as one token; the
			// try-with-resources closes the stream.
			return JSON.parseObject(in.useDelimiter("\\A").next());
		}
	}
}
