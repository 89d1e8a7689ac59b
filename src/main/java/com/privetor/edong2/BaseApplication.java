package com.privetor.edong2;

import android.app.Application;

import java.io.File;

/**
 * The application: it sets up the image cache folders.
 */
public class BaseApplication extends Application {

	public static String PHOTO_DIR;
	public static String AVATAR_DIR;
	/** The push channel id; the push stand-in never hands one on, so it stays empty. */
	public static String BAIDU_CHANNELID = "";

	@Override
	public void onCreate() {
		super.onCreate();
		File root = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		PHOTO_DIR = new File(root, "photo").getAbsolutePath();
		AVATAR_DIR = new File(root, "avatar").getAbsolutePath();
		createCacheDirs();
	}

	public static void createCacheDirs() {
		new File(PHOTO_DIR).mkdirs();
		new File(AVATAR_DIR).mkdirs();
	}

	public static void clearCache() {
		for (String dir : new String[] { PHOTO_DIR, AVATAR_DIR }) {
			File[] files = new File(dir).listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		}
	}
}
