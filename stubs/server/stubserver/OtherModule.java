/* Part of the stub backend (stubs/server): the Other actions the app calls. */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

class OtherModule {

	private static final String PAGE = "<html><head><meta charset=\"utf-8\"></head><body>";

	static void register() {
		// 首页横幅：本城的活动一览
		StubServer.on("Other/banner", r -> {
			JSONObject city = Catalog.city(r.s("city"));
			if (city == null) {
				return Res.fail("该城市暂无活动");
			}
			StringBuilder html = new StringBuilder("<h3>" + city.getString("name") + "近期活动</h3><ul>");
			for (JSONObject a : Catalog.all(Catalog.ACTIVITIES)) {
				if (city.getString("id").equals(Catalog.nearest(a, new double[] {Double.NaN, Double.NaN}).getString("city_id"))) {
					html.append("<li>").append(a.getString("start_time")).append(" ").append(a.getString("name")).append("</li>");
				}
			}
			JSONObject d = new JSONObject(true);
			d.put("image", StubServer.image("banner_" + city.getString("id")));
			d.put("content", html.append("</ul>").toString());
			return Res.ok(d);
		});
		StubServer.on("Other/about", r -> Res.ok(PAGE + "<h3>一起学用户协议</h3>"
				+ "<p>欢迎使用一起学。注册即表示您同意遵守本协议。</p><p>一、您提供的手机号仅用于登录与活动报名通知。</p>"
				+ "<p>二、请勿发布违法或侵权的点评内容。</p></body></html>"));
		// 我的等级：各等级的积分区间，如会员资料所算
		StubServer.on("Other/dengji", r -> {
			StringBuilder html = new StringBuilder(PAGE + "<h3>会员等级</h3><table><tr><th>等级</th><th>起始积分</th><th>升级积分</th></tr>");
			for (int rank = 0; rank <= MemberModule.TOP_RANK; rank++) {
				JSONObject o = MemberModule.rank(rank * MemberModule.RANK_POINTS);
				html.append("<tr><td>").append(o.getString("rank_id")).append("</td><td>").append(o.getString("startscore"))
						.append("</td><td>").append(rank < MemberModule.TOP_RANK ? o.getString("endscore") : "最高等级").append("</td></tr>");
			}
			return Res.ok(html.append("</table></body></html>").toString());
		});
		// 我的学分：本服务器加分的途径
		StubServer.on("Other/xuefen", r -> {
			StringBuilder tree = new StringBuilder();
			for (String prize : MemberModule.PRIZES) {
				if (prize.startsWith("point:")) {
					tree.append(tree.length() == 0 ? "" : "、").append(prize.substring("point:".length()));
				}
			}
			return Res.ok(PAGE + "<h3>学分获取方式</h3><ul><li>每日签到：+" + MemberModule.CHECKIN_POINTS + "分，每天一次</li>"
					+ "<li>幸运树：摇中积分奖品得" + tree + "分</li></ul></body></html>");
		});
		StubServer.on("Other/version", r -> {
			JSONObject d = new JSONObject(true);
			d.put("androidversion", "1.0");
			d.put("androiddownload", StubServer.base() + "/yiqixue.apk");
			d.put("androidmsg", "修复了若干问题");
			return Res.ok(d);
		});
		StubServer.on("Other/uptoken", r -> {
			JSONObject d = new JSONObject();
			d.put("token", "stub-" + UUID.randomUUID());
			return Res.ok(d);
		});
	}
}
