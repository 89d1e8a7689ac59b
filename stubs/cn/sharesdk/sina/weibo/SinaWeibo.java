package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's SinaWeibo platform (sign-in service not served): a Platform named NAME,
 * so that ShareSDK.getPlatform(context, SinaWeibo.NAME) and PlatformDb.getPlatformNname() give "SinaWeibo".
 */
public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME);
	}
}
