package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the payment SDK: answers unpaid. There is no payment channel here, so every order
 * comes back as cancelled by the user (6001); only a test's own call to setPaidForTest(true) makes
 * it answer paid (9000). The answer has the SDK's form: resultStatus={..};memo={..};result={..}
 */
public class PayTask {
	private static volatile boolean paid;

	/**
	 * The activity is ignored; the real SDK uses it to show its payment screens.
	 */
	public PayTask(Activity activity) {
	}

	/** Only tests call this. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/** Blocks like the SDK does, so it must not run on the main thread. */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
