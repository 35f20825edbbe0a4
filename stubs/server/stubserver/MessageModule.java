/* Part of the stub backend (stubs/server): the Message actions the app calls. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageModule {

	/**
	 * Notices ("notice": type 1 (an organisation's, by org_id), 2 (campus news, by branch_id) or 4 (system),
	 * to one member or to all), messages between a member and an organisation ("liuyan") and chats ("chat").
	 */
	static final JSONArray MESSAGES = Store.load("messages.json");

	/** The names of the message types 1..4, as the app's Constants.getSysType reads them. */
	static final String[] TYPES = { "", "vip", "school", "message", "system" };

	static void register() {
		StubServer.on("Message/messageboxlist", r -> {
			JSONObject m = Members.of(r);
			if (m == null) {
				return Res.fail("请先登录");
			}
			Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
			for (JSONObject n : notices(m, null)) {
				String type = n.getString("type");
				String key = type + (type.equals("1") ? n.getString("org_id") : "");
				JSONObject row = rows.get(key);
				if (row == null) {
					row = new JSONObject(true);
					row.put("type", TYPES[Integer.parseInt(type)]);
					row.put("org_id", n.getString("org_id"));
					row.put("org_name", n.getString("org_name"));
					row.put("image", Members.img(n.getString("image")));
					row.put("time", n.getString("time"));
					row.put("title", n.getString("title"));
					row.put("noread", 0);
					rows.put(key, row);
				}
				row.put("noread", row.getIntValue("noread") + (read(m, n) ? 0 : 1));
			}
			for (JSONObject l : liuyan(m, null)) {
				JSONObject b = Catalog.branch(l.getString("branch_id")), row = rows.get("3" + l.getString("branch_id"));
				if (row == null && b != null) {
					row = new JSONObject(true);
					row.put("type", TYPES[3]);
					row.put("branch_id", b.getString("id"));
					row.put("branch_name", b.getString("name"));
					row.put("image", StubServer.image("org_" + b.getString("id")));
					row.put("noread", 0);
					rows.put("3" + b.getString("id"), row);
				}
				if (row != null) {
					row.put("time", l.getString("time"));
					row.put("title", l.getString("message"));
					row.put("noread", row.getIntValue("noread") + (l.getBooleanValue("read") ? 0 : 1));
				}
			}
			List<JSONObject> l = new ArrayList<JSONObject>(rows.values());
			l.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
			return Res.ok(seconds(Res.page(l, r.page())));
		});
		StubServer.on("Message/schoollist", r -> {
			JSONObject m = Members.of(r);
			if (m == null) {
				return Res.fail("请先登录");
			}
			Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
			for (JSONObject n : notices(m, "2")) {
				JSONObject row = rows.get(n.getString("branch_id"));
				if (row == null) {
					JSONObject b = Catalog.branch(n.getString("branch_id"));
					row = new JSONObject(true);
					row.put("branch_id", n.getString("branch_id"));
					row.put("title", b == null ? "" : b.getString("name"));
					row.put("image", Members.img(n.getString("image")));
					row.put("time", n.getString("time"));
					row.put("abstracts", n.getString("title"));
					row.put("noread", 0);
					rows.put(n.getString("branch_id"), row);
				}
				row.put("noread", row.getIntValue("noread") + (read(m, n) ? 0 : 1));
			}
			return Res.ok(seconds(Res.page(new ArrayList<JSONObject>(rows.values()), r.page())));
		});
		StubServer.on("Message/finallist", r -> sysList(r, r.s("type").equals("vip") ? "1" : r.s("type").equals("school") ? "2" : r.s("type")));
		StubServer.on("Message/syslists", r -> sysList(r, "4"));
		StubServer.on("Message/loadmessage", r -> {
			JSONObject m = Members.of(r), n = null;
			for (JSONObject x : m == null ? new ArrayList<JSONObject>() : notices(m, null)) {
				n = x.getString("id").equals(r.s("messageid")) ? x : n;
			}
			if (n == null) {
				return Res.fail(m == null ? "请先登录" : "消息不存在");
			}
			if (!read(m, n)) {
				m.getJSONArray("read_msgs").add(n.getString("id"));
			}
			JSONObject o = new JSONObject(true);
			o.put("title", n.getString("title"));
			o.put("content", n.getString("content"));
			return Res.ok(o);
		});
		StubServer.on("Message/lists", r -> {
			JSONObject m = Members.of(r);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject x : m == null ? new ArrayList<JSONObject>() : liuyan(m, r.s("branch_id"))) {
				JSONObject o = new JSONObject(true);
				boolean mine = "member".equals(x.getString("from"));
				o.put("type", x.getString("from"));
				o.put("message", x.getString("message"));
				o.put("time", x.getString("time"));
				o.put("headImageURL", mine ? Members.img(m.getString("avatar")) : StubServer.image("org_" + r.s("branch_id")));
				l.add(o);
				x.put("read", true);
			}
			return Res.ok(Res.page(l, r.page()));
		});
		StubServer.on("Message/addmessage", r -> {
			JSONObject m = Members.of(r);
			if (m == null || Catalog.branch(r.s("branch_id")) == null || !r.has("content")) {
				return Res.fail(m == null ? "请先登录" : r.has("content") ? "机构不存在" : "请输入内容");
			}
			JSONObject x = new JSONObject(true);
			x.put("kind", "liuyan");
			x.put("branch_id", r.s("branch_id"));
			x.put("memberid", m.getString("memberid"));
			x.put("from", "member");
			x.put("message", r.s("content"));
			x.put("time", Members.now());
			x.put("read", true);
			MESSAGES.add(x);
			return Res.ok("留言成功", null);
		});
		StubServer.on("Message/mycomment", r -> {
			JSONObject m = Members.of(r);
			if (m == null) {
				return Res.fail("请先登录");
			}
			String me = m.getString("memberid"), type = r.s("type");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : Catalog.all(Catalog.COMMENTS)) {
				JSONArray replies = c.getJSONArray("replies") == null ? new JSONArray() : c.getJSONArray("replies");
				if (type.equals("mycomment") && me.equals(c.getString("memberid"))) {
					l.add(commentRow(c, null, r));
				}
				for (JSONObject re : Catalog.all(replies)) {
					if (type.equals("myreply") && me.equals(re.getString("memberid"))
							|| type.equals("replymy") && me.equals(c.getString("memberid")) && !me.equals(re.getString("memberid"))) {
						l.add(commentRow(c, re, r));
					}
				}
			}
			l.sort((a, b) -> (b.containsKey("replytime") ? b.getString("replytime") : b.getString("time"))
					.compareTo(a.containsKey("replytime") ? a.getString("replytime") : a.getString("time")));
			return Res.ok(Res.page(l, r.page()));
		});
		StubServer.on("Message/deletemycomment", r -> {
			JSONObject m = Members.of(r), c = Catalog.find(Catalog.COMMENTS, "id", r.s("commentid"));
			if (m == null || c == null || !m.getString("memberid").equals(c.getString("memberid"))) {
				return Res.fail(m == null ? "请先登录" : "点评不存在");
			}
			Catalog.COMMENTS.remove(c);
			return Res.ok("删除成功", null);
		});
	}

	private static JSONObject sysList(Req r, String type) {
		JSONObject m = Members.of(r);
		if (m == null) {
			return Res.fail("请先登录");
		}
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject n : notices(m, type)) {
			if (type.equals("1") && !n.getString("org_id").equals(r.s("org_id"))
					|| type.equals("2") && !n.getString("branch_id").equals(r.s("branch_id"))) {
				continue;
			}
			JSONObject o = new JSONObject(true);
			for (String k : new String[] {"id", "title", "abstracts", "branch_id"}) {
				o.put(k, n.getString(k));
			}
			o.put("time", n.getString("time").substring(0, 16));
			o.put("image", Members.img(n.getString("image")));
			l.add(o);
		}
		return Res.ok(Res.page(l, r.page()));
	}

	/** The rows with their times in epoch seconds, as the message lists format them. */
	private static List<JSONObject> seconds(List<JSONObject> rows) {
		for (JSONObject o : rows) {
			o.put("time", String.valueOf(Members.ms(o.getString("time")) / 1000));
		}
		return rows;
	}

	/** The notices the member receives, of a type (all when null), newest first. */
	static List<JSONObject> notices(JSONObject m, String type) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject n : Catalog.all(MESSAGES)) {
			String to = n.getString("to");
			if ("notice".equals(n.getString("kind")) && (type == null || type.equals(n.getString("type")))
					&& (to == null || to.isEmpty() || to.equals(m.getString("memberid")))) {
				l.add(n);
			}
		}
		l.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
		return l;
	}

	/** The member's messages with organisations (with one, unless null), oldest first. */
	static List<JSONObject> liuyan(JSONObject m, String branchId) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject x : Catalog.all(MESSAGES)) {
			if ("liuyan".equals(x.getString("kind")) && m.getString("memberid").equals(x.getString("memberid"))
					&& (branchId == null || branchId.equals(x.getString("branch_id")))) {
				l.add(x);
			}
		}
		l.sort((a, b) -> a.getString("time").compareTo(b.getString("time")));
		return l;
	}

	static boolean read(JSONObject m, JSONObject n) {
		return m.getJSONArray("read_msgs").contains(n.getString("id"));
	}

	/** The member's unread notices and organisation messages. */
	static int unread(JSONObject m) {
		int n = 0;
		for (JSONObject x : notices(m, null)) {
			n += read(m, x) ? 0 : 1;
		}
		for (JSONObject x : liuyan(m, null)) {
			n += x.getBooleanValue("read") ? 0 : 1;
		}
		return n;
	}

	/** A comment's time (seconds) as the comment lists show it. */
	private static String time(String seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Members.ms(seconds)));
	}

	/** A comment as MineCommentActivity reads it (MyCommnet), with one of its replies when given. */
	private static JSONObject commentRow(JSONObject c, JSONObject reply, Req r) {
		JSONObject b = Catalog.branch(c.getString("branch_id"));
		JSONObject o = new JSONObject(true);
		o.put("record_id", c.getString("id"));
		o.put("branch_id", c.getString("branch_id"));
		o.put("branchname", b == null ? "" : b.getString("name"));
		o.put("time", time(c.getString("time")));
		o.put("content", c.getString("content"));
		o.put("score", c.getString("score_all"));
		JSONObject row = b == null ? new JSONObject() : Catalog.orgRow(b, Catalog.here(r));
		for (String k : new String[] {"distance", "havesales", "havetuan", "havevip"}) {
			o.put(k, row.getString(k) == null ? "0" : row.getString(k));
		}
		if (reply != null) {
			o.put("replyname", r.s("type").equals("myreply") ? c.getString("nickname") : reply.getString("nickname"));
			o.put("replytime", time(reply.getString("time")));
			o.put("replycontent", reply.getString("content"));
		}
		return o;
	}
}
