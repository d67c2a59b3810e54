package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's callback, which no registry serves. onComplete receives an
 * org.json.JSONObject.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	/**
	 * None of these stubs ever calls onCancel; the SDK calls it when the user backs out.
	 */
	void onCancel();
}
