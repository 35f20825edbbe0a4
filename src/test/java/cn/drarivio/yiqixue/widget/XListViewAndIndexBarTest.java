/*
 * Drives the pull-to-refresh list and the city index bar with synthetic touch events, then reads
 * what they show or draw. The list test reuses the nearby screen's paging. It checks the header's
 * hint text, the header's progress bar and the footer's loading layout through each load, refresh
 * and end of data. The index test touches the bar at the list's right edge and checks the jump and
 * the drawn texts, then taps section and city rows. Touch mode is switched on before each test, so
 * views handle touches as they do on a phone.
 */
package cn.drarivio.yiqixue.widget;

import static cn.drarivio.yiqixue.home.HomeTabTest.openCities;
import static cn.drarivio.yiqixue.nearby.NearbyTest.footer;
import static cn.drarivio.yiqixue.nearby.NearbyTest.items;
import static cn.drarivio.yiqixue.nearby.NearbyTest.nearby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarivio.yiqixue.AppTestBase;
import cn.drarivio.yiqixue.MainActivity;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.home.CityIndexListActivity;
import cn.drarivio.yiqixue.nearby.NearbyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

public class XListViewAndIndexBarTest extends AppTestBase {

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are the same, and metaState is 0; x and y are in the
		// target view's own coordinates.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A finger's tap on the row, and the list's delayed click. */
	private static void tap(ListView list, View row) {
		// Aims at the row's vertical middle, x 100, in list coordinates.
		touch(list, MotionEvent.ACTION_DOWN, 100, row.getTop() + row.getHeight() / 2);
		touch(list, MotionEvent.ACTION_UP, 100, row.getTop() + row.getHeight() / 2);
		// One second of main-looper time covers the list's posted tap and click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The texts the view draws, in the order drawn. */
	private static String drawn(View view) {
		// A canvas on a bitmap of the view's size lets Robolectric's shadow record each drawText
		// call.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			// Texts are joined by single spaces and trimmed, e.g. "S 上海市 深圳市".
			sb.append(' ').append(shadow.getDrawnTextEvent(i).text);
		}
		return sb.toString().trim();
	}

	/** Whether the header shows the loading state, and whether the footer does. */
	private static String spinners(ListView list) {
		// Adapter position 0 is the pull header, read for its hint text and its progress bar.
		View header = list.getAdapter().getView(0, null, list);
		String hint = ((TextView) header.findViewById(R.id.xlistview_header_hint_textview)).getText().toString();
		boolean footerLoading = footer(list).findViewById(R.id.xlistview_footer_loading_layout).getVisibility() == View.VISIBLE;
		// Example: the hint 正在加载... with the bar shown gives "正在加载... spinning"; an idle list
		// gives just 下拉刷新.
		return hint + (header.findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.VISIBLE ? " spinning" : "")
				+ (footerLoading ? ", footer spinning" : "");
	}

	@Before
	public void aFingerUsesTheScreens() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	@Test
	public void aListPagesUntilAShortPageAndPagesAgainAfterARefresh() {
		NearbyActivity nearby = nearby();
		final ListView list = (ListView) nearby.findViewById(R.id.nearby_listview);
		// eight organisations, a short page: no load-more
		assertEquals(View.GONE, footer(list).getVisibility());
		// Idle state: the pull hint, no spinner, and no footer loading.
		assertEquals("下拉刷新", spinners(list));

		// the activities tab refreshes by autoRefresh: paging is on again
		nearby.findViewById(R.id.nearby_huodong_radiobtn).performClick();
		// The refresh starts as soon as the tab is chosen, before the server answers, so the
		// header is already spinning.
		assertEquals("正在加载... spinning", spinners(list));
		waitFor("the first page", () -> items(list).size() == 10);
		assertEquals("下拉刷新", spinners(list));
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		footer(list).performClick();
		// Loading more spins only the footer; the header keeps its idle hint.
		assertEquals("下拉刷新, footer spinning", spinners(list));
		waitFor("the second page", () -> items(list).size() == 20);
		assertEquals("下拉刷新", spinners(list));
		footer(list).performClick();
		// An empty page turns paging off: the footer goes away and the header stays idle.
		waitFor("the empty third page", () -> footer(list).getVisibility() == View.GONE);
		assertEquals("下拉刷新", spinners(list));

		// pulled down past the header's height and let go: page 1 again, and paging with it
		touch(list, MotionEvent.ACTION_DOWN, 100, 10);
		// Thirteen moves in 30-pixel steps, from 40 to 400, after the down at 10: a pull of 390
		// pixels.
		for (int y = 40; y <= 400; y += 30) {
			touch(list, MotionEvent.ACTION_MOVE, 100, y);
		}
		touch(list, MotionEvent.ACTION_UP, 100, 400);
		assertEquals("正在加载... spinning", spinners(list));
		waitFor("the first page again", () -> items(list).size() == 10);
		// The refresh brought the footer back, so a full page can load more again.
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		footer(list).performClick();
		waitFor("the second page again", () -> items(list).size() == 20);
		assertEquals("下拉刷新", spinners(list));
	}

	@Test
	public void aTouchOnAnIndexLetterJumpsToItsSectionAndPreviewsItAndSectionRowsAreNotClickable() {
		MainActivity main = launch(MainActivity.class, new Intent());
		CityIndexListActivity cities = openCities(main, shadowOf(main).getNextStartedActivity());
		PinnedHeaderListView list = (PinnedHeaderListView) cities.findViewById(R.id.city_index_listview);
		// sections 热门 B C G H N S T W down the bar: S is the seventh of nine
		float margin = cities.getResources().getDimension(R.dimen.index_bar_view_margin);
		// The bar's height inside its two margins is split into nine equal slots, and 6.5 slots
		// down is the middle of the seventh, S; a 900-pixel list with no margin gives y = 650.
		float y = margin + (list.getHeight() - 2 * margin) / 9 * 6.5f;
		// Two pixels in from the right edge lands on the index bar, not on the rows.
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 2, y);
		// The jump is posted, so the looper is run before the first visible position is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The first visible item is the section's own string, S.
		assertEquals("S", list.getItemAtPosition(list.getFirstVisiblePosition()));
		// the rows from S on, S pinned on top, the bar's letters, and over them the preview's S
		assertEquals("S 上海市 深圳市 苏州市 T 天津市 W 武汉市 S 热门 B C G H N S T W S", drawn(list));
		touch(list, MotionEvent.ACTION_UP, list.getWidth() - 2, y);
		// Once the finger lifts, the preview letter is gone, so the drawing ends with the bar's
		// letters.
		assertTrue(drawn(list).endsWith(" N S T W"));

		// Child 0 is now the S section row, which must not close the screen; child 1 is 上海市, which
		// picks the city and finishes.
		tap(list, list.getChildAt(0));
		assertFalse(cities.isFinishing());
		tap(list, list.getChildAt(1));
		assertTrue(cities.isFinishing());
		assertEquals("上海市", YqxApplication.getInstance().mSelectCityName);
	}
}
