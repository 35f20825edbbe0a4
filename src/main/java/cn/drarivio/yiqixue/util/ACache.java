/*
 * Stores Serializable values in files under the app cache directory, one file per key. get returns
 * a new instance on each call, and all instances point at the same directory, so they see the same
 * entries. The system may delete cache files when storage runs low, so a value can vanish and
 * reads must handle null.
 */
package cn.drarivio.yiqixue.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存: 每个key一个文件, 存在应用的缓存目录下, 重启后仍在
 */
public class ACache {

	private final File mDir;

	private ACache(File dir) {
		mDir = dir;
		mDir.mkdirs();
	}

	public static ACache get(Context context) {
		// No state is shared between instances except the directory itself.
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	private File file(String key) {
		// The file name is the key's hashCode in decimal, for example key "a" gives file "97", and
		// negative hashes give names starting with a minus sign; a null key throws.
		return new File(mDir, String.valueOf(key.hashCode()));
	}

	/**
	 * Failures are only printed, so the caller cannot tell whether the value was written.
	 */
	public void put(String key, Serializable value) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
			out.writeObject(value);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is missing and also when it cannot be read or deserialised, so
	 * null does not say which case happened.
	 */
	public Object getAsObject(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
			Object value = in.readObject();
			in.close();
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns false when no file existed for the key.
	 */
	public boolean remove(String key) {
		return file(key).delete();
	}
}
