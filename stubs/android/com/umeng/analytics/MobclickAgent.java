package com.umeng.analytics;

/** Stand-in for Umeng analytics' MobclickAgent: it reports nothing. */
public class MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void setSessionContinueMillis(long millis) {
	}
}
