/*
 * Tests CommentListActivity and EditCommentActivity reached from JigouMainActivity pages opened by
 * open(), for a member set through member() or for a guest. One helper opens the comment list from
 * a page and waits for its first rows, another fills and posts the form and waits for it to
 * finish, and rows are read between the list's header and footer views. After a post the tests
 * either refresh the list or hand the form's result back to the page, then check the comment in
 * the list and in the page's count.
 */
package cn.drarivio.yiqixue.jigou;

import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.member;
import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.open;
import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.row;
import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.text;
import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.drarivio.yiqixue.AppTestBase;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.widget.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class CommentListActivityTest extends AppTestBase {

	private static CommentListActivity list(JigouMainActivity page) {
		page.findViewById(R.id.jigou_main_comment_list_tv).performClick();
		CommentListActivity list = follow(page, CommentListActivity.class);
		final ListView lv = (ListView) list.findViewById(R.id.comment_list_listview);
		waitFor("the comments", () -> rows(lv) > 0);
		return list;
	}

	private static int rows(ListView lv) {
		// Adapter count minus header and footer views gives the number of comment rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The row of the list that shows the text. */
	private static View rowWith(Activity list, String content) {
		ListView lv = (ListView) list.findViewById(R.id.comment_list_listview);
		for (int i = 0; i < rows(lv); i++) {
			View v = row(lv, i);
			// The content must match exactly; null is returned when no row matches, so callers can
			// wait for a comment to appear.
			if (content.equals(((TextView) v.findViewById(R.id.comment_list_item_con)).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	private static void write(EditCommentActivity edit, String message) {
		((RatingBar) edit.findViewById(R.id.edit_comment_zongti_ratingbar)).setRating(4);
		((RatingBar) edit.findViewById(R.id.edit_comment_shizi_ratingbar)).setRating(2);
		// Ratings 4 and 2 show as 4.0分 and 较差.
		assertEquals("4.0分", text(edit, R.id.edit_comment_zongti_tv));
		assertEquals("较差", text(edit, R.id.edit_comment_shizi_tv));
		((EditText) edit.findViewById(R.id.edit_comment_edittext)).setText(message);
		// The remaining count is 800 minus the message length, e.g. 篮球馆很宽敞 has six characters and
		// leaves 794.
		assertEquals("好样的！还能再写" + (800 - message.length()) + "字哦~", text(edit, R.id.edit_comment_shengyu_tv));
		edit.findViewById(R.id.edit_comment_fabu_btn).performClick();
		waitFor("the comment posted", () -> edit.isFinishing());
	}

	@Test
	public void listsPagesPraisesAndWritesFromTheList() {
		member("3");
		CommentListActivity list = list(open("1"));
		final ListView lv = (ListView) list.findViewById(R.id.comment_list_listview);
		final int n = rows(lv);
		// a second page adds nothing when the first held them all
		lv.findViewById(R.id.xlistview_footer_content).performClick();
		// The footer's loading layout hiding marks the second page as done.
		waitFor("page 2", () -> lv.findViewById(R.id.xlistview_footer_loading_layout).getVisibility() != View.VISIBLE);
		assertEquals(n, rows(lv));

		TextView zan = (TextView) rowWith(list, "环境不错，停车有点难。").findViewById(R.id.comment_list_item_zan_count);
		// The count is read before the click, so the expected value is one more than it.
		final int count = Integer.parseInt(zan.getText().toString());
		zan.performClick();
		// The row is looked up again inside the condition, since the list may bind new row views
		// after the praise.
		waitFor("the praise", () -> ((TextView) rowWith(list, "环境不错，停车有点难。").findViewById(R.id.comment_list_item_zan_count))
				.getText().toString().equals(String.valueOf(count + 1)));

		list.findViewById(R.id.comment_list_edit_btn).performClick();
		write(follow(list, EditCommentActivity.class), "从列表写的点评");
		toast("评论提交成功");
		((XListView) lv).autoRefresh();
		waitFor("the new comment", () -> rowWith(list, "从列表写的点评") != null);
		// The row shows the rating 4 set in write().
		assertEquals(4f, ((RatingBar) rowWith(list, "从列表写的点评").findViewById(R.id.comment_list_item_ratingbar)).getRating(), 0);
	}

	@Test
	public void aCommentWrittenFromThePageShowsInItsCountAndList() {
		member("2");
		final JigouMainActivity page = open("6");
		final String before = text(page, R.id.jigou_main_comment_list_tv);
		page.findViewById(R.id.jigou_main_comment_tv).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
		EditCommentActivity form = launch(EditCommentActivity.class, edit.intent);
		write(form, "篮球馆很宽敞");
		// Only the result code goes back to the page; the result intent passed is null.
		shadowOf(page).receiveResult(edit.intent, shadowOf(form).getResultCode(), null);
		// The count is taken from the label's digits, e.g. 评论(3) gives 3, and the label must then
		// show one more.
		int n = Integer.parseInt(before.replaceAll("\\D", ""));
		waitFor("the count", () -> text(page, R.id.jigou_main_comment_list_tv).equals("评论(" + (n + 1) + ")"));
		assertTrue(rowWith(list(page), "篮球馆很宽敞") != null);
	}

	@Test
	public void guestsPraiseOnlyAfterLoginAndCannotPost() {
		// No member() call here, so the list is used as a guest.
		CommentListActivity list = list(open("2"));
		ListView lv = (ListView) list.findViewById(R.id.comment_list_listview);
		// A guest's praise click starts LoginActivity instead of counting.
		row(lv, 0).findViewById(R.id.comment_list_item_zan_count).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// The comment button still opens the form, but posting as a guest is refused with 请先登录.
		row(lv, 0).findViewById(R.id.comment_list_item_comment_btn).performClick();
		EditCommentActivity edit = follow(list, EditCommentActivity.class);
		edit.findViewById(R.id.edit_comment_fabu_btn).performClick();
		toast("请先登录");
	}
}
