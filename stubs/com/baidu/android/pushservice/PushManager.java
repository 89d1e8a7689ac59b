package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for Baidu push's PushManager (push service not served). The registration calls the
 * app makes at start-up do nothing: no channel is opened and no push ever arrives.
 */
public class PushManager {

	/** Does nothing; there is no push service to start. */
	public static void startWork(Context context, int loginType, String apiKey) {
	}

	/** Does nothing; no notification is ever built here. */
	public static void setNotificationBuilder(Context context, int id, BasicPushNotificationBuilder builder) {
	}
}
