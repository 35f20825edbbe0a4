/* Part of the stub backend (stubs/server): the Activity actions the app calls. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Serves the Activity actions of the stub backend from the seeded catalogue and from per-member
 * state. register() binds each action name to a handler through StubServer.on. Listing handlers
 * run through find, which keeps only activities with a branch in the requested city, applies the
 * distance, keyword, category and area filters, and sorts the rows. Detail, branch and favourite
 * handlers look the activity up by id and build rows with Catalog. Favourites go in the member's
 * "fav_activities" list and registrations in its "applied" list; MemberModule's myactivity reads
 * that list back.
 */
class ActivityModule {

	static void register() {
		// Both recommend actions share one handler and return the same list.
		StubServer.on("Activity/recommend", ActivityModule::recommend);
		StubServer.on("Activity/recommend2", ActivityModule::recommend);
		// 猜你喜欢：本城最近的 15 个活动
		StubServer.on("Activity/guessulike", r -> {
			// A radius of 0 means no distance limit, and the empty keyword and filters match every
			// activity. Without coordinates every distance is -1, so the stable sort keeps
			// catalogue order.
			List<JSONObject> found = find(r, 0, "", "", "", "", "distance");
			// The result is capped at 15 rows, or fewer when fewer activities match.
			return Res.ok(found.subList(0, Math.min(15, found.size())));
		});
		// 没有坐标时不按距离筛选
		StubServer.on("Activity/search", r -> Res.ok(Res.page(find(r, Catalog.radius(r.any("lat", "latitude").isEmpty() ? "" : r.s("distance")),
				r.s("keyword"), r.s("cateid"), r.s("subcatid"), r.s("ComBusinessId"), r.s("orderby")), r.page())));
		StubServer.on("Activity/detail", r -> {
			JSONObject a = Catalog.activity(r.s("id"));
			if (a == null) {
				return Res.fail("活动不存在");
			}
			// A footprint is recorded only for a logged-in member; Catalog.footprint returns early
			// otherwise.
			Catalog.footprint(r, "activity", a.getString("id"));
			double[] here = Catalog.here(r);
			JSONObject m = Catalog.member(r);
			// The nearest branch supplies the summary below. Without coordinates all distances tie
			// at -1, so the first listed branch is used.
			JSONObject b = Catalog.nearest(a, here);
			JSONObject nearest = new JSONObject(true);
			nearest.put("id", b.getString("id"));
			nearest.put("name", b.getString("name"));
			nearest.put("address", b.getString("address"));
			// Only the branch's first phone number is shown.
			nearest.put("phone", b.getJSONArray("phone").getString(0));
			nearest.put("distance", Catalog.fmt(Catalog.dist(b, here)));
			JSONObject branches = new JSONObject(true);
			branches.put("total", a.getJSONArray("branches").size());
			branches.put("nearest", nearest);
			JSONObject d = Catalog.activityRow(a, here);
			d.put("is_fav", m != null && Catalog.list(m, "fav_activities").contains(a.getString("id")) ? "1" : "0");
			// The HTML content is the description plus the nearest branch's address.
			d.put("content", "<p>" + a.getString("description") + "</p><p>地点：" + b.getString("address") + "</p>");
			d.put("start_time", a.getString("start_time"));
			d.put("end_time", a.getString("end_time"));
			d.put("contact_phone", a.getString("contact_phone"));
			d.put("branches", branches);
			return Res.ok(d);
		});
		// 活动适用的校区，由近及远
		StubServer.on("Activity/branches", r -> {
			JSONObject a = Catalog.activity(r.s("activity_id"));
			if (a == null) {
				return Res.fail("活动不存在");
			}
			double[] here = Catalog.here(r);
			List<JSONObject> bs = Catalog.branchesOf(a);
			// List.sort is stable, so when no coordinates are sent (all -1) the branches keep
			// their listed order.
			bs.sort(Comparator.comparingDouble(b -> Catalog.dist(b, here)));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject b : bs) {
				JSONObject row = new JSONObject(true);
				row.put("branch_id", b.getString("id"));
				row.put("name", b.getString("name"));
				row.put("address", b.getString("address"));
				row.put("distance", Catalog.fmt(Catalog.dist(b, here)));
				row.put("phone", b.getJSONArray("phone").getString(0));
				out.add(row);
			}
			return Res.ok(Res.page(out, r.page()));
		});
		StubServer.on("Activity/addfav", r -> fav(r, true));
		StubServer.on("Activity/unfav", r -> fav(r, false));
		StubServer.on("Activity/myfav", r -> {
			JSONObject m = Catalog.member(r);
			if (m == null) {
				return Res.fail("请先登录");
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (Object id : Catalog.list(m, "fav_activities")) {
				// Inserting at index 0 reverses the stored order, and Catalog.fav appends, so the
				// most recent favourites come first.
				out.add(0, Catalog.activityRow(Catalog.activity((String) id), Catalog.here(r)));
			}
			return Res.ok(Res.page(out, r.page()));
		});
		StubServer.on("Activity/register", r -> {
			JSONObject a = Catalog.activity(r.s("id")), m = Catalog.member(r);
			if (a == null || m == null) {
				// When both lookups fail, the missing-activity message wins.
				return Res.fail(a == null ? "活动不存在" : "请先登录");
			}
			if (!r.has("real_name") || !r.has("mobile")) {
				return Res.fail("请填写姓名和手机号");
			}
			// A member holds at most one registration per activity.
			if (applied(m, a.getString("id")) != null) {
				return Res.fail("您已报名该活动");
			}
			JSONObject e = new JSONObject(true);
			e.put("activity_id", a.getString("id"));
			e.put("real_name", r.s("real_name"));
			e.put("mobile", r.s("mobile"));
			e.put("time", Catalog.now());
			// This entry is what Member/myactivity later lists, newest first.
			Catalog.list(m, "applied").add(e);
			return Res.ok("报名成功", null);
		});
		StubServer.on("Activity/unregister", r -> {
			JSONObject m = Catalog.member(r);
			// The id is matched against stored activity_id values, so a registration can be
			// cancelled even if its activity has left the catalogue.
			JSONObject e = m == null ? null : applied(m, r.s("id"));
			if (e == null) {
				return Res.fail("您还没有报名该活动");
			}
			Catalog.list(m, "applied").remove(e);
			return Res.ok("已取消报名", null);
		});
	}

