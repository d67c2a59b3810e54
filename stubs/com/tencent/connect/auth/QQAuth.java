package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's sign-in, which no registry serves (there is no QQ app or service here).
 * login() signs in one local test identity and answers the listener on the main looper with the
 * JSONObject shape of a QQ login: ret 0, openid, access_token, expires_in. The identity's profile is
 * answered by com.tencent.connect.UserInfo.
 */
public class QQAuth {

	/** openid of the local test identity (QQ openids are 32 upper-case hex digits). */
	private static final String TEST_OPEN_ID = "0A1B2C3D4E5F60718293A4B5C6D7E8F9";
	private static final String TEST_ACCESS_TOKEN = "7E705C1326DF8381FC23C5D383424D65";
	private static final long EXPIRES_IN_SECONDS = 7776000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final QQToken token = new QQToken();

	private QQAuth() {
	}

	/**
	 * appId and context are ignored, so every instance signs in the same test identity; the SDK
	 * ties the instance to the given app id.
	 */
	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token.hasSession();
	}

	/** Signs in the test identity; returns 0. */
	public int login(Activity activity, String scope, final IUiListener listener) {
		// The activity and scope are ignored and the session exists at once, so isSessionValid is
		// already true before the listener runs; the SDK only has a session after the user
		// approves the sign-in.
		token.set(TEST_OPEN_ID, TEST_ACCESS_TOKEN);
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject response = new JSONObject();
					response.put("ret", 0);
					response.put("openid", TEST_OPEN_ID);
					response.put("access_token", TEST_ACCESS_TOKEN);
					response.put("expires_in", EXPIRES_IN_SECONDS);
					listener.onComplete(response);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage()));
				}
			}
		});
		return 0;
	}

	public void logout(Context context) {
		token.set(null, null);
	}
}
