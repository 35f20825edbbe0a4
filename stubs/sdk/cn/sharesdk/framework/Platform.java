// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform), a sign-in and share service:
// a share completes on the listener; sign-in completes (ACTION_AUTHORIZING for authorize, ACTION_USER_INFOR for showUser)
// as the account the system property sharesdk.user names ("id,name"), and is cancelled when none is set. Callbacks come on
// the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
		db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.getToken() != null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * An empty body here, so the setting changes nothing; in ShareSDK it switches single sign-on
	 * through the platform's client.
	 */
	public void SSOSetting(boolean disabled) {
	}

	/**
	 * Every share completes here, whatever the params, with an empty map; ShareSDK can also report
	 * errors or cancels.
	 */
	public void share(ShareParams params) {
		final PlatformActionListener l = listener;
		post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}

	public void authorize() {
		signIn(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		signIn(ACTION_USER_INFOR);
	}

	public void removeAccount() {
		db.removeAccount();
	}

	private void signIn(final int action) {
		final PlatformActionListener l = listener;
		final String[] user = System.getProperty("sharesdk.user", "").split(",");
		post(new Runnable() {
			@Override
			public void run() {
				if (user.length < 2) {
					l.onCancel(Platform.this, action);
					return;
				}
				db.signIn(user[0].trim(), user[1].trim());
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", db.getUserId());
				res.put("nickname", db.getUserName());
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static class ShareParams {

		private int shareType;
		private String title;
		private String titleUrl;
		private String text;
		private String url;
		private String imageUrl;
		private Bitmap imageData;
		private String comment;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}
	}
}
