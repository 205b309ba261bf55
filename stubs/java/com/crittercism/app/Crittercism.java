/*
 * Stand-in for the Crittercism crash-reporting SDK (com.crittercism.app.Crittercism). The real
 * SDK reports crashes to a remote service that is not rebuilt here, so this class only lets
 * MCommerceActivity's call run.
 */
package com.crittercism.app;

import android.content.Context;

public class Crittercism {

	/**
	 * Empty here, unlike the SDK, whose init starts crash reporting.
	 */
	public static void init(Context context, String appId) {
	}
}
