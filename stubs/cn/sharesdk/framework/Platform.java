package cn.sharesdk.framework;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for ShareSDK's Platform, one third-party account service (QQ, Wechat, SinaWeibo).
 * There is no real sign-in: showUser makes up an identity for this platform on this device
 * (user id/openId, token, nickname and avatar URL, all derived from the platform name and the
 * device's ANDROID_ID, so they are the same every time), stores it in getDb() and then calls the
 * listener's onComplete on the main thread, posted through a Handler of the main Looper, because
 * the app's listener goes straight on to start a controller request and show toasts.
 */
public class Platform {

	/** Action code passed to the listener for showUser. */
	private static final int ACTION_SHOW_USER = 1;

	private final Context mContext;
	private final String mName;
	private final PlatformDb mDb;
	private PlatformActionListener mListener;
	private boolean mSsoSetting;

	protected Platform(Context context, String name) {
		mContext = context;
		mName = name;
		mDb = new PlatformDb(name);
	}

	public PlatformDb getDb() {
		return mDb;
	}

	/** Kept only; the stand-in has no client app or web page to choose between. */
	public void SSOSetting(boolean value) {
		mSsoSetting = value;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		mListener = l;
	}

	/**
	 * Signs in (made-up identity, see the class comment) and reports the user's info. The map
	 * holds "id", "nickname" and the avatar under the key that platform's callers read:
	 * "avatar_large" for SinaWeibo, "figureurl_qq_2" for QQ, "avatar" otherwise. The account
	 * argument is ignored: it is always the device's own user.
	 */
	public void showUser(String account) {
		String device = deviceId();
		String key = mName.toLowerCase();
		String userId = key + "_" + hash(mName + ":" + device + ":user");
		String token = hash(mName + ":" + device + ":token");
		String nickname = mName + "用户" + userId.substring(userId.length() - 6);
		String avatar = "http://avatar." + key + ".example/" + userId + ".png";
		mDb.setAccount(userId, token, nickname, avatar);

		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", userId);
		res.put("nickname", nickname);
		if ("SinaWeibo".equals(mName)) {
			res.put("avatar_large", avatar);
		} else if ("QQ".equals(mName)) {
			res.put("figureurl_qq_2", avatar);
		} else {
			res.put("avatar", avatar);
		}

		final PlatformActionListener l = mListener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, ACTION_SHOW_USER, res);
			}
		});
	}

	private String deviceId() {
		String id = null;
		if (mContext != null) {
			try {
				id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (RuntimeException e) {
				id = null;
			}
		}
		if (id == null || id.length() == 0) {
			id = Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT;
		}
		return id;
	}

	private static String hash(String s) {
		return UUID.nameUUIDFromBytes(s.getBytes()).toString().replace("-", "");
	}
}
