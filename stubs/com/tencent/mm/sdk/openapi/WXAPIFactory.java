package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's factory, which no registry serves. There is no WeChat app here, so
 * the API it makes registers (true), reports API level 0 and sends nothing (sendReq false).
 */
public class WXAPIFactory {

	private WXAPIFactory() {
	}

	/**
	 * The context and appId are ignored, so the returned API behaves the same for any app id.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
