package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's error report, which no registry serves.
 */
public class UiError {

	public final int errorCode;
	/**
	 * Only code and message; the SDK's UiError also carries an errorDetail.
	 */
	public final String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
