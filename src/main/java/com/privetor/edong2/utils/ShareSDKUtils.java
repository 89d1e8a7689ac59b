package com.privetor.edong2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * 分享工具类：把标题、内容和图片交给系统的分享选择器（Intent.ACTION_SEND）。
 */
public class ShareSDKUtils {

	/**
	 * Opens the system share chooser.
	 *
	 * @param title     chooser title and subject; it also leads the shared text
	 * @param text      the shared text
	 * @param imagePath a local image file to attach; it is left out when null or when no file is
	 *                  there (for example an image that was never cached)
	 * @param url       a link added at the end of the text, or null
	 */
	public static void showShare(Context context, String title, String text, String imagePath,
			String url) {
		StringBuilder body = new StringBuilder();
		appendLine(body, title);
		appendLine(body, text);
		appendLine(body, url);

		File image = StringUtils.isEmpty(imagePath) ? null : new File(imagePath);
		if (image != null && !image.isFile()) {
			image = null;
		}

		try {
			startChooser(context, title, body.toString(), image);
		} catch (RuntimeException e) {
			// The platform may refuse a file Uri (Android 7 and later) or there may be no
			// share target for images; try again with the text alone.
			e.printStackTrace();
			try {
				if (image != null) {
					startChooser(context, title, body.toString(), null);
				} else {
					throw e;
				}
			} catch (RuntimeException e2) {
				e2.printStackTrace();
				Toast.makeText(context, "没有可用的分享方式", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static void startChooser(Context context, String title, String body, File image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (title != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TITLE, title);
		}
		intent.putExtra(Intent.EXTRA_TEXT, body);
		if (image != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		} else {
			intent.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(intent, title != null ? title : "分享");
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

	private static void appendLine(StringBuilder sb, String line) {
		if (StringUtils.isEmpty(line)) {
			return;
		}
		if (sb.length() > 0) {
			sb.append('\n');
		}
		sb.append(line);
	}
}
