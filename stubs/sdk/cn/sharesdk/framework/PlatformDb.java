// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework.PlatformDb): the signed-in account of a platform.
package cn.sharesdk.framework;

public class PlatformDb {

	private static final long EXPIRES_IN = 7200;

	private final String platformName;
	private String userId;
	private String userName;
	private String token;
	private long expiresTime;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	void signIn(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
		// The token here is built from the platform name and the user id; in ShareSDK it comes
		// from the platform's authorization.
		token = platformName + "_" + userId;
		expiresTime = System.currentTimeMillis() + EXPIRES_IN * 1000;
	}

	void removeAccount() {
		userId = null;
		userName = null;
		token = null;
		expiresTime = 0;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public long getExpiresIn() {
		return token == null ? 0 : EXPIRES_IN;
	}

	// the stand-in account has no icon, gender or platform version
	public String getUserIcon() {
		return "";
	}

	public String getUserGender() {
		return "";
	}

	public String getPlatformVersion() {
		return "";
	}
}
