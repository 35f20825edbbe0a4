/* Part of the stub backend (stubs/server): the members, seeded from members.json, with their state, and helpers of the Member, Message and Skill actions. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class Members {

	static final JSONArray ALL = Store.load("members.json");
	static final Random RANDOM = new Random();
	/** SMS codes not yet spent, by purpose and mobile. */
	private static final Map<String, String> CODES = new HashMap<String, String>();

	static {
		for (int i = 0; i < ALL.size(); i++) {
			init(ALL.getJSONObject(i));
		}
	}

	private static JSONObject init(JSONObject m) {
		for (String k : new String[] {"fav_branches", "fav_courses", "fav_activities", "applied", "history",
				"draws", "skills", "wants", "zans", "views", "impress", "read_msgs"}) {
			if (m.getJSONArray(k) == null) {
				m.put(k, new JSONArray());
			}
		}
		for (String k : new String[] {"mobile", "nickname", "avatar", "gender", "address", "birthday", "message", "city"}) {
			if (m.getString(k) == null) {
				m.put(k, "");
			}
		}
		if (m.getString("point") == null) {
			m.put("point", "0");
		}
		return m;
	}

	/** The member, or null when absent. */
	static JSONObject byId(String memberid) {
		return find("memberid", memberid);
	}

	static JSONObject byMobile(String mobile) {
		return find("mobile", mobile);
	}

	static JSONObject find(String key, String value) {
		for (int i = 0; i < ALL.size(); i++) {
			if (value != null && !value.isEmpty() && value.equals(ALL.getJSONObject(i).getString(key))) {
				return ALL.getJSONObject(i);
			}
		}
		return null;
	}

	/** The member who asks (memberid or member_id), or null for a guest. */
	static JSONObject of(Req r) {
		return byId(r.any("memberid", "member_id"));
	}

	/** Stores a new member with the next id. */
	static JSONObject add(JSONObject m) {
		int max = 0;
		for (int i = 0; i < ALL.size(); i++) {
			max = Math.max(max, ALL.getJSONObject(i).getIntValue("memberid"));
		}
		m.put("memberid", String.valueOf(max + 1));
		ALL.add(init(m));
		return m;
	}

	/** Makes a code for the mobile, printed on the console as the SMS it stands for. */
	static void sendCode(String purpose, String mobile) {
		String code = String.valueOf(1000 + RANDOM.nextInt(9000));
		CODES.put(purpose + ":" + mobile, code);
		System.out.println("SMS " + purpose + " code for " + mobile + ": " + code);
	}

	/** Spends the code when it is the one sent for the mobile. */
	static boolean spendCode(String purpose, String mobile, String code) {
		if (code.isEmpty() || !code.equals(CODES.get(purpose + ":" + mobile))) {
			return false;
		}
		CODES.remove(purpose + ":" + mobile);
		return true;
	}

	/** What the app keeps of a member (UserInfo). */
	static JSONObject pub(JSONObject m) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] {"memberid", "mobile", "nickname", "gender", "address", "point"}) {
			o.put(k, m.getString(k));
		}
		o.put("avatar", img(m.getString("avatar")));
		return o;
	}

	/** An image field: a URL as stored, or a placeholder of this server by name. */
	static String img(String s) {
		return s == null || s.isEmpty() || s.startsWith("http") ? s : StubServer.image(s);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Milliseconds of a time: a number (seconds, taken to the end of that second, or milliseconds) or "yyyy-MM-dd HH:mm:ss"; 0 when unreadable. */
	static long ms(String t) {
		try {
			long v = Long.parseLong(t.trim());
			return v < 100000000000L ? v * 1000 + 999 : v;
		} catch (Exception e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t.trim()).getTime();
			} catch (ParseException | NullPointerException x) {
				return 0;
			}
		}
	}

	/** Turns a value in or out of a list; true when it is now in. */
	static boolean toggle(JSONArray a, String v) {
		if (a.remove(v)) {
			return false;
		}
		a.add(v);
		return true;
	}
}
