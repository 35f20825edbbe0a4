/* Part of the stub backend (stubs/server): the Course actions the app calls. */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Serves the Course actions of the stub backend. It lists a branch's courses with optional
 * category filters and price or score ordering, returns one course's details, and lists the
 * branches in the chosen city that give a course, nearest first. It also manages the member's
 * "fav_courses" list. Each course row comes from Catalog.courseRow plus an isfav flag computed
 * against that list.
 */
class CourseModule {

	static void register() {
		// 教学点的全部课程，可按分类筛选、按价格或评价排序
		StubServer.on("Course/lists", r -> {
			// orderby is trimmed before it is compared.
			String cat = r.s("category"), sub = r.s("subcategory"), order = r.s("orderby").trim();
			List<JSONObject> cs = new ArrayList<JSONObject>();
			for (JSONObject c : Catalog.coursesAt(r.s("branch_id"))) {
				if ((cat.isEmpty() || cat.equals(c.getString("category"))) && (sub.isEmpty() || sub.equals(c.getString("subcategory")))) {
					cs.add(c);
				}
			}
			if ("price".equals(order)) {
				// Price sorts cheapest first and score sorts highest first; any other order keeps
				// catalogue order.
				cs.sort(Catalog.byNumber("price", false));
			} else if ("score".equals(order)) {
				cs.sort(Catalog.byNumber("score", true));
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : cs) {
				out.add(row(c, r));
			}
			return Res.ok(Res.page(out, r.page()));
		});
		StubServer.on("Course/courseinfo", r -> {
			JSONObject c = Catalog.course(r.s("course_id"));
			if (c == null) {
				return Res.fail("课程不存在");
			}
			// The footprint uses the type "course", which Member/myhistory filters on.
			Catalog.footprint(r, "course", c.getString("id"));
			JSONObject d = row(c, r);
			d.put("content", c.getString("content"));
			return Res.ok(d);
		});
		// 所选城市里开这门课的教学点，由近及远
		StubServer.on("Course/branches", r -> {
			JSONObject c = Catalog.course(r.s("id"));
			if (c == null) {
				return Res.fail("课程不存在");
			}
			double[] here = Catalog.here(r);
			List<JSONObject> bs = Catalog.branchesOf(c);
			// Branches are sorted before the city filter, so the kept ones stay nearest first.
			bs.sort(Comparator.comparingDouble(b -> Catalog.dist(b, here)));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject b : bs) {
				if (Catalog.inCity(r, b)) {
					out.add(Catalog.orgRow(b, here));
				}
			}
			// Unlike the other lists, this one is returned unpaged.
			return Res.ok(out);
		});
		StubServer.on("Course/addfav", r -> fav(r, true));
		StubServer.on("Course/unfav", r -> fav(r, false));
		StubServer.on("Course/myfav", r -> {
			JSONObject m = Catalog.member(r);
			if (m == null) {
				return Res.fail("请先登录");
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (Object id : Catalog.list(m, "fav_courses")) {
				// Inserting at index 0 shows the newest favourites first.
				out.add(0, row(Catalog.course((String) id), r));
			}
			return Res.ok(Res.page(out, r.page()));
		});
	}

	private static JSONObject row(JSONObject c, Req r) {
		JSONObject m = Catalog.member(r);
		JSONObject o = Catalog.courseRow(c);
		o.put("isfav", m != null && Catalog.list(m, "fav_courses").contains(c.getString("id")) ? "1" : "0");
		return o;
	}

	private static JSONObject fav(Req r, boolean add) {
		JSONObject c = Catalog.course(r.s("id")), m = Catalog.member(r);
		if (c == null || m == null) {
			return Res.fail(c == null ? "课程不存在" : "请先登录");
		}
		Catalog.fav(m, "fav_courses", c.getString("id"), add);
		// Success carries an empty message.
		return Res.ok("", null);
	}
}
