package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's shared message (the openapi generation), which no registry serves.
 */
public class WXMediaMessage {

	/** Content of a message: a web page or an image. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
