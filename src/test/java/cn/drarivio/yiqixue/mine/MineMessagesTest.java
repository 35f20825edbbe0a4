/*
 * Robolectric tests of the message box: its sources, the notice lists they open, the message
 * detail, and how unread counts fall on the rows and on the Mine tab after a message is read.
 * Counts are read before and compared after, because other tests and server state set the absolute
 * numbers. After backing out of a detail, reload advances the main looper by a second, so the
 * lists' delayed re-fetch runs before the badges are checked.
 */
package cn.drarivio.yiqixue.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import cn.drarivio.yiqixue.MainActivity;
import cn.drarivio.yiqixue.R;

import org.junit.Test;

public class MineMessagesTest extends MineTestBase {

	/** The unread count on the row that shows the text (0 when its badge is hidden). */
	private static int unread(ListView list, String text) {
		TextView point = (TextView) row(list, find(list, text)).findViewById(R.id.text_point);
		// A hidden badge counts as zero; a visible badge is parsed as an integer, so badge text
		// that is not a number would throw.
		return point.getVisibility() == View.VISIBLE ? Integer.parseInt(point.getText().toString()) : 0;
	}

	private static int unread(final TextView mineCount) {
		// The Mine tab fills its count asynchronously, so the count is parsed only once it has
		// text.
		waitFor("the unread count", () -> mineCount.length() > 0);
		return Integer.parseInt(mineCount.getText().toString());
	}

	/** Opens the notice's detail from its list and waits for the message. */
	private static MessageDetail read(ActivitySystemPlacard notices, String title) {
		ListView list = (ListView) notices.findViewById(R.id.listview_placard);
		// The detail is opened by the row's look-over button, not by clicking the row itself.
		row(list, find(list, title)).findViewById(R.id.text_look_over_detail).performClick();
		MessageDetail detail = follow(notices, MessageDetail.class);
		final TextView shown = (TextView) detail.findViewById(R.id.text_title);
		// The detail's title matching the notice title shows the message was fetched.
		waitFor("the message", () -> title.equals(shown.getText().toString()));
		return detail;
	}

	private static String title(ActivitySystemPlacard notices) {
		return ((TextView) notices.findViewById(R.id.text_title)).getText().toString();
	}

	private static void reload() {
		// the lists ask again a second after a message was read
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	@Test
	public void messageBoxOpensEachSourceAndReadingDropsTheCounts() {
		final MainActivity main = mineTab("2");
		final TextView count = (TextView) main.findViewById(R.id.text_msg_count);
		final int total = unread(count);
		MessageBoxActivity box = open(main, R.id.img_message_box, MessageBoxActivity.class);
		ListView list = (ListView) box.findViewById(R.id.listview_message_box);
		click(list, find(list, "校区资讯"));
		// Campus news is started with no type extra.
		started(box, CampusNewsActivity.class, "type", null);
		click(list, find(list, "小天鹅艺术学校 | VIP会员免费体验课"));
		ActivitySystemPlacard vip = follow(box, ActivitySystemPlacard.class);
		assertEquals("VIP专享", title(vip));
		assertTrue(rows((ListView) vip.findViewById(R.id.listview_placard), 1).contains("VIP会员免费体验课"));

		int system = unread(list, "系统消息");
		click(list, find(list, "系统消息"));
		ActivitySystemPlacard notices = follow(box, ActivitySystemPlacard.class);
		assertEquals("系统消息", title(notices));
		MessageDetail detail = read(notices, "签到送积分");
		back(notices, detail);
		back(box, notices);
		reload();
		// Reading one system message lowers that row's badge by exactly one after the reload.
		assertEquals(system - 1, unread(list, "系统消息"));
		back(main, box);
		// The Mine tab total also drops by one once the box is closed.
		waitFor("the Mine tab's count to drop", () -> String.valueOf(total - 1).equals(count.getText().toString()));
	}

	@Test
	public void aMessageReadFromTheSecondPageReloadsTheBoxFromItsFirst() throws Exception {
		// Eight extra message sources for member 4 push the box past ten rows, so it pages. After
		// a read, the box reloads from its first page and shows ten rows again.
		for (int b = 1; b <= 8; b++) {
			server("Message/addmessage", "memberid=4&branch_id=" + b + "&content=note" + b);
		}
		MessageBoxActivity box = open(mineTab("4"), R.id.img_message_box, MessageBoxActivity.class);
		ListView list = (ListView) box.findViewById(R.id.listview_message_box);
		rows(list, 10);
		more(list);
		rows(list, 11);
		click(list, find(list, "系统消息"));
		ActivitySystemPlacard notices = follow(box, ActivitySystemPlacard.class);
		back(notices, read(notices, "签到送积分"));
		back(box, notices);
		reload();
		rows(list, 10);
	}

	@Test
	public void aMessageReadInCampusNewsIsReportedBackEvenAfterALaterVisitWithoutReading() {
		final MainActivity main = mineTab("3");
		final TextView count = (TextView) main.findViewById(R.id.text_msg_count);
		final int total = unread(count);
		MessageBoxActivity box = open(main, R.id.img_message_box, MessageBoxActivity.class);
		ListView list = (ListView) box.findViewById(R.id.listview_message_box);
		int campusCount = unread(list, "校区资讯");
		click(list, find(list, "校区资讯"));
		CampusNewsActivity campus = follow(box, CampusNewsActivity.class);
		ListView branches = (ListView) campus.findViewById(R.id.listview_compus_news);
		int branchCount = unread(branches, "金桥校区新教室启用");
		click(branches, find(branches, "金桥校区新教室启用"));
		ActivitySystemPlacard school = follow(campus, ActivitySystemPlacard.class);
		assertEquals("校区详情", title(school));
		MessageDetail detail = read(school, "期中家长会通知");
		back(school, detail);
		back(campus, school);
		reload();
		// The read is subtracted at both levels: first on the branch row in campus news, then on
		// the campus news row in the box.
		assertEquals(branchCount - 1, unread(branches, "金桥校区新教室启用"));
		back(box, campus);
		reload();
		assertEquals(campusCount - 1, unread(list, "校区资讯"));

		// the system messages looked at, none read: the box still reports the one read before
		click(list, find(list, "系统消息"));
		ActivitySystemPlacard system = follow(box, ActivitySystemPlacard.class);
		find((ListView) system.findViewById(R.id.listview_placard), "签到送积分");
		back(box, system);
		back(main, box);
		// The total is compared with the count taken before any visit, so it must have dropped by
		// exactly the one read.
		waitFor("the Mine tab's count to drop", () -> String.valueOf(total - 1).equals(count.getText().toString()));
	}
}
