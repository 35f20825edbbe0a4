/* Part of the stub backend (stubs/server): the in-memory store, seeded from stubs/server/data. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class Store {

	/** Seed folder: the system property yqx.data, else stubs/server/data under the working folder. */
	static final File DATA = new File(System.getProperty("yqx.data", "stubs/server/data"));

	/** Reads one seed file (a JSON array) of the data folder. */
	static JSONArray load(String name) {
		try {
			return JSON.parseArray(new String(Files.readAllBytes(new File(DATA, name).toPath()),
					StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("stub server data " + name, e);
		}
	}
}
