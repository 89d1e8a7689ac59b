package com.baidu.android.pushservice;

/**
 * Stand-in for Baidu push's BasicPushNotificationBuilder (push service not served): keeps the
 * Notification defaults flags the app sets; the do-nothing PushManager never uses them.
 */
public class BasicPushNotificationBuilder {

	private int notificationDefaults;

	public BasicPushNotificationBuilder() {
	}

	public void setNotificationDefaults(int defaults) {
		this.notificationDefaults = defaults;
	}
}
