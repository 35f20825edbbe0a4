package cn.drarivio.yiqixue.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import cn.drarivio.yiqixue.MainActivity;
import cn.drarivio.yiqixue.R;

import org.junit.Test;

public class MineMessagesTest extends MineTestBase {

	private static void reload() {
		// the lists ask again a second after a message was read
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	@Test
	public void messageBoxOpensEachSourceAndReadingDropsTheCounts() {
		final MainActivity main = mineTab("2");
		final TextView count = (TextView) main.findViewById(R.id.text_msg_count);
		waitFor("the unread count", () -> "6".equals(count.getText().toString()));
		MessageBoxActivity box = open(main, R.id.img_message_box, MessageBoxActivity.class);
		ListView list = (ListView) box.findViewById(R.id.listview_message_box);
		List<String> rows = rows(list, 3);
		assertTrue(rows.get(0), rows.get(0).startsWith("3 | ") && rows.get(0).contains("校区资讯"));
		assertTrue(rows.get(1), rows.get(1).startsWith("1 | ") && rows.get(1).contains("小天鹅艺术学校 | VIP会员免费体验课"));
		assertTrue(rows.get(2), rows.get(2).startsWith("2 | ") && rows.get(2).contains("系统消息 | 签到送积分"));
		click(list, 0);
		started(box, CampusNewsActivity.class, "type", null);
		click(list, 1);
		ActivitySystemPlacard vip = follow(box, ActivitySystemPlacard.class);
		assertEquals("3", vip.getIntent().getStringExtra("org_id"));
		ListView notices = (ListView) vip.findViewById(R.id.listview_placard);
		assertTrue(rows(notices, 1).get(0).contains("VIP会员免费体验课"));
		assertEquals("VIP专享", ((TextView) vip.findViewById(R.id.text_title)).getText().toString());

		click(list, 2);
		ActivitySystemPlacard system = follow(box, ActivitySystemPlacard.class);
		notices = (ListView) system.findViewById(R.id.listview_placard);
		assertTrue(rows(notices, 2).get(0).contains("签到送积分 | 每天签到可获得5积分。 | 查看详情"));
		row(notices, 0).findViewById(R.id.text_look_over_detail).performClick();
		MessageDetail detail = follow(system, MessageDetail.class);
		final TextView title = (TextView) detail.findViewById(R.id.text_title);
		waitFor("the message", () -> title.length() > 0);
		assertEquals("签到送积分", title.getText().toString());
		back(system, detail);
		back(box, system);
		reload();
		assertTrue(rows(list, 3).get(2).startsWith("1 | "));
		back(main, box);
		waitFor("the Mine tab's count to drop", () -> "5".equals(count.getText().toString()));
	}

	@Test
	public void aMessageReadInCampusNewsIsReportedBackEvenAfterALaterVisitWithoutReading() {
		final MainActivity main = mineTab("3");
		final TextView count = (TextView) main.findViewById(R.id.text_msg_count);
		waitFor("the unread count", () -> "6".equals(count.getText().toString()));
		MessageBoxActivity box = open(main, R.id.img_message_box, MessageBoxActivity.class);
		ListView list = (ListView) box.findViewById(R.id.listview_message_box);
		assertTrue(rows(list, 3).get(0).startsWith("3 | "));
		click(list, 0);
		CampusNewsActivity campus = follow(box, CampusNewsActivity.class);
		ListView branches = (ListView) campus.findViewById(R.id.listview_compus_news);
		assertTrue(rows(branches, 2).get(0).startsWith("2 | "));
		click(branches, 0);
		ActivitySystemPlacard school = follow(campus, ActivitySystemPlacard.class);
		assertEquals("校区详情", ((TextView) school.findViewById(R.id.text_title)).getText().toString());
		ListView notices = (ListView) school.findViewById(R.id.listview_placard);
		assertTrue(rows(notices, 2).get(0).contains("金桥校区新教室启用"));
		row(notices, 0).findViewById(R.id.text_look_over_detail).performClick();
		MessageDetail detail = follow(school, MessageDetail.class);
		final TextView title = (TextView) detail.findViewById(R.id.text_title);
		waitFor("the message", () -> title.length() > 0);
		back(school, detail);
		back(campus, school);
		reload();
		assertTrue(rows(branches, 2).get(0).startsWith("1 | "));
		back(box, campus);
		reload();
		assertTrue(rows(list, 3).get(0).startsWith("2 | "));

		// the system messages looked at but none read: the box still reports the read one
		click(list, 2);
		ActivitySystemPlacard system = follow(box, ActivitySystemPlacard.class);
		rows((ListView) system.findViewById(R.id.listview_placard), 2);
		back(box, system);
		back(main, box);
		waitFor("the Mine tab's count to drop", () -> "5".equals(count.getText().toString()));
	}
}
