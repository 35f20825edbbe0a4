/* Part of the stub backend (stubs/server): the seeded catalogue (cities, categories, organisations, courses, activities, comments) and the rows built from it. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Catalog {

	static final JSONArray CITIES = Store.load("cities.json");
	static final JSONArray CATS = Store.load("cats.json");
	static final JSONArray SKILLTYPES = Store.load("skilltypes.json");
	static final JSONArray BUSINESS = Store.load("business.json");
	static final JSONArray BRANCHES = Store.load("branches.json");
	static final JSONArray COURSES = Store.load("courses.json");
	static final JSONArray TEACHERS = Store.load("teachers.json");
	static final JSONArray CARDS = Store.load("cards.json");
	static final JSONArray ACTIVITIES = Store.load("activities.json");
	static final JSONArray COMMENTS = Store.load("comments.json");

	static JSONObject find(JSONArray list, String id) {
		return find(list, "id", id);
	}

	static JSONObject find(JSONArray list, String key, String id) {
		for (int i = 0; i < list.size(); i++) {
			JSONObject o = list.getJSONObject(i);
			if (o.getString(key).equals(id)) {
				return o;
			}
		}
		return null;
	}

	static JSONObject branch(String id) {
		return find(BRANCHES, id);
	}

	static JSONObject course(String id) {
		return find(COURSES, id);
	}

	static JSONObject activity(String id) {
		return find(ACTIVITIES, id);
	}

	/** Distance in metres between two points. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
		double h = Math.pow(Math.sin((b - a) / 2), 2)
				+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** The next numeric id of a list. */
	static String nextId(JSONArray list) {
		int max = 0;
		for (int i = 0; i < list.size(); i++) {
			max = Math.max(max, list.getJSONObject(i).getIntValue("id"));
		}
		return String.valueOf(max + 1);
	}

	static List<JSONObject> all(JSONArray list) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < list.size(); i++) {
			out.add(list.getJSONObject(i));
		}
		return out;
	}

	// 城市：按 id 或名称（"上海" 与 "上海市" 同）
	static JSONObject city(String idOrName) {
		String n = idOrName.endsWith("市") ? idOrName.substring(0, idOrName.length() - 1) : idOrName;
		for (JSONObject c : all(CITIES)) {
			if (c.getString("id").equals(idOrName) || c.getString("name").equals(n + "市")) {
				return c;
			}
		}
		return null;
	}

	/** Whether the branch lies in the city the request names; no city sent means any. */
	static boolean inCity(Req r, JSONObject b) {
		if (!r.has("city")) {
			return true;
		}
		JSONObject c = city(r.s("city"));
		return c != null && c.getString("id").equals(b.getString("city_id"));
	}

	static String catName(String catid) {
		JSONObject c = find(CATS, "catid", catid);
		return c == null ? "" : c.getString("catname");
	}

	static String subName(String subcatid) {
		for (JSONObject c : all(CATS)) {
			JSONObject s = find(c.getJSONArray("subcat"), "subcatid", subcatid);
			if (s != null) {
				return s.getString("subcatname");
			}
		}
		return "";
	}

	/** The request's coordinates as {lat, lng}, NaN when not sent. */
	static double[] here(Req r) {
		return new double[] {num(r.any("lat", "latitude")), num(r.any("lng", "longitude"))};
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Metres from the request's point to the branch, -1 without coordinates. */
	static double dist(JSONObject b, double[] here) {
		if (Double.isNaN(here[0]) || Double.isNaN(here[1])) {
			return -1;
		}
		return distance(here[0], here[1], b.getDoubleValue("latitude"), b.getDoubleValue("longitude"));
	}

	static String fmt(double m) {
		return m < 0 ? "" : m < 1000 ? (int) m + "m" : String.format("%.1fkm", m / 1000);
	}

	/** The distance limit the request asks for in metres ("3".."7" are km, larger values metres), 0 for none. */
	static double radius(String s) {
		double d = num(s);
		return Double.isNaN(d) || d <= 0 ? 0 : d < 100 ? d * 1000 : d;
	}

	static boolean near(double m, double radius) {
		return radius == 0 || m >= 0 && m <= radius;
	}

	static Comparator<JSONObject> byNumber(String key, boolean desc) {
		Comparator<JSONObject> c = Comparator.comparingDouble(o -> o.getDoubleValue(key));
		return desc ? c.reversed() : c;
	}

	/** The branches an activity or a course is given at. */
	static List<JSONObject> branchesOf(JSONObject o) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object id : o.getJSONArray("branches")) {
			out.add(branch((String) id));
		}
		return out;
	}

	static JSONObject nearest(JSONObject o, double[] here) {
		List<JSONObject> bs = branchesOf(o);
		bs.sort(Comparator.comparingDouble(b -> dist(b, here)));
		return bs.get(0);
	}

	/** The branch's comments, newest first. */
	static List<JSONObject> comments(String branchId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : all(COMMENTS)) {
			if (c.getString("branch_id").equals(branchId)) {
				out.add(c);
			}
		}
		out.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("time")).reversed());
		return out;
	}

	/** Mean of a score over the branch's comments, one decimal. */
	static String score(String branchId, String key) {
		double sum = 0;
		List<JSONObject> cs = comments(branchId);
		for (JSONObject c : cs) {
			sum += c.getDoubleValue(key);
		}
		return String.format("%.1f", cs.isEmpty() ? 0 : sum / cs.size());
	}

	static List<JSONObject> cards(String branchId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject k : all(CARDS)) {
			if (k.getString("branch_id").equals(branchId)) {
				out.add(k);
			}
		}
		return out;
	}

	/** A VIP card as the app reads it; its id is the branch's, which the card screen opens. */
	static JSONObject cardRow(JSONObject k) {
		JSONObject o = new JSONObject(true);
		o.put("id", k.getString("branch_id"));
		o.put("card_id", k.getString("id"));
		o.put("name", k.getString("name"));
		o.put("imgpath", StubServer.image("card_" + k.getString("id")));
		return o;
	}

	/** A course row (OrganizationInfo.courses, CoursesInfo), under both the prefixed and the plain names. */
	static JSONObject courseRow(JSONObject c) {
		JSONObject o = new JSONObject(true);
		String cat = catName(c.getString("category")), sub = subName(c.getString("subcategory"));
		o.put("id", c.getString("id"));
		o.put("courseid", c.getString("id"));
		o.put("name", c.getString("name"));
		o.put("coursename", c.getString("name"));
		o.put("price", c.getString("price"));
		o.put("courseprice", c.getString("price"));
		o.put("oldprice", c.getString("oldprice"));
		o.put("courseoldprice", c.getString("oldprice"));
		o.put("category_name", cat);
		o.put("subcategory_name", sub);
		o.put("coursecat", cat + "/" + sub);
		return o;
	}

	static List<JSONObject> coursesAt(String branchId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : all(COURSES)) {
			if (c.getJSONArray("branches").contains(branchId)) {
				out.add(c);
			}
		}
		return out;
	}

	/** An organisation row (OrganizationInfo). */
	static JSONObject orgRow(JSONObject b, double[] here) {
		JSONObject o = new JSONObject(true);
		String id = b.getString("id");
		o.put("id", id);
		o.put("name", b.getString("name"));
		o.put("image", StubServer.image("org_" + id));
		o.put("havevip", cards(id).isEmpty() ? "0" : "1");
		o.put("havesales", b.getString("havesales"));
		o.put("havetuan", b.getString("havetuan"));
		o.put("score_all", score(id, "score_all"));
		o.put("address", b.getString("address"));
		o.put("distance", fmt(dist(b, here)));
		o.put("latitude", b.getString("latitude"));
		o.put("longitude", b.getString("longitude"));
		o.put("phone", b.getJSONArray("phone").getString(0));
		JSONArray courses = new JSONArray();
		for (JSONObject c : coursesAt(id)) {
			courses.add(courseRow(c));
		}
		o.put("courses", courses);
		return o;
	}

	/** An activity row (HuoDongInfo, and MyActivity's names). */
	static JSONObject activityRow(JSONObject a, double[] here) {
		JSONObject o = new JSONObject(true);
		JSONObject b = nearest(a, here);
		String cat = catName(a.getString("category")), sub = subName(a.getString("subcategory"));
		String d = fmt(dist(b, here));
		o.put("id", a.getString("id"));
		o.put("name", a.getString("name"));
		o.put("image", StubServer.image("atv_" + a.getString("id")));
		o.put("description", a.getString("description"));
		o.put("category_name", cat);
		o.put("subcategory_name", sub);
		o.put("coursecat", cat + "/" + sub);
		o.put("min_distance", d);
		o.put("schooldistance", d);
		o.put("latitude", b.getString("latitude"));
		o.put("longitude", b.getString("longitude"));
		return o;
	}

	static JSONObject member(Req r) {
		return Members.byId(r.any("memberid", "member_id"));
	}

	/** The member's list under the key, made when missing. */
	static JSONArray list(JSONObject m, String key) {
		JSONArray a = m.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			m.put(key, a);
		}
		return a;
	}

	/** Adds or removes an id in one of the member's favourite lists. */
	static void fav(JSONObject m, String key, String id, boolean add) {
		JSONArray a = list(m, key);
		a.remove(id);
		if (add) {
			a.add(id);
		}
	}

	/** Records a page the member opened as the newest footprint. */
	static void footprint(Req r, String type, String id) {
		JSONObject m = member(r);
		if (m == null) {
			return;
		}
		JSONArray h = list(m, "history");
		for (int i = h.size() - 1; i >= 0; i--) {
			if (type.equals(h.getJSONObject(i).getString("type")) && id.equals(h.getJSONObject(i).getString("id"))) {
				h.remove(i);
			}
		}
		JSONObject f = new JSONObject(true);
		f.put("type", type);
		f.put("id", id);
		f.put("time", now());
		h.add(f);
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