	// 推荐活动：本城标为推荐的活动图片
	private static JSONObject recommend(Req r) {
		JSONArray out = new JSONArray();
		for (JSONObject a : Catalog.all(Catalog.ACTIVITIES)) {
			// An activity needs the recommend flag and at least one branch in the requested city;
			// any city passes when none is sent.
			if (a.getBooleanValue("recommend") && inCity(r, a)) {
				JSONObject row = new JSONObject(true);
				row.put("activity_id", a.getString("id"));
				// This uses the same image key as Catalog.activityRow, so both show the same
				// picture.
				row.put("image", StubServer.image("atv_" + a.getString("id")));
				out.add(row);
			}
		}
		return Res.ok(out);
	}

	/**
	 * True when any of the activity's branches lies in the requested city.
	 */
	private static boolean inCity(Req r, JSONObject a) {
		for (JSONObject b : Catalog.branchesOf(a)) {
			if (Catalog.inCity(r, b)) {
				return true;
			}
		}
		return false;
	}

	/** The activities matching the filters, as rows in the order asked for. */
	private static List<JSONObject> find(Req r, double radius, String keyword, String cat, String sub, String area, String order) {
		double[] here = Catalog.here(r);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : Catalog.all(Catalog.ACTIVITIES)) {
			// Distance and score both come from the activity's nearest branch, not from every
			// branch.
			JSONObject b = Catalog.nearest(a, here);
			// Name, description and category names are joined, so a keyword can match any of them;
			// an empty keyword matches every activity.
			String text = a.getString("name") + a.getString("description") + Catalog.catName(a.getString("category"))
					+ Catalog.subName(a.getString("subcategory"));
			// For example, a radius of 5000 keeps an activity whose nearest branch is 3200 m away.
			// With a nonzero radius and no coordinates, the -1 distance fails Catalog.near.
			if (inCity(r, a) && Catalog.near(Catalog.dist(b, here), radius) && text.contains(keyword)
					&& (cat.isEmpty() || cat.equals(a.getString("category")))
					&& (sub.isEmpty() || sub.equals(a.getString("subcategory"))) && inArea(a, area)) {
				JSONObject row = Catalog.activityRow(a, here);
				row.put("sort_distance", Catalog.dist(b, here));
				// The score is the branch's mean comment score, a one-decimal string that byNumber
				// reads as a number.
				row.put("sort_score", Catalog.score(b.getString("id"), "score_all"));
				out.add(row);
			}
		}
		// "score" sorts highest first and "distance" nearest first; any other order keeps
		// catalogue order.
		if ("score".equals(order.trim())) {
			out.sort(Catalog.byNumber("sort_score", true));
		} else if ("distance".equals(order.trim())) {
			out.sort(Catalog.byNumber("sort_distance", false));
		}
		// The temporary sort keys are dropped so the rows carry only the activityRow fields.
		for (JSONObject o : out) {
			o.remove("sort_distance");
			o.remove("sort_score");
		}
		return out;
	}

	private static boolean inArea(JSONObject a, String area) {
		for (JSONObject b : Catalog.branchesOf(a)) {
			// An empty area matches everything; otherwise any branch whose district or business
			// equals it qualifies.
			if (area.isEmpty() || area.equals(b.getString("district")) || area.equals(b.getString("business"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the member's registration entry for the activity, or null.
	 */
	private static JSONObject applied(JSONObject m, String activityId) {
		for (JSONObject e : Catalog.all(Catalog.list(m, "applied"))) {
			if (activityId.equals(e.getString("activity_id"))) {
				return e;
			}
		}
		return null;
	}

	private static JSONObject fav(Req r, boolean add) {
		// The id is read from either "id" or "activityid".
		JSONObject a = Catalog.activity(r.any("id", "activityid")), m = Catalog.member(r);
		if (a == null || m == null) {
			return Res.fail(a == null ? "活动不存在" : "请先登录");
		}
		// Catalog.fav removes the id before adding it again. Adding twice leaves one entry, moved
		// to the end, and removing an absent id changes nothing.
		Catalog.fav(m, "fav_activities", a.getString("id"), add);
		return Res.ok(add ? "活动已收藏" : "已取消收藏", null);
	}
}
