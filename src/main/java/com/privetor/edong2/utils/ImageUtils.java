package com.privetor.edong2.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.privetor.edong2.BaseApplication;
import com.privetor.edong2.R;

import java.io.File;
import java.io.InputStream;

/**
 * 图片工具类：选图/拍照对话框、图片压缩、淡入显示、比赛类型图标。
 *
 * The pick dialogs start the gallery with request code 1 (the picked image comes back as the
 * result intent's data) and the camera with request code 2 (the shot is written to a fixed file,
 * which the caller reads back in onActivityResult):
 * <ul>
 * <li>getSetPhotoDlg: PHOTO_DIR/temp_photo.png</li>
 * <li>getSetAvatarDlg(activity, name): AVATAR_DIR/ + Base64 of name + .png</li>
 * </ul>
 */
public class ImageUtils {

	private static final int REQUEST_PICK_IMAGE = 1;
	private static final int REQUEST_TAKE_PHOTO = 2;

	/** 拍照的临时文件名（不含扩展名），位于 PHOTO_DIR 下。 */
	private static final String TEMP_PHOTO_NAME = "temp_photo";

	private static final String[] PICK_ITEMS = { "从相册选择", "拍照" };

	/**
	 * Dialog for choosing a picture to post: gallery (request code 1) or camera (request code 2,
	 * written to PHOTO_DIR/temp_photo.png).
	 */
	public static AlertDialog getSetPhotoDlg(final Activity activity) {
		return buildPickDialog(activity, "添加图片", getTempPhotoPath());
	}

	/**
	 * Dialog for setting an avatar or logo: gallery (request code 1) or camera (request code 2).
	 * The camera writes AVATAR_DIR/&lt;Base64 of name&gt;.png, the same path the caller builds
	 * from the name when the shot comes back.
	 */
	public static AlertDialog getSetAvatarDlg(final Activity activity, String name) {
		String path = BaseApplication.AVATAR_DIR + "/" + Base64.encodeBytes(name.getBytes()) + ".png";
		return buildPickDialog(activity, "设置头像", path);
	}

	private static String getTempPhotoPath() {
		return BaseApplication.PHOTO_DIR + "/" + TEMP_PHOTO_NAME + ".png";
	}

	private static AlertDialog buildPickDialog(final Activity activity, String title,
			final String cameraPath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setItems(PICK_ITEMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == 0) {
					pickFromGallery(activity);
				} else {
					takePhoto(activity, cameraPath);
				}
			}
		});
		builder.setNegativeButton("取消", null);
		return builder.create();
	}

	private static void pickFromGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		try {
			activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
		} catch (Exception e) {
			// No gallery app installed.
			e.printStackTrace();
			Toast.makeText(activity, "无法打开相册", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removes any older shot first, so a cancelled capture cannot leave a stale picture that the
	 * caller would take for the new one.
	 */
	private static void takePhoto(Activity activity, String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		} catch (Exception e) {
			// No camera app, no camera permission, or the platform refuses a file Uri.
			e.printStackTrace();
			Toast.makeText(activity, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Decodes a picture scaled down to save memory. The source is the first one given of path (a
	 * file), data (encoded image bytes) and uri (read through the context's ContentResolver).
	 *
	 * @param size    the BitmapFactory inSampleSize: 4 keeps a quarter of the width and height
	 * @param fitSize every caller passes false, which takes size as the sample size
	 * @return the bitmap, or null when there is no source or it cannot be decoded
	 */
	public static Bitmap compressBitmap(String path, byte[] data, Context context, Uri uri,
			int size, boolean fitSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = size > 0 ? size : 1;
			return decode(path, data, context, uri, options);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	private static Bitmap decode(String path, byte[] data, Context context, Uri uri,
			BitmapFactory.Options options) throws Exception {
		if (path != null) {
			return BitmapFactory.decodeFile(path, options);
		}
		if (data != null) {
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		if (uri != null && context != null) {
			InputStream is = context.getContentResolver().openInputStream(uri);
			if (is == null) {
				return null;
			}
			try {
				return BitmapFactory.decodeStream(is, null, options);
			} finally {
				is.close();
			}
		}
		return null;
	}

	/**
	 * Shows the bitmap with a short fade in from transparent. A null bitmap leaves the view as
	 * it is.
	 */
	public static void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		if (imageView == null || bitmap == null) {
			return;
		}
		Drawable[] layers = new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
				new BitmapDrawable(imageView.getResources(), bitmap) };
		TransitionDrawable td = new TransitionDrawable(layers);
		imageView.setImageDrawable(td);
		td.startTransition(300);
	}

	/**
	 * 比赛类型对应的图标：1 to 8 give ic_match_type1 to ic_match_type8; null or any other value
	 * gives ic_match_type1.
	 */
	public static int matchTypeForIcon(Integer type) {
		if (type == null) {
			return R.drawable.ic_match_type1;
		}
		switch (type.intValue()) {
		case 2:
			return R.drawable.ic_match_type2;
		case 3:
			return R.drawable.ic_match_type3;
		case 4:
			return R.drawable.ic_match_type4;
		case 5:
			return R.drawable.ic_match_type5;
		case 6:
			return R.drawable.ic_match_type6;
		case 7:
			return R.drawable.ic_match_type7;
		case 8:
			return R.drawable.ic_match_type8;
		case 1:
		default:
			return R.drawable.ic_match_type1;
		}
	}
}
