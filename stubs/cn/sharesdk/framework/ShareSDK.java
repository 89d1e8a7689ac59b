package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's entry class (the third-party sign-in service, which is not served
 * here). initSDK keeps the application context and getPlatform hands out a Platform for one of
 * the three names the app uses (QQ, Wechat, SinaWeibo); any other name gives null.
 */
public class ShareSDK {

	private static Context sContext = null;

	public static void initSDK(Context context) {
		if (context != null) {
			sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	public static Platform getPlatform(Context context, String name) {
		Context ctx = context != null ? context : sContext;
		if (QQ.NAME.equals(name)) {
			return new QQ(ctx);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(ctx);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(ctx);
		}
		return null;
	}
}
