/*
 * Tests AllCourseActivity opened from a JigouMainActivity page: it lists the courses, narrows them
 * with the two-column type popup, sorts them with the sort popup and opens a course. Because the
 * categories are read from CacheUtil, MainActivity is launched for 上海市 and its caches are awaited
 * before the page is opened. Each popup is found as the latest one the application has shown.
 */
package cn.drarivio.yiqixue.jigou;

import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.open;
import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.row;
import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.drarivio.yiqixue.AppTestBase;
import cn.drarivio.yiqixue.MainActivity;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.util.CacheUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class AllCourseActivityTest extends AppTestBase {

	private static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		// The loop bound leaves out header and footer views, so only course rows are read.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
			out.add(((TextView) row(lv, i).findViewById(R.id.courses_item_name_tv)).getText().toString());
		}
		return out;
	}

	private static PopupWindow popup() {
		// Called after each click, this returns the popup that click opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void pick(View popup, int list, int position) {
		ListView lv = (ListView) popup.findViewById(list);
		// The row's own view is passed so the click listener gets a real view; the position is
		// passed again as the id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	@Test
	public void listsFiltersSortsAndOpensACourse() {
		// the categories come from the home page, as on the app's start
		YqxApplication.getInstance().mSelectCityName = "上海市";
		YqxApplication.getInstance().cityId = "1";
		launch(MainActivity.class, new Intent());
		waitFor("the categories", () -> CacheUtil.getCatBeanList() != null && CacheUtil.getBuinessCircleList() != null);

		JigouMainActivity page = open("1");
		page.findViewById(R.id.jigou_main_all_course_tv).performClick();
		AllCourseActivity courses = follow(page, AllCourseActivity.class);
		final ListView lv = (ListView) courses.findViewById(R.id.all_course_listview);
		waitFor("the courses", () -> names(lv).size() == 4);
		// fewer than a page: no more to load
		assertEquals(View.GONE, lv.findViewById(R.id.xlistview_footer_content).getVisibility());

		courses.findViewById(R.id.all_course_teach_type_tv).performClick();
		// Row 1 of the left list and then row 0 of the right list narrow the list to three
		// courses, and the label shows the right row's text 全部.
		pick(popup().getContentView(), R.id.dialog_search_teach_type_listview, 1);
		pick(popup().getContentView(), R.id.dialog_search_teach_listview, 0);
		waitFor("中小学 courses", () -> names(lv).size() == 3);
		assertEquals("全部", text(courses, R.id.all_course_teach_type_tv));

		courses.findViewById(R.id.all_course_orderby_tv).performClick();
		pick(popup().getContentView(), R.id.dialog_search_sort_listview, 0);
		// The wait checks the first name as well as the size, because the size is already 3 before
		// the sorted list arrives.
		waitFor("by price", () -> names(lv).size() == 3 && names(lv).get(0).equals("小学数学提高班"));
		assertEquals("[小学数学提高班, 初中物理同步辅导, 高考冲刺全科班]", names(lv).toString());
		assertEquals("优惠价", text(courses, R.id.all_course_orderby_tv));

		// Row 2 after the price sort is 高考冲刺全科班, which opens course 3.
		row(lv, 2).performClick();
		CourseDetailActivity detail = follow(courses, CourseDetailActivity.class);
		assertEquals("3", detail.getIntent().getStringExtra(CourseDetailActivity.COURSE_ID_CODE));
	}
}
