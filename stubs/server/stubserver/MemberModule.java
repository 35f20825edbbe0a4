/* Part of the stub backend (stubs/server): the Member actions the app calls. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves the Member actions of the stub backend: SMS codes, mobile and SNS registration and login,
 * password changes, phone binding, check-in points, the profile with its rank, feedback, the
 * luck-tree draw and the member's lists. Members are looked up and stored through Members, and
 * each handler edits the returned JSONObject in place. The lists read here ("applied",
 * "fav_branches", "history") are filled by ActivityModule, the favourite handlers and
 * Catalog.footprint. The rows shown are built by Catalog.
 */
class MemberModule {

	/** The luck tree's prizes, one drawn at random: a miss, points, or an activity. */
	static final String[] PRIZES = {"no", "no", "no", "point:5", "point:10", "point:20", "active"};
	/** Points for a day's check-in; points a rank spans, and the top rank. */
	static final int CHECKIN_POINTS = 5, RANK_POINTS = 100, TOP_RANK = 20;
	/**
	 * Feedback is kept in memory only and is only ever appended to.
	 */
	static final JSONArray FEEDBACK = new JSONArray();

	static void register() {
		// This registers three actions: Member/sendregsms, Member/sendforgetsms and
		// Member/sendbindsms.
		for (final String purpose : new String[] {"reg", "forget", "bind"}) {
			StubServer.on("Member/send" + purpose + "sms", r -> {
				String mobile = r.s("mobile");
				// The number must be 11 digits starting with 1.
				if (!mobile.matches("1\\d{10}")) {
					return Res.fail("请输入正确的手机号");
				}
				if (purpose.equals("reg") && Members.byMobile(mobile) != null) {
					return Res.fail("该手机号已注册");
				}
				if (purpose.equals("forget") && Members.byMobile(mobile) == null) {
					return Res.fail("该手机号未注册");
				}
				// The purpose string given here is the one the matching spendCode call checks
				// against.
				Members.sendCode(purpose, mobile);
				return Res.ok("验证码已发送", null);
			});
		}
		StubServer.on("Member/mobilereg", r -> {
			if (Members.byMobile(r.s("mobile")) != null) {
				return Res.fail("该手机号已注册");
			}
			// The duplicate-mobile check comes before the code is spent.
			if (!Members.spendCode("reg", r.s("mobile"), r.s("vercode"))) {
				return Res.fail("验证码错误");
			}
			JSONObject m = new JSONObject();
			m.put("mobile", r.s("mobile"));
			m.put("password", r.s("password"));
			// For an 11-digit mobile, substring(7) gives the last four digits, so 13800001234
			// becomes "学员1234".
			m.put("nickname", "学员" + r.s("mobile").substring(7));
			m.put("province", r.s("province"));
			m.put("city", r.s("city"));
			m.put("address", r.s("city"));
			m.put("avatar", "avatar");
			return Res.ok("注册成功", Members.pub(Members.add(m)));
		});
		StubServer.on("Member/mobilelogin", r -> {
			JSONObject m = Members.byMobile(r.s("mobile"));
			// The password comparison ignores case.
			if (m == null || !r.s("password").equalsIgnoreCase(m.getString("password"))) {
				return Res.fail("手机号或密码错误");
			}
			return Res.ok("登录成功", Members.pub(m));
		});
		StubServer.on("Member/snsreg", r -> {
			// The SNS identity is "platform:platformid", for example "QQ:123".
			String sns = r.s("platform") + ":" + r.s("platformid");
			if (r.s("platformid").isEmpty()) {
				return Res.fail("账号信息不全");
			}
			// Registering an existing identity still succeeds without adding a member, and no
			// member data is returned.
			if (Members.find("sns", sns) == null) {
				JSONObject m = new JSONObject();
				m.put("sns", sns);
				m.put("nickname", r.s("nickname"));
				m.put("avatar", r.has("avatar") ? r.s("avatar") : "avatar");
				m.put("province", r.s("province"));
				m.put("city", r.s("city"));
				Members.add(m);
			}
			return Res.ok("注册成功", null);
		});
		StubServer.on("Member/snslogin", r -> {
			JSONObject m = Members.find("sns", r.s("platform") + ":" + r.s("platformid"));
			return m == null ? Res.fail("该账号未注册") : Res.ok("登录成功", Members.pub(m));
		});
		StubServer.on("Member/resetpass", r -> {
			JSONObject m = Members.byMobile(r.s("mobile"));
			if (m == null) {
				return Res.fail("该手机号未注册");
			}
			if (!Members.spendCode("forget", r.s("mobile"), r.s("vercode"))) {
				return Res.fail("验证码错误");
			}
			m.put("password", r.s("password"));
			return Res.ok("密码已重置", null);
		});
		StubServer.on("Member/updatepass", r -> {
			JSONObject m = Members.of(r);
			if (m == null) {
				return Res.fail("请先登录");
			}
			if (!r.s("oldpassword").equalsIgnoreCase(m.getString("password"))) {
				return Res.fail("旧密码错误");
			}
			m.put("password", r.s("password"));
			return Res.ok("密码修改成功", null);
		});
		StubServer.on("Member/bindnew", r -> {
			JSONObject m = Members.of(r);
			JSONObject other = Members.byMobile(r.s("mobile"));
			if (m == null) {
				return Res.fail("请先登录");
			}
			// The comparison is by reference, so a member may rebind its own current number.
			if (other != null && other != m) {
				return Res.fail("该手机号已被其他账号使用");
			}
			if (!Members.spendCode("bind", r.s("mobile"), r.s("vercode"))) {
				return Res.fail("验证码错误");
			}
			m.put("mobile", r.s("mobile"));
			return Res.ok("绑定成功", Members.pub(m));
		});
		StubServer.on("Member/checkin", r -> {
			JSONObject m = Members.of(r);
			if (m == null) {
				return Res.fail("请先登录");
			}
			// The day key is the first ten characters of Members.now(); a second check-in with the
			// same key is refused.
			String today = Members.now().substring(0, 10);
			if (today.equals(m.getString("checkin"))) {
				return Res.fail("今天已经签到过了");
			}
			m.put("checkin", today);
			addPoints(m, CHECKIN_POINTS);
			return Res.ok("签到成功,积分+" + CHECKIN_POINTS, null);
		});
		StubServer.on("Member/profile", r -> {
			// Any member's profile can be read, by othermemberid or memberid, without logging in.
			JSONObject m = Members.byId(r.any("othermemberid", "memberid"));
			if (m == null) {
				return Res.fail("会员不存在");
			}
			JSONObject o = Members.pub(m);
			int point = m.getIntValue("point");
			o.putAll(rank(point));
			// For example, 250 points gives rank 2, endscore 300 and leftpoint 50.
			o.put("leftpoint", o.getIntValue("endscore") - point);
			o.put("favcnt", String.valueOf(m.getJSONArray("fav_courses").size() + m.getJSONArray("fav_activities").size()));
			o.put("followcnt", String.valueOf(m.getJSONArray("fav_branches").size()));
			// Each distinct page visited counts once.
			o.put("historycnt", String.valueOf(history(m, null).size()));
			o.put("msgcnt", MessageModule.unread(m));
			return Res.ok(o);
		});
		StubServer.on("Member/feedback", r -> {
			if (Members.of(r) == null || !r.has("content")) {
				return Res.fail(Members.of(r) == null ? "请先登录" : "请输入内容");
			}
			JSONObject f = new JSONObject();
			f.put("memberid", r.s("memberid"));
			f.put("title", r.s("title"));
			f.put("content", r.s("content"));
			f.put("time", Members.now());
			FEEDBACK.add(f);
			return Res.ok("谢谢您宝贵的建议", null);
		});
		StubServer.on("Member/editprofile", r -> {
			JSONObject m = Members.of(r);
			if (m == null) {
				return Res.fail("请先登录");
			}
			if (r.has("nick")) {
				m.put("nickname", r.s("nick"));
			}
			if (r.has("gender")) {
				// gender is normalised to 男, 女 or "".
				m.put("gender", gender(r.s("gender")));
			}
			for (String k : new String[] {"address", "avatar"}) {
				if (r.has(k)) {
					m.put(k, r.s(k));
				}
			}
			return Res.ok("修改成功", Members.pub(m));
		});
		StubServer.on("Member/tree", r -> {
			JSONObject m = Members.of(r);
			if (m == null) {
				return Res.fail("请先登录");
			}
			// The draw is uniform over the seven entries, so three in seven are misses.
			String prize = PRIZES[Members.RANDOM.nextInt(PRIZES.length)];
			JSONObject draw = new JSONObject(true);
			// The type strips the ":..." part and the title keeps only what follows the colon:
			// "point:10" gives type "point" and title "10", and "no" gives "no" for both.
			draw.put("type", prize.replaceAll(":.*", ""));
			draw.put("title", prize.replaceAll(".*:", ""));
			draw.put("value", draw.getString("title"));
			if (prize.startsWith("point")) {
				// The title string, such as "10", is read as the number of points added.
				addPoints(m, draw.getIntValue("value"));
			} else if (prize.equals("active")) {
				// The activity is picked from the whole catalogue, whatever the city.
				JSONObject act = Catalog.ACTIVITIES.getJSONObject(Members.RANDOM.nextInt(Catalog.ACTIVITIES.size()));
				draw.put("title", act.getString("name"));
				draw.put("value", act.getString("id"));
			} else {
				draw.put("title", "未中奖");
				draw.put("value", "");
			}
			// The client sees only the type and the value; for an activity the value is its name
			// rather than its id.
			JSONObject shown = new JSONObject(true);
			shown.put("type", draw.getString("type"));
			shown.put("value", prize.equals("active") ? draw.getString("title") : draw.getString("value"));
			draw.put("time", Members.now());
			// This appends to an existing "draws" array; unlike Catalog.list, it does not create a
			// missing one.
			m.getJSONArray("draws").add(draw);
			return Res.ok(shown);
		});
		StubServer.on("Member/treeresults", r -> {
			JSONObject m = Members.of(r);
			if (m == null) {
				return Res.fail("请先登录");
			}
			List<JSONObject> l = Catalog.all(m.getJSONArray("draws"));
			Collections.reverse(l);
			return Res.ok(Res.page(l, r.page()));
		});
		StubServer.on("Member/myactivity", r -> {
			JSONObject m = Members.of(r);
			if (m == null) {
				return Res.fail("请先登录");
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			List<JSONObject> applied = Catalog.all(m.getJSONArray("applied"));
			// Newest registrations come first, and activities that have left the catalogue are
			// skipped.
			Collections.reverse(applied);
			for (JSONObject a : applied) {
				JSONObject row = activityRow(a.getString("activity_id"), r);
				if (row != null) {
					l.add(row);
				}
			}
			return Res.ok(Res.page(l, r.page()));
		});
		StubServer.on("Member/myfavbranches", r -> {
			JSONObject m = Members.of(r);
			if (m == null) {
				return Res.fail("请先登录");
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			JSONArray favs = m.getJSONArray("fav_branches");
			// Walking backwards shows the most recently followed branches first.
			for (int i = favs.size() - 1; i >= 0; i--) {
				JSONObject row = branchRow(favs.getString(i), r);
				if (row != null) {
					row.put("haveactive", 0);
					for (JSONObject a : Catalog.all(Catalog.ACTIVITIES)) {
						// haveactive becomes 1 once any activity lists the branch and then stays
						// 1.
						row.put("haveactive", a.getJSONArray("branches").contains(row.getString("id")) ? 1 : row.getIntValue("haveactive"));
					}
					for (String k : new String[] {"havevip", "havetuan", "havesales"}) {
						// orgRow's "0"/"1" strings become integers here.
						row.put(k, row.getIntValue(k));
					}
					l.add(row);
				}
			}
			return Res.ok(Res.page(l, r.page()));
		});
		StubServer.on("Member/myhistory", r -> {
			JSONObject m = Members.of(r);
			if (m == null) {
				return Res.fail("请先登录");
			}
			// The client's "organization" is the stored footprint type "branch".
			String type = r.s("type").equals("organization") ? "branch" : r.s("type");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject h : history(m, type)) {
				String id = h.getString("id");
				// Any type other than branch or course is looked up as an activity.
				JSONObject row = type.equals("branch") ? branchRow(id, r)
						: type.equals("course") ? courseRow(id) : activityRow(id, r);
				if (row != null) {
					l.add(row);
				}
			}
			return Res.ok(Res.page(l, r.page()));
		});
	}

	static String gender(String g) {
		return g.equals("m") || g.equals("男") ? "男" : g.equals("f") || g.equals("女") ? "女" : "";
	}

	/** The rank that the points reach: rank_id, startscore and endscore. */
	static JSONObject rank(int point) {
		// For example, 250 points gives rank 2; the rank is capped at TOP_RANK.
		int rank = Math.min(TOP_RANK, point / RANK_POINTS);
		JSONObject o = new JSONObject(true);
		o.put("rank_id", String.valueOf(rank));
		o.put("startscore", rank * RANK_POINTS);
		o.put("endscore", rank * RANK_POINTS + RANK_POINTS);
		return o;
	}

	static void addPoints(JSONObject m, int p) {
		// Points are stored as a string.
		m.put("point", String.valueOf(m.getIntValue("point") + p));
	}

	/** The member's footprints of a type (all types when null), newest first, each page once. */
	static List<JSONObject> history(JSONObject m, String type) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		List<String> seen = new ArrayList<String>();
		JSONArray h = m.getJSONArray("history");
		// Walking from the end gives newest first, and a type:id key already seen is skipped, so
		// each page appears once.
		for (int i = h.size() - 1; i >= 0; i--) {
			JSONObject o = h.getJSONObject(i);
			String key = o.getString("type") + ":" + o.getString("id");
			if ((type == null || type.equals(o.getString("type"))) && !seen.contains(key)) {
				seen.add(key);
				l.add(o);
			}
		}
		return l;
	}

	static JSONObject branchRow(String id, Req r) {
		JSONObject b = Catalog.branch(id);
		// Returns null for an unknown branch, so callers can drop it.
		return b == null ? null : Catalog.orgRow(b, Catalog.here(r));
	}

	static JSONObject courseRow(String id) {
		JSONObject c = Catalog.course(id);
		return c == null ? null : Catalog.courseRow(c);
	}

	static JSONObject activityRow(String id, Req r) {
		JSONObject a = Catalog.activity(id);
		return a == null ? null : Catalog.activityRow(a, Catalog.here(r));
	}
}
