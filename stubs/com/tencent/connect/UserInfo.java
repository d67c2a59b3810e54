package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's profile request, which no registry serves. For the signed-in local test
 * identity of the stand-in QQAuth it answers, on the main looper, ret 0 with that identity's
 * nickname and gender; without a signed-in token it answers onError.
 */
public class UserInfo {

	private static final String TEST_NICKNAME = "QQ测试用户";
	private static final String TEST_GENDER = "男";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		// Only the openid is checked and the access token is never used, whereas the SDK's request
		// sends the token to the QQ service to fetch the profile.
		final String openId = token == null ? null : token.getOpenId();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (openId == null) {
					listener.onError(new UiError(100030, "not signed in"));
					return;
				}
				try {
					JSONObject response = new JSONObject();
					response.put("ret", 0);
					response.put("msg", "");
					response.put("nickname", TEST_NICKNAME);
					response.put("gender", TEST_GENDER);
					listener.onComplete(response);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage()));
				}
			}
		});
	}
}
