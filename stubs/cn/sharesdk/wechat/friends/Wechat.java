package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's Wechat platform (sign-in service not served): a Platform named NAME,
 * so that ShareSDK.getPlatform(context, Wechat.NAME) and PlatformDb.getPlatformNname() give "Wechat".
 */
public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}
}
