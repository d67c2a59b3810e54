package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

/**
 * Stand-in for the WeChat SDK's image content (the openapi generation), which no registry serves.
 * The stand-in IWXAPI sends nothing, so the image is not kept (callers recycle it right after).
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

	public WXImageObject(Bitmap bitmap) {
	}
}
