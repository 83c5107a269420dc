package com.umeng.analytics;

/** Stand-in for Umeng analytics' AnalyticsConfig: it reports nothing. */
public class AnalyticsConfig {
	public static void enableEncrypt(boolean encrypt) {
	}
}
