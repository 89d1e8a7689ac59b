package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's QQ platform (sign-in service not served): a Platform named NAME,
 * so that ShareSDK.getPlatform(context, QQ.NAME) and PlatformDb.getPlatformNname() give "QQ".
 */
public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, NAME);
	}
}
