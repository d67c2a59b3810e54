package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base, which no registry serves.
 */
public abstract class BaseReq {

	/** Caller's id for the request. */
	public String transaction;
}
