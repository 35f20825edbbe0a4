// Stand-in for Qiniu's UploadManager (com.qiniu.android.storage.UploadManager): put stores the file under the key in
// a local folder (system property qiniu.dir, default java.io.tmpdir/qiniu) and completes on the main thread with
// {"key":..,"hash":..}; an empty key, no token or a missing file completes with an error.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class UploadManager {

	/**
	 * Copies on the calling thread and ignores options; Qiniu uploads in the background and
	 * accepts a null key.
	 */
	public void put(File file, final String key, String token, final UpCompletionHandler handler, UploadOptions options) {
		ResponseInfo info;
		JSONObject response = null;
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(token) || !file.isFile()) {
			info = new ResponseInfo(400, "empty key, no token or no file");
		} else {
			try {
				String hash = store(file, key);
				response = new JSONObject().put("key", key).put("hash", hash);
				info = new ResponseInfo(200, null);
			} catch (Exception e) {
				info = new ResponseInfo(-1, e.toString());
			}
		}
		final ResponseInfo result = info;
		final JSONObject body = response;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.complete(key, result, body);
			}
		});
	}

	// copies the file and returns its SHA-1
	private String store(File file, String key) throws Exception {
		String dir = System.getProperty("qiniu.dir", new File(System.getProperty("java.io.tmpdir"), "qiniu").getPath());
		File out = new File(dir, key);
		out.getParentFile().mkdirs();
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		InputStream in = new FileInputStream(file);
		OutputStream os = new FileOutputStream(out);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				sha1.update(buf, 0, n);
				os.write(buf, 0, n);
			}
		} finally {
			in.close();
			os.close();
		}
		// Qiniu returns its own etag as the hash, not a hex SHA-1.
		return String.format("%040x", new BigInteger(1, sha1.digest()));
	}
}
