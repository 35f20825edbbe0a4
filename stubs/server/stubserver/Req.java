/* Part of the stub backend (stubs/server): one request's parameters, from the query and the form. */
package stubserver;

import java.util.Map;

public class Req {

	private final Map<String, String> params;

	Req(Map<String, String> params) {
		this.params = params;
	}

	/** The parameter, or "" when it was not sent. */
	public String s(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	public boolean has(String name) {
		return !s(name).isEmpty();
	}

	public int i(String name, int def) {
		try {
			return Integer.parseInt(s(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public double d(String name, double def) {
		try {
			return Double.parseDouble(s(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The first of the names that was sent (the app names one value differently per screen). */
	public String any(String... names) {
		for (String n : names) {
			if (has(n)) {
				return s(n);
			}
		}
		return "";
	}

	/** The page asked for, from 1. */
	public int page() {
		return Math.max(1, i("page", 1));
	}
}
