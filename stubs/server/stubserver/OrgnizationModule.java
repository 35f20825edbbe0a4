/* Part of the stub backend (stubs/server): the Orgnization actions the app calls. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrgnizationModule {

	/** Organisations members proposed (Orgnization/add) and data errors they reported. */
	static final JSONArray PROPOSED = new JSONArray(), REPORTS = new JSONArray();

	static void register() {
		StubServer.on("Orgnization/search", OrgnizationModule::search);
		StubServer.on("Orgnization/detail", r -> {
			JSONObject b = Catalog.branch(r.s("id"));
			if (b == null) {
				return Res.fail("教学点不存在");
			}
			String id = b.getString("id");
			Catalog.footprint(r, "branch", id);
			double[] here = Catalog.here(r);
			JSONObject m = Catalog.member(r);
			JSONObject d = Catalog.orgRow(b, here);
			d.put("teach_rank", Catalog.score(id, "teach_rank"));
			d.put("envir_rank", Catalog.score(id, "envir_rank"));
			d.put("traffic_rank", Catalog.score(id, "traffic_rank"));
			d.put("cmtcnt", String.valueOf(Catalog.comments(id).size()));
			d.put("orgcnt", String.valueOf(others(b).size()));
			d.put("isfav", m != null && Catalog.list(m, "fav_branches").contains(id) ? "1" : "0");
			d.put("phone", b.getJSONArray("phone"));
			d.put("teacher_feature", b.getString("feature"));
			JSONArray acts = new JSONArray();
			for (JSONObject a : Catalog.all(Catalog.ACTIVITIES)) {
				if (a.getJSONArray("branches").contains(id)) {
					JSONObject row = Catalog.activityRow(a, here);
					row.put("category", row.getString("category_name"));
					row.put("subcategory", row.getString("subcategory_name"));
					double m2 = Catalog.dist(Catalog.nearest(a, here), here);
					row.put("min_distance", m2 < 0 ? "" : String.format("%.1f", m2 / 1000));
					acts.add(row);
				}
			}
			d.put("activity", acts);
			// 热门点评：赞最多的，同数取最新
			JSONObject top = new JSONObject(true);
			top.put("nick", "");
			top.put("time", "0");
			top.put("content", "暂无点评");
			top.put("score_all", 0);
			int best = -1;
			for (JSONObject c : Catalog.comments(id)) {
				if (c.getJSONArray("zan").size() > best) {
					best = c.getJSONArray("zan").size();
					top.put("nick", c.getString("nickname"));
					top.put("time", c.getString("time"));
					top.put("content", c.getString("content"));
					top.put("score_all", c.getDoubleValue("score_all"));
				}
			}
			d.put("cmtinfo", top);
			JSONArray cards = new JSONArray();
			for (JSONObject k : Catalog.cards(id)) {
				cards.add(Catalog.cardRow(k));
			}
			d.put("cardinfo", cards);
			return Res.ok(d);
		});
		StubServer.on("Orgnization/addfav", r -> fav(r, true));
		StubServer.on("Orgnization/unfav", r -> fav(r, false));
		StubServer.on("Orgnization/addreport", r -> {
			if (Catalog.branch(r.s("id")) == null || Catalog.member(r) == null) {
				return Res.fail(Catalog.branch(r.s("id")) == null ? "教学点不存在" : "请先登录");
			}
			REPORTS.add(entry(r, "id", "memberid", "detail"));
			return Res.ok("", null);
		});
		StubServer.on("Orgnization/add", r -> {
			if (!r.has("name") || !r.has("address") || !r.has("phone")) {
				return Res.fail("请填写商户名称、地址和电话");
			}
			PROPOSED.add(entry(r, "memberid", "name", "address", "phone", "other"));
			return Res.ok("", null);
		});
		StubServer.on("Orgnization/commentlist", r -> {
			String me = r.s("memberid");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : Catalog.comments(r.s("id"))) {
				JSONObject row = new JSONObject(true);
				row.put("id", c.getString("id"));
				row.put("sentmembername", c.getString("nickname"));
				row.put("time", c.getString("time"));
				row.put("score_all", String.valueOf(c.getDoubleValue("score_all")));
				row.put("message", c.getString("content"));
				row.put("zancnt", String.valueOf(c.getJSONArray("zan").size()));
				row.put("iszan", c.getJSONArray("zan").contains(me) ? "1" : "0");
				out.add(row);
			}
			return Res.ok(Res.page(out, r.page()));
		});
		StubServer.on("Orgnization/addcomment", r -> {
			JSONObject b = Catalog.branch(r.s("id")), m = Catalog.member(r);
			if (b == null || m == null) {
				return Res.fail(b == null ? "教学点不存在" : "请先登录");
			}
			JSONObject c = new JSONObject(true);
			c.put("id", Catalog.nextId(Catalog.COMMENTS));
			c.put("branch_id", b.getString("id"));
			c.put("memberid", m.getString("memberid"));
			c.put("nickname", m.getString("nickname") == null ? m.getString("mobile") : m.getString("nickname"));
			c.put("avatar", "avatar_" + m.getString("memberid"));
			c.put("content", r.s("message"));
			for (String k : new String[] {"score_all", "teach_rank", "envir_rank", "traffic_rank"}) {
				c.put(k, r.d(k, 0));
			}
			c.put("time", Catalog.now());
			c.put("zan", new JSONArray());
			c.put("replies", new JSONArray());
			Catalog.COMMENTS.add(c);
			return Res.ok("评论提交成功", null);
		});
		StubServer.on("Orgnization/addcommentzan", r -> {
			JSONObject c = Catalog.find(Catalog.COMMENTS, r.s("id")), m = Catalog.member(r);
			if (c == null || m == null) {
				return Res.fail(c == null ? "点评不存在" : "请先登录");
			}
			if (c.getJSONArray("zan").contains(m.getString("memberid"))) {
				return Res.fail("您已经赞过了");
			}
			c.getJSONArray("zan").add(m.getString("memberid"));
			return Res.ok("", null);
		});
		StubServer.on("Orgnization/teacherlist", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject t : Catalog.all(Catalog.TEACHERS)) {
				if (!t.getJSONArray("branches").contains(r.s("id"))) {
					continue;
				}
				JSONObject row = new JSONObject(true);
				for (String k : new String[] {"id", "name", "title", "description", "onteach", "course"}) {
					row.put(k, t.get(k));
				}
				row.put("avatar", StubServer.image("tch_" + t.getString("id")));
				StringBuilder q = new StringBuilder();
				for (int i = 1; i <= t.getIntValue("qualification"); i++) {
					q.append(i > 1 ? "," : "").append(StubServer.image("qual_" + t.getString("id") + "_" + i));
				}
				row.put("qualification", q.toString());
				JSONArray names = new JSONArray();
				for (JSONObject b : Catalog.branchesOf(t)) {
					JSONObject n = new JSONObject();
					n.put("branch_name", b.getString("name"));
					names.add(n);
				}
				row.put("branches", names);
				out.add(row);
			}
			return Res.ok(out);
		});
		// 同一机构的其他校区
		StubServer.on("Orgnization/otherlist", r -> {
			JSONObject b = Catalog.branch(r.s("branch_id"));
			if (b == null) {
				return Res.fail("教学点不存在");
			}
			double[] here = Catalog.here(r);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject o : others(b)) {
				out.add(Catalog.orgRow(o, here));
			}
			out.sort(Comparator.comparingDouble(o -> Catalog.dist(Catalog.branch(o.getString("id")), here)));
			return Res.ok(Res.page(out, r.page()));
		});
		StubServer.on("Orgnization/recommend", r -> {
			List<JSONObject> bs = new ArrayList<JSONObject>();
			for (JSONObject b : Catalog.all(Catalog.BRANCHES)) {
				if (Catalog.inCity(r, b)) {
					bs.add(Catalog.orgRow(b, Catalog.here(r)));
				}
			}
			bs.sort(Catalog.byNumber("score_all", true));
			JSONArray out = new JSONArray();
			for (JSONObject o : bs.subList(0, Math.min(4, bs.size()))) {
				JSONObject row = new JSONObject(true);
				row.put("id", o.getString("id"));
				row.put("name", o.getString("name"));
				row.put("image", o.getString("image"));
				out.add(row);
			}
			return Res.ok(out);
		});
		// 热门搜索词：开课最多的子分类
		StubServer.on("Orgnization/hotkeyword", r -> {
			Map<String, Integer> count = new LinkedHashMap<String, Integer>();
			for (JSONObject c : Catalog.all(Catalog.COURSES)) {
				String n = Catalog.subName(c.getString("subcategory"));
				count.put(n, count.containsKey(n) ? count.get(n) + c.getJSONArray("branches").size()
						: c.getJSONArray("branches").size());
			}
			List<String> words = new ArrayList<String>(count.keySet());
			words.sort(Comparator.comparingInt((String w) -> count.get(w)).reversed());
			return Res.ok(words.subList(0, Math.min(8, words.size())));
		});
		StubServer.on("Orgnization/myapplication", r -> {
			JSONObject m = Catalog.member(r);
			if (m == null) {
				return Res.fail("请先登录");
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject k : Catalog.all(Catalog.CARDS)) {
				if (k.getJSONArray("members").contains(m.getString("memberid"))) {
					out.add(Catalog.cardRow(k));
				}
			}
			return Res.ok(Res.page(out, r.page()));
		});
	}

	private static JSONObject search(Req r) {
		double[] here = Catalog.here(r);
		double radius = Catalog.radius(r.s("distance"));
		String kw = r.s("keyword"), cat = r.s("catid"), sub = r.s("subcatid"), area = r.s("ComBusinessId");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : Catalog.all(Catalog.BRANCHES)) {
			StringBuilder text = new StringBuilder(b.getString("name") + b.getString("address"));
			boolean inCat = cat.isEmpty();
			for (JSONObject c : Catalog.coursesAt(b.getString("id"))) {
				text.append(c.getString("name")).append(Catalog.catName(c.getString("category")))
						.append(Catalog.subName(c.getString("subcategory")));
				inCat |= cat.equals(c.getString("category")) && (sub.isEmpty() || sub.equals(c.getString("subcategory")));
			}
			if (Catalog.inCity(r, b) && inCat && text.toString().contains(kw)
					&& Catalog.near(Catalog.dist(b, here), radius)
					&& (area.isEmpty() || area.equals(b.getString("district")) || area.equals(b.getString("business")))) {
				JSONObject row = Catalog.orgRow(b, here);
				row.put("sort_distance", Catalog.dist(b, here));
				out.add(row);
			}
		}
		String order = r.s("orderby").trim();
		if ("distance".equals(order)) {
			out.sort(Catalog.byNumber("sort_distance", false));
		} else {
			// 评价最好；智能排序同评分时近者在前
			out.sort(Catalog.byNumber("score_all", true).thenComparing(Catalog.byNumber("sort_distance", false)));
		}
		for (JSONObject o : out) {
			o.remove("sort_distance");
		}
		return Res.ok(Res.page(out, r.page()));
	}

	/** The other campuses of the branch's organisation. */
	private static List<JSONObject> others(JSONObject b) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : Catalog.all(Catalog.BRANCHES)) {
			if (o.getString("brand").equals(b.getString("brand")) && o != b) {
				out.add(o);
			}
		}
		return out;
	}

	private static JSONObject entry(Req r, String... keys) {
		JSONObject e = new JSONObject(true);
		for (String k : keys) {
			e.put(k, r.s(k));
		}
		e.put("time", Catalog.now());
		return e;
	}

	private static JSONObject fav(Req r, boolean add) {
		JSONObject b = Catalog.branch(r.s("id")), m = Catalog.member(r);
		if (b == null || m == null) {
			return Res.fail(b == null ? "教学点不存在" : "请先登录");
		}
		Catalog.fav(m, "fav_branches", b.getString("id"), add);
		return Res.ok("", null);
	}
}
