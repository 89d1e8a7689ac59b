package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's PlatformActionListener: how a Platform reports the outcome of a
 * request (here only showUser). The stand-in Platform calls these on the main thread.
 */
public interface PlatformActionListener {

	public void onComplete(Platform platform, int action, HashMap<String, Object> res);

	public void onError(Platform platform, int action, Throwable t);

	public void onCancel(Platform platform, int action);
}
