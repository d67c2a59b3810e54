package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's web page content (the openapi generation), which no registry serves.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
