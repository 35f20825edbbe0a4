/*
 * Robolectric tests of the course detail screen, run against the test server's fixture data. They
 * use helpers borrowed from JigouMainActivityTest and the launch, waitFor and follow methods of
 * AppTestBase. Each test opens the page with a course id extra and waits until the branch name
 * view fills, because the course and its branches load asynchronously. The tests check the
 * rendered text, the dial intent, the move to the branch page, the favourite toggle for guests and
 * members, and how a missing course or a city without branches is shown.
 */
package cn.drarivio.yiqixue.jigou;

import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.member;
import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.screen;
import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.text;
import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.drarivio.yiqixue.AppTestBase;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.login.LoginActivity;

import org.junit.Test;

public class CourseDetailActivityTest extends AppTestBase {

	/**
	 * Waiting on the branch name rather than the course name means this returns only after both
	 * loads are done. A course with no branch in the selected city never passes this wait, so such
	 * cases must launch the page directly.
	 */
	private static CourseDetailActivity open(String courseId) {
		final CourseDetailActivity a = launch(CourseDetailActivity.class,
				new Intent().putExtra(CourseDetailActivity.COURSE_ID_CODE, courseId));
		waitFor("the course and its branches", () -> text(a, R.id.course_detail_jigou_name_tv).length() > 0);
		return a;
	}

	@Test
	public void showsTheCourseCallsAndOpensItsBranch() {
		CourseDetailActivity a = open("2");
		String t = screen(a);
		for (String s : new String[] { "初中物理同步辅导", "¥2000", "查看全部1家机构", "启明星教育(金桥校区)", "上海市浦东新区金桥路1200号" }) {
			assertTrue(s + " in " + t, t.contains(s));
		}
		a.findViewById(R.id.course_detail_callphone_btn).performClick();
		assertEquals("tel:021-50301001", shadowOf(a).getNextStartedActivity().getData().toString());
		a.findViewById(R.id.huodong_detail_jigou_layout).performClick();
		JigouMainActivity branch = follow(a, JigouMainActivity.class);
		assertEquals("1", branch.getIntent().getStringExtra(JigouMainActivity.JIGOU_ID_CODE));
	}

	@Test
	public void favouriteAndUnfavouriteLoggedIn() {
		// With no member id set, the favourite button starts the login screen instead of calling
		// the server.
		CourseDetailActivity guest = open("7");
		guest.findViewById(R.id.course_detail_addfav_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		member("3");
		final CourseDetailActivity a = open("7");
		assertEquals("收藏", text(a, R.id.course_detail_addfav_tv));
		a.findViewById(R.id.course_detail_addfav_layout).performClick();
		toast("收藏课程成功");
		assertEquals("取消收藏", text(a, R.id.course_detail_addfav_tv));
		// A fresh launch of the same course reads the favourite state again, so this checks that
		// the toggle was stored and not only relabelled.
		assertEquals("取消收藏", text(open("7"), R.id.course_detail_addfav_tv));
		a.findViewById(R.id.course_detail_addfav_layout).performClick();
		toast("取消收藏成功");
		assertEquals("收藏", text(a, R.id.course_detail_addfav_tv));
		assertEquals("收藏", text(open("7"), R.id.course_detail_addfav_tv));
	}

	@Test
	public void aCourseThatIsGoneOrHasNoBranchInTheCity() {
		member("3");
		// Launched without open, because course 99 never fills the branch name and open would time
		// out waiting for it.
		CourseDetailActivity gone = launch(CourseDetailActivity.class,
				new Intent().putExtra(CourseDetailActivity.COURSE_ID_CODE, "99"));
		toast("课程不存在");
		waitLoaded(gone);
		// Clicking favourite on a missing course must leave the label unchanged.
		gone.findViewById(R.id.course_detail_addfav_layout).performClick();
		assertEquals("收藏", text(gone, R.id.course_detail_addfav_tv));

		// its branches are all in Shanghai
		YqxApplication.getInstance().mSelectCityName = "杭州市";
		final CourseDetailActivity away = launch(CourseDetailActivity.class,
				new Intent().putExtra(CourseDetailActivity.COURSE_ID_CODE, "2"));
		waitFor("no branch", () -> away.findViewById(R.id.course_detail_all_jigou_layout).getVisibility() == View.GONE);
		assertEquals("初中物理同步辅导", text(away, R.id.course_detail_name_tv));
		assertEquals("", text(away, R.id.course_detail_jigou_name_tv));
	}
}
