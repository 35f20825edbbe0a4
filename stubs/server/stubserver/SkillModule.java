/* Part of the stub backend (stubs/server): the Skill actions the app calls. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SkillModule {

	private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
			"处女座", "天秤座", "天蝎座", "射手座"};
	private static final int[] SIGN_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

	static void register() {
		StubServer.on("Skill/lists", r -> {
			JSONObject me = Members.of(r);
			String city = r.s("city"), gender = MemberModule.gender(r.s("gender")), catid = r.s("catid");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject m : Catalog.all(Members.ALL)) {
				if (m == me || m.getJSONArray("skills").isEmpty() && m.getJSONArray("wants").isEmpty()
						|| !city.isEmpty() && !city.replaceAll("市$", "").equals(m.getString("city").replaceAll("市$", ""))
						|| !gender.isEmpty() && !gender.equals(m.getString("gender"))
						|| !catid.isEmpty() && !hasCat(m, catid)) {
					continue;
				}
				JSONObject o = card(m);
				o.put("iszan", me != null && m.getJSONArray("zans").contains(me.getString("memberid")) ? 1 : 0);
				l.add(o);
			}
			return Res.ok(l);
		});
		StubServer.on("Skill/detail", r -> {
			JSONObject me = Members.of(r), m = Members.byId(r.s("othermemberid"));
			if (m == null) {
				return Res.fail("会员不存在");
			}
			if (me != null && me != m) {
				m.getJSONArray("views").remove(me.getString("memberid"));
				m.getJSONArray("views").add(me.getString("memberid"));
			}
			JSONObject o = card(m);
			o.put("birthday", m.getString("birthday"));
			o.put("xingzuo", sign(m.getString("birthday")));
			o.put("beviewdcnt", String.valueOf(m.getJSONArray("views").size()));
			o.put("zancnt", String.valueOf(m.getJSONArray("zans").size()));
			o.put("impresscnt", String.valueOf(m.getJSONArray("impress").size()));
			o.put("tozancnt", String.valueOf(praised(m).size()));
			o.put("iszan", me != null && m.getJSONArray("zans").contains(me.getString("memberid")) ? "1" : "0");
			return Res.ok(o);
		});
		StubServer.on("Skill/edit", r -> {
			JSONObject m = Members.of(r);
			if (m == null) {
				return Res.fail("请先登录");
			}
			m.put("gender", MemberModule.gender(r.s("gender")));
			m.put("message", r.any("message", "intoduce"));
			for (String k : new String[] {"birthday", "city", "avatar"}) {
				if (r.has(k)) {
					m.put(k, r.s(k));
				}
			}
			if (r.has("latitude")) {
				m.put("latitude", r.s("latitude"));
				m.put("longitude", r.s("longitude"));
			}
			for (String k : new String[] {"skills", "wants"}) {
				for (Object x : r.has(k) ? JSON.parseArray(r.s(k)) : new JSONArray()) {
					JSONObject s = (JSONObject) x, item = new JSONObject(true);
					JSONArray imgs = new JSONArray();
					for (Object i : s.getJSONArray("catdetailimgs") == null ? new JSONArray() : s.getJSONArray("catdetailimgs")) {
						if (i != null && !i.toString().isEmpty()) {
							imgs.add(i.toString());
						}
					}
					for (String f : new String[] {"catid", "catname", "catdetail"}) {
						item.put(f, s.getString(f) == null ? "" : s.getString(f));
					}
					item.put("catdetailimgs", imgs);
					m.getJSONArray(k).add(item);
				}
			}
			return Res.ok("保存成功", null);
		});
		StubServer.on("Skill/impress", r -> {
			JSONObject m = Members.of(r);
			if (m == null) {
				return Res.fail("会员不存在");
			}
			List<String> l = new ArrayList<String>();
			for (JSONObject i : Catalog.all(m.getJSONArray("impress"))) {
				l.add(0, i.getString("content"));
			}
			return Res.ok(l);
		});
		StubServer.on("Skill/addimpress", r -> {
			JSONObject me = Members.of(r), m = Members.byId(r.s("othermemberid"));
			if (me == null || m == null || !r.has("content")) {
				return Res.fail(me == null ? "请先登录" : m == null ? "会员不存在" : "请选择对TA人的印象");
			}
			JSONObject i = new JSONObject(true);
			i.put("memberid", me.getString("memberid"));
			i.put("content", r.s("content"));
			i.put("time", Members.now());
			m.getJSONArray("impress").add(i);
			return Res.ok("发布成功", null);
		});
		StubServer.on("Skill/rencentimpress", r -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject m : Catalog.all(Members.ALL)) {
				all.addAll(Catalog.all(m.getJSONArray("impress")));
			}
			all.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
			List<String> l = new ArrayList<String>();
			for (JSONObject i : all) {
				if (l.size() < 12 && !l.contains(i.getString("content"))) {
					l.add(i.getString("content"));
				}
			}
			return Res.ok(l);
		});
		StubServer.on("Skill/zanlists", r -> {
			JSONObject m = Members.of(r);
			if (m == null) {
				return Res.fail("会员不存在");
			}
			List<JSONObject> who = new ArrayList<JSONObject>();
			if (r.s("type").equals("mezan")) {
				who = praised(m);
			} else {
				for (Object id : m.getJSONArray(r.s("type").equals("lookme") ? "views" : "zans")) {
					JSONObject x = Members.byId(id.toString());
					if (x != null) {
						who.add(0, x);
					}
				}
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject x : who) {
				JSONObject o = new JSONObject(true);
				o.put("memberid", x.getString("memberid"));
				o.put("nickname", x.getString("nickname"));
				o.put("avatar", Members.img(x.getString("avatar")));
				l.add(o);
			}
			return Res.ok(l);
		});
		StubServer.on("Skill/addzan", r -> {
			JSONObject me = Members.of(r), m = Members.byId(r.s("othermemberid"));
			if (me == null || m == null || me == m) {
				return Res.fail(me == null ? "请先登录" : m == null ? "会员不存在" : "不能赞自己");
			}
			boolean on = Members.toggle(m.getJSONArray("zans"), me.getString("memberid"));
			return Res.ok(on ? "赞了他（她）" : "取消赞", new JSONArray());
		});
		StubServer.on("Skill/talking", r -> {
			JSONObject me = Members.of(r), m = Members.byId(r.s("othermemberid"));
			if (me == null || m == null || me == m || !r.has("content")) {
				return Res.fail(me == null ? "请先登录" : !r.has("content") ? "请输入要发送的内容" : "会员不存在");
			}
			JSONObject c = new JSONObject(true);
			c.put("kind", "chat");
			c.put("from", me.getString("memberid"));
			c.put("to", m.getString("memberid"));
			c.put("message", r.s("content"));
			c.put("time", Members.now());
			c.put("ms", System.currentTimeMillis());
			MessageModule.MESSAGES.add(c);
			return Res.ok("发送成功", null);
		});
		StubServer.on("Skill/talklist", r -> {
			JSONObject me = Members.of(r);
			if (me == null) {
				return Res.fail("请先登录");
			}
			long before = Members.ms(r.s("addtime"));
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : chats(me.getString("memberid"), r.s("othermemberid"))) {
				if ((before <= 0 || stamp(c) < before) && l.size() < Res.PAGE_SIZE) {
					JSONObject from = Members.byId(c.getString("from")), o = new JSONObject(true);
					o.put("addtime", String.valueOf(stamp(c)));
					o.put("othermemberid", c.getString("to"));
					o.put("avatar", from == null ? "" : Members.img(from.getString("avatar")));
					o.put("message", c.getString("message"));
					l.add(o);
					if (me.getString("memberid").equals(c.getString("to"))) {
						c.put("read", true);
					}
				}
			}
			return Res.ok(l);
		});
		StubServer.on("Skill/msgmembers", r -> {
			JSONObject me = Members.of(r);
			if (me == null) {
				return Res.fail("请先登录");
			}
			String id = me.getString("memberid");
			Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
			for (JSONObject c : chats(id, null)) {
				String other = id.equals(c.getString("from")) ? c.getString("to") : c.getString("from");
				JSONObject m = Members.byId(other), o = rows.get(other);
				if (o == null && m != null) {
					o = new JSONObject(true);
					o.put("memberid", other);
					o.put("nickname", m.getString("nickname"));
					o.put("avatar", Members.img(m.getString("avatar")));
					o.put("message", c.getString("message"));
					o.put("messagetime", c.getString("time"));
					o.put("newcnt", 0);
					rows.put(other, o);
				}
				if (o != null && id.equals(c.getString("to")) && !c.getBooleanValue("read")) {
					o.put("newcnt", o.getIntValue("newcnt") + 1);
				}
			}
			return Res.ok(Res.page(new ArrayList<JSONObject>(rows.values()), r.i("page", 1)));
		});
	}

	/** What the skill list and the skill page both show of a member. */
	private static JSONObject card(JSONObject m) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] {"memberid", "nickname", "gender", "message"}) {
			o.put(k, m.getString(k));
		}
		o.put("avatar", Members.img(m.getString("avatar")));
		o.put("age", age(m.getString("birthday")));
		o.put("location", m.getString("city"));
		for (String k : new String[] {"skills", "wants"}) {
			JSONArray a = new JSONArray();
			for (JSONObject s : Catalog.all(m.getJSONArray(k))) {
				JSONObject c = new JSONObject(true);
				c.putAll(s);
				JSONArray imgs = new JSONArray();
				for (Object i : s.getJSONArray("catdetailimgs")) {
					imgs.add(Members.img(i.toString()));
				}
				c.put("catdetailimgs", imgs);
				a.add(c);
			}
			o.put(k, a);
		}
		return o;
	}

	private static boolean hasCat(JSONObject m, String catid) {
		for (String k : new String[] {"skills", "wants"}) {
			for (JSONObject s : Catalog.all(m.getJSONArray(k))) {
				if (catid.equals(s.getString("catid"))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The members that m praised. */
	private static List<JSONObject> praised(JSONObject m) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject x : Catalog.all(Members.ALL)) {
			if (x.getJSONArray("zans").contains(m.getString("memberid"))) {
				l.add(x);
			}
		}
		return l;
	}

	/** The chats between a member and another (or all others when null), newest first. */
	private static List<JSONObject> chats(String a, String b) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : Catalog.all(MessageModule.MESSAGES)) {
			String from = c.getString("from"), to = c.getString("to");
			if ("chat".equals(c.getString("kind")) && (a.equals(from) && (b == null || b.equals(to))
					|| a.equals(to) && (b == null || b.equals(from)))) {
				l.add(c);
			}
		}
		l.sort((x, y) -> Long.compare(stamp(y), stamp(x)));
		return l;
	}

	private static long stamp(JSONObject c) {
		return c.containsKey("ms") ? c.getLongValue("ms") : Members.ms(c.getString("time"));
	}

	private static int[] date(String birthday) {
		String[] p = birthday.split("-");
		if (p.length != 3) {
			return null;
		}
		return new int[] {Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim())};
	}

	private static String age(String birthday) {
		int[] d = date(birthday);
		if (d == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - d[0];
		if (now.get(Calendar.MONTH) + 1 < d[1] || now.get(Calendar.MONTH) + 1 == d[1] && now.get(Calendar.DAY_OF_MONTH) < d[2]) {
			age--;
		}
		return String.valueOf(age);
	}

	private static String sign(String birthday) {
		int[] d = date(birthday);
		return d == null ? "" : SIGNS[(d[2] < SIGN_DAYS[d[1] - 1] ? d[1] - 1 : d[1]) % 12];
	}
}
