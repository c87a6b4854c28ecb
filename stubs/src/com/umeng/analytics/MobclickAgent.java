package com.umeng.analytics;

/** Stand-in for the analytics SDK: does nothing. */
public class MobclickAgent {
	public static void openActivityDurationTrack(boolean track) {
	}
}
