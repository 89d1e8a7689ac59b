/*
 * Keeps the logged-in user, an auth token and a message flag in the private "edong"
 * SharedPreferences file. The user and token are Java-serialized, Base64-encoded into strings and
 * stored under their keys, and the load methods reverse those steps. Saving null clears the entry
 * so a later load returns null. A failed load prints the error and returns null rather than
 * throwing.
 */
package com.privetor.edong2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.privetor.edong2.model.vo.UserVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Settings {
	private static final String APP = "edong";
	private static final String USER_INFO = "user_info";
	private static final String TOKEN = "token";
	private static final String MSG_SETTING = "msg_setting";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(APP, Context.MODE_PRIVATE);
	}

	public static void saveUserInfo(Context context, UserVO user) {
		try {
			if (user == null) {
				SharedPreferences.Editor editor = getPreferences(context).edit();
				// A null value passed to putString removes the key, so getString later falls back
				// to its null default.
				editor.putString(USER_INFO, null);
				// commit writes synchronously before returning, so the calling thread waits for
				// the disk.
				editor.commit();
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				// UserVO must be Serializable; otherwise NotSerializableException, an IOException,
				// is caught below and the earlier stored value stays.
				oos.writeObject(user);
				String user64 = Base64.encodeBytes( baos.toByteArray());
				SharedPreferences.Editor editor = getPreferences(context).edit();
				editor.putString(USER_INFO, user64);
				editor.commit();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static UserVO loadUserInfo(Context context) {
		UserVO user = null;
		try {
			String user64 = getPreferences(context).getString(USER_INFO, null);
			if (user64 == null) {
				return null;
			}
			byte[] deUser64 = Base64.decode(user64.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(deUser64);
			ObjectInputStream ois = new ObjectInputStream(bais);
			// Data written by an incompatible UserVO class fails here, is caught below and comes
			// back as null.
			user = (UserVO) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
	
	public static void saveToken(Context context, String token) {
		try {
			if (token == null) {
				SharedPreferences.Editor editor = getPreferences(context).edit();
				editor.putString(TOKEN, null);
				editor.commit();
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				// The token is stored as a serialized String object, not raw text, so it only
				// reads back through loadToken's matching deserialization.
				oos.writeObject(token);
				String token64 = Base64.encodeBytes( baos.toByteArray());
				SharedPreferences.Editor editor = getPreferences(context).edit();
				editor.putString(TOKEN, token64);
				editor.commit();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String loadToken(Context context) {
		String token = null;
		try {
			String token64 = getPreferences(context).getString(TOKEN, null);
			if (token64 == null) {
				return null;
			}
			byte[] tokenBytes = Base64.decode(token64.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(tokenBytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			// toString turns whatever object was stored into its string form.
			token = ois.readObject().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}
	
	public static void setMsgSetting(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(MSG_SETTING, value).commit();
	}
	
	public static boolean getMsgSetting(Context context) {
		// Returns false until setMsgSetting has been called.
		return getPreferences(context).getBoolean(MSG_SETTING, false);
	}
}
