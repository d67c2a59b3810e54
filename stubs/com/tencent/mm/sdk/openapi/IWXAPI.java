package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API, which no registry serves. See WXAPIFactory for what the
 * stand-in answers.
 */
public interface IWXAPI {

	/**
	 * Only three methods; the SDK's IWXAPI also has isWXAppInstalled and handleIntent.
	 */
	boolean registerApp(String appId);

	/** API level of the installed WeChat app; 0 when there is none. */
	int getWXAppSupportAPI();

	/** Hands the request to the WeChat app; false when it was not sent. */
	boolean sendReq(BaseReq req);
}
