package com.tencent.connect.auth;

/**
 * Stand-in for the QQ SDK's session token, which no registry serves. Empty until QQAuth.login
 * completes, cleared by QQAuth.logout.
 */
public class QQToken {

	private String openId;
	/**
	 * Read only by hasSession; this stub has no getAccessToken, unlike the SDK's QQToken.
	 */
	private String accessToken;

	QQToken() {
	}

	/** The signed-in identity's openid, or null when not signed in. */
	public String getOpenId() {
		return openId;
	}

	void set(String openId, String accessToken) {
		this.openId = openId;
		this.accessToken = accessToken;
	}

	boolean hasSession() {
		return openId != null && accessToken != null;
	}
}
