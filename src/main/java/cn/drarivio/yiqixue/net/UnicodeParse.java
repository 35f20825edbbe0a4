package cn.drarivio.yiqixue.net;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把服务器返回文本中的 \\uXXXX 转为字符, 用于日志
 */
public class UnicodeParse {

	/**
	 * Requires exactly four hex digits; with fewer digits the sequence is left as it is.
	 */
	private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	public static String unicodeToUtf8(String str) {
		// A null input returns null instead of throwing.
		if (str == null) {
			return null;
		}
		Matcher m = UNICODE.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// quoteReplacement is needed because a decoded $ or backslash would otherwise be read
			// as a group reference or an escape. Each escape becomes one char, so a surrogate pair
			// written as two escapes turns back into two chars.
			m.appendReplacement(sb, Matcher.quoteReplacement(
					String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
