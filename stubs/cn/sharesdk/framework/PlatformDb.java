package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform (platform name,
 * user id / openId, token, nickname, avatar URL). Platform.showUser fills it before reporting
 * onComplete; until then the account fields are null.
 */
public class PlatformDb {

	private String platformName;
	private String userId;
	private String token;
	private String userName;
	private String userIcon;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	void setAccount(String userId, String token, String userName, String userIcon) {
		this.userId = userId;
		this.token = token;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	/** The platform's name, e.g. "QQ" (the spelling is the one the app calls). */
	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
