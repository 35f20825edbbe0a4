/* Part of the stub backend (stubs/server): the Diction actions the app calls. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves the Diction lookups of the stub backend from the seeded city, business-area, category and
 * skill-type tables. The city list returns the hot cities plus every city grouped under the
 * uppercase first letter of its pinyin name. Business areas are filtered to one city, found by id
 * or by name. Categories are returned as loaded. Skill types are copied with an image URL added.
 */
class DictionModule {

	static void register() {
		// 城市列表：热门城市，再按拼音首字母分组
		StubServer.on("Diction/citys", r -> {
			JSONArray hot = new JSONArray();
			// The TreeMap keeps the letter groups in alphabetical order.
			Map<String, Object> letters = new TreeMap<String, Object>();
			for (JSONObject c : Catalog.all(Catalog.CITIES)) {
				JSONObject row = new JSONObject(true);
				row.put("id", c.getString("id"));
				row.put("name", c.getString("name"));
				row.put("pinyinname", c.getString("pinyinname"));
				if (c.getBooleanValue("hot")) {
					hot.add(row);
				}
				// The group key is the first letter of the pinyin, uppercased; for example
				// "shanghai" goes under "S".
				String letter = c.getString("pinyinname").substring(0, 1).toUpperCase();
				if (!letters.containsKey(letter)) {
					letters.put(letter, new JSONArray());
				}
				((JSONArray) letters.get(letter)).add(row);
			}
			JSONObject d = new JSONObject(true);
			d.put("hotcity", hot);
			// The shape is a one-element list holding a one-element list whose object maps letters
			// to cities.
			d.put("city", Collections.singletonList(new JSONObject(letters)));
			return Res.ok(Collections.singletonList(d));
		});
		// 商圈：按城市 id，没有 id 时按城市名
		StubServer.on("Diction/business", r -> {
			// When the city cannot be found, c is null and the list stays empty.
			JSONObject c = Catalog.city(r.has("id") ? r.s("id") : r.s("city"));
			JSONArray out = new JSONArray();
			for (JSONObject b : Catalog.all(Catalog.BUSINESS)) {
				if (c != null && c.getString("id").equals(b.getString("city_id"))) {
					JSONObject row = new JSONObject(true);
					row.put("id", b.getString("id"));
					row.put("name", b.getString("name"));
					row.put("sub", b.getJSONArray("sub"));
					out.add(row);
				}
			}
			return Res.ok(out);
		});
		StubServer.on("Diction/cats", r -> Res.ok(Catalog.CATS));
		StubServer.on("Diction/skillstype", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject t : Catalog.all(Catalog.SKILLTYPES)) {
				JSONObject row = new JSONObject(true);
				// Copying into a new row leaves the seeded entry without catimg.
				row.putAll(t);
				row.put("catimg", StubServer.image("skill_" + t.getString("catid")));
				out.add(row);
			}
			return Res.ok(out);
		});
	}
}
