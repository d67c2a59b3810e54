package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's payment call, which no registry serves. This is billing: there is no
 * Alipay app or service here, so pay() never takes money and always answers unpaid, in Alipay's
 * result shape {@code resultStatus={6001};memo={...};result={}} (6001 = the user cancelled). Only a
 * test may make it answer another status, through {@link #setTestResultStatus(String)}.
 */
public class PayTask {

	private static final String CANCELLED = "6001";
	private static final String PAID = "9000";

	private static volatile String testResultStatus;

	/**
	 * The activity is ignored in this stub; the Alipay SDK uses it to open its payment screen.
	 */
	public PayTask(Activity activity) {
	}

	/**
	 * Answers the payment of orderInfo. Blocking in the real SDK, so callers run it off the main
	 * thread.
	 */
	public String pay(String orderInfo) {
		String status = testResultStatus == null ? CANCELLED : testResultStatus;
		String memo = CANCELLED.equals(status) ? "用户取消支付" : "";
		String result = PAID.equals(status) && orderInfo != null ? orderInfo : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}

	/**
	 * For tests only: makes pay() answer the given status (e.g. "9000" for paid) until reset with
	 * null, which restores the unpaid answer 6001.
	 */
	public static void setTestResultStatus(String status) {
		testResultStatus = status;
	}
}
