/*
 * Robolectric tests of the Mine tab's lists: favourites, footprints, follows, comments,
 * applications and cards. Data is prepared by calling the test server directly with server(path,
 * query), and the MineTestBase helpers (mineTab, open, find, rows, more, click, started, back,
 * shown) drive the screens. Tests that add server data remove it at the end, so other tests still
 * see the fixture counts they expect. The paged lists show ten rows until more loads the next
 * page.
 */
package cn.drarivio.yiqixue.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import cn.drarivio.yiqixue.MainActivity;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.eitity.MyFavbranchesBean.MyFavbranches;
import cn.drarivio.yiqixue.huodong.HuoDongDetailActivity;
import cn.drarivio.yiqixue.jigou.CourseDetailActivity;
import cn.drarivio.yiqixue.jigou.JigouMainActivity;
import cn.drarivio.yiqixue.jigou.VipCardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MineListsTest extends MineTestBase {

	/** Clicks the course page's favourite button and waits for its label. */
	private static void toggleFavourite(CourseDetailActivity course, final String label) {
		// Waiting on the branch name first makes the click act on the loaded favourite state. The
		// second wait ends when the label changes after the server's reply.
		final TextView fav = (TextView) course.findViewById(R.id.course_detail_addfav_tv);
		final TextView branch = (TextView) course.findViewById(R.id.course_detail_jigou_name_tv);
		waitFor("the course and its branches", () -> branch.length() > 0);
		course.findViewById(R.id.course_detail_addfav_layout).performClick();
		waitFor("the label " + label, () -> label.equals(fav.getText().toString()));
	}

	private static void tab(RadioGroup group, int i) {
		// Tabs are chosen by their position among the group's children.
		group.getChildAt(i).performClick();
	}

	@Test
	public void favouritesListWhatWasFavouritedOnTheCourseAndActivityPages() throws Exception {
		YqxApplication.getInstance().mUserInfo.setMemberid("3");
		// Course 2 is favourited through its page and activity 2 through the server directly, so
		// the list holds entries of both kinds.
		toggleFavourite(launch(CourseDetailActivity.class, new Intent().putExtra("course_id", "2")), "取消收藏");
		server("Activity/addfav", "id=2&memberid=3");

		MainActivity main = mineTab("3");
		MineCollectActivity collect = open(main, R.id.layout_mine_collect, MineCollectActivity.class);
		ListView list = (ListView) collect.findViewById(R.id.listview_collect);
		find(list, "初中物理同步辅导");
		tab((RadioGroup) collect.findViewById(R.id.collect_top_radiogroup), 1);
		click(list, find(list, "物理实验开放日"));
		started(collect, HuoDongDetailActivity.class, "huodong_id", "2");

		// Removes both favourites again, so member 3 starts other tests from the fixture state.
		server("Course/unfav", "id=2&memberid=3");
		server("Activity/unfav", "id=2&memberid=3");
	}

	@Test
	public void aCourseUnfavouritedFromTheSecondPageLeavesOnReturnAndTheFirstPageReloads() throws Exception {
		// Eleven course favourites for member 4 make the list span two pages: ten rows, then
		// eleven after more.
		for (int id = 1; id <= 11; id++) {
			server("Course/addfav", "id=" + id + "&memberid=4");
		}
		MainActivity main = mineTab("4");
		final TextView count = (TextView) main.findViewById(R.id.text_mine_collect);
		// The count is read back once it shows a two-digit number starting with 1, not assumed.
		waitFor("the favourites count", () -> count.getText().toString().matches("1\\d"));
		final int favourites = Integer.parseInt(count.getText().toString());
		MineCollectActivity collect = open(main, R.id.layout_mine_collect, MineCollectActivity.class);
		ListView list = (ListView) collect.findViewById(R.id.listview_collect);
		rows(list, 10);
		more(list);
		rows(list, 11);
		click(list, find(list, "小学数学提高班"));
		CourseDetailActivity course = follow(collect, CourseDetailActivity.class);
		// Unfavouriting from the course page. On return the list reloads from its first page, so
		// only ten rows show and the removed course is gone.
		toggleFavourite(course, "收藏");
		back(collect, course);
		assertFalse(rows(list, 10).contains("小学数学提高班"));
		back(main, collect);
		// Back on the Mine tab, the favourites count is fetched again and must be exactly one
		// lower.
		waitFor("the favourites count to drop", () -> String.valueOf(favourites - 1).equals(count.getText().toString()));

		for (int id = 2; id <= 11; id++) {
			server("Course/unfav", "id=" + id + "&memberid=4");
		}
	}

	@Test
	public void footprintsListThePagesTheMemberOpened() throws Exception {
		// Opening these detail endpoints with a member id records footprints for an organisation,
		// a course and an activity.
		server("Orgnization/detail", "id=4&memberid=5");
		server("Course/courseinfo", "course_id=5&memberid=5");
		server("Activity/detail", "id=5&memberid=5");
		MineFootPrintsActivity prints = open(mineTab("5"), R.id.layout_mine_footprints, MineFootPrintsActivity.class);
		ListView list = (ListView) prints.findViewById(R.id.listview_footprints);
		RadioGroup tabs = (RadioGroup) prints.findViewById(R.id.footprints_top_radiogroup);
		// Tabs 0, 1 and 2 list the organisations, courses and activities visited.
		find(list, "小天鹅艺术学校(金桥校区)");
		tab(tabs, 1);
		find(list, "钢琴启蒙课");
		tab(tabs, 2);
		find(list, "少儿钢琴音乐会");
	}

	@Test
	public void followsShowTheOrganisationsWithTheirDistanceFromHereAndUnfollow() throws Exception {
		server("Orgnization/addfav", "id=2&memberid=3");
		YqxApplication.getInstance().mGeoLat = 31.27;
		YqxApplication.getInstance().mGeoLng = 121.605;
		MineAttentionActivity follows = open(mineTab("3"), R.id.layout_mine_attention, MineAttentionActivity.class);
		ListView list = (ListView) follows.findViewById(R.id.listview_apply);
		int row = find(list, "启明星教育(徐家汇校区)");
		// 18km from branch 1 (31.27, 121.605) to branch 2 (31.195, 121.437); swapped, the server counts 7087km
		assertEquals("18.0km", ((MyFavbranches) list.getAdapter().getItem(list.getHeaderViewsCount() + row)).getDistance());
		click(list, row);
		started(follows, JigouMainActivity.class, "jigou_id", "2");

		// Unfollowing from the row's icon must remove the row from the list and the record from
		// the server.
		row(list, row).findViewById(R.id.img_attention).performClick();
		waitFor("the unfollow", () -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shown(list).contains("启明星教育(徐家汇校区)"));
		assertFalse(server("Member/myfavbranches", "memberid=3").toString().contains("启明星教育(徐家汇校区)"));
	}

	@Test
	public void commentsShowMineMyRepliesAndRepliesToMe() {
		MineCommentActivity comments = open(mineTab("1"), R.id.text_commnet, MineCommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.listview_comnet);
		RadioGroup tabs = (RadioGroup) comments.findViewById(R.id.commnet_top_radiogroup);
		// find matches the row's texts joined with " | ", so the comment and its organisation must
		// be adjacent fields.
		find(list, "老师很负责，孩子进步明显。 | 启明星教育(金桥校区)");
		tab(tabs, 1);
		find(list, "环境不错，停车有点难。 | 学霸爸爸 | ");
		tab(tabs, 2);
		assertTrue(texts(row(list, find(list, "同感，我家也在这里上。"))).contains("学霸爸爸 | 回复了我 | "));
	}

	@Test
	public void myCommentsPageOnAndADeletedOneLeavesTheListAndTheServer() throws Exception {
		// Eleven comments by member 5, one per branch, push the list onto a second page.
		for (int b = 1; b <= 11; b++) {
			server("Orgnization/addcomment", "id=" + b + "&memberid=5&score_all=4&message=note" + b);
		}
		MineCommentActivity comments = open(mineTab("5"), R.id.text_commnet, MineCommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.listview_comnet);
		rows(list, 10);
		more(list);
		String rows = rows(list, 11);
		for (int b = 1; b <= 11; b++) {
			assertTrue(rows, rows.contains("note" + b + " |"));
		}
		// After the delete the list reloads from its first page, so ten rows show and note1 is
		// gone.
		row(list, find(list, "note1 |")).findViewById(R.id.img_delete).performClick();
		waitFor("the delete", () -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(rows(list, 10).contains("note1 |"));
		// The server must hold exactly ten comments afterwards. The quote after note1 keeps note10
		// and note11 from matching.
		JSONArray left = server("Message/mycomment", "memberid=5&type=mycomment").getJSONArray("data");
		assertEquals(10, left.size());
		assertFalse(left.toString().contains("note1\""));

		// Deletes the rest by record id to restore member 5's state.
		for (int i = 0; i < left.size(); i++) {
			server("Message/deletemycomment", "memberid=5&commentid=" + left.getJSONObject(i).getString("record_id"));
		}
	}

	@Test
	public void applicationsListTheActivitiesAppliedFor() {
		MineApplyActivity apply = open(mineTab("1"), R.id.text_apply, MineApplyActivity.class);
		ListView list = (ListView) apply.findViewById(R.id.listview_apply);
		click(list, find(list, "高考志愿填报讲座"));
		started(apply, HuoDongDetailActivity.class, "huodong_id", "3");
	}

	@Test
	public void cardsOpenMyVipCardsAndMyVouchersActivity() {
		CardWrapsActivity cards = open(mineTab("1"), R.id.text_card_warps, CardWrapsActivity.class);
		MineVipCardActivity vip = open(cards, R.id.text_membership_card, MineVipCardActivity.class);
		ListView list = (ListView) vip.findViewById(R.id.listview_vip_card);
		rows(list, 2);
		// The second card opens the VIP card page for organisation 3.
		click(list, 1);
		started(vip, VipCardActivity.class, "jigou_id", "3");

		ActiveVolumeActivity vouchers = open(cards, R.id.text_active_volume, ActiveVolumeActivity.class);
		list = (ListView) vouchers.findViewById(R.id.listview_active);
		click(list, find(list, "数学思维公开课"));
		started(vouchers, HuoDongDetailActivity.class, "huodong_id", "1");
		// The voucher row showing 10 starts nothing, unlike the activity voucher above.
		click(list, find(list, "10"));
		assertNull(shadowOf(vouchers).getNextStartedActivity());
	}
}
