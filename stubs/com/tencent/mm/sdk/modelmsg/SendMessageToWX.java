package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's share message (the modelmsg generation), which no registry serves.
 */
public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	/** A request to share a message to a chat or to Moments. */
	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
