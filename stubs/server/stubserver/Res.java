/* Part of the stub backend (stubs/server): the answer envelope and paging. */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Res {

	public static final int PAGE_SIZE = 10;

	public static JSONObject ok(Object data) {
		return ok("success", data);
	}

	public static JSONObject ok(String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", 1);
		o.put("msg", msg);
		o.put("data", data);
		return o;
	}

	public static JSONObject fail(String msg) {
		JSONObject o = new JSONObject(true);
		o.put("code", 0);
		o.put("msg", msg);
		return o;
	}

	/** The given page (from 1) of a list, PAGE_SIZE a page. */
	public static <T> List<T> page(List<T> all, int page) {
		int from = (page - 1) * PAGE_SIZE;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}
}
