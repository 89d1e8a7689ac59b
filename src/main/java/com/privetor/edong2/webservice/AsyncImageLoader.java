/*
 * Gets bitmaps for a URL in three tiers: a soft-reference memory cache, a PNG named by the URL's
 * MD5 in an avatar or photo directory, and a download on a five-thread pool. A cached or local
 * image comes back at once; otherwise the call returns null and a worker downloads it, writes the
 * PNG and posts the result to the callback through a Handler. The remove methods drop the cache
 * entry and delete the file under the same MD5 key. The Handler binds to the thread that creates
 * the singleton, so getInstance must first run on a looper thread.
 */
package com.privetor.edong2.webservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import com.privetor.edong2.BaseApplication;
import com.privetor.edong2.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

	/**
	 * Lazily created singleton; getInstance does not synchronize its creation.
	 */
	private static AsyncImageLoader instance = null;
	// 软引用缓存对象
	private Map<String, SoftReference<Bitmap>> mSoftImageCache = new HashMap<String, SoftReference<Bitmap>>();
	// 强引用缓存对象
	private Map<String, Bitmap> mImageCache = new HashMap<String, Bitmap>();
	// 线程池
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(5);

	// 更新UI
	private final Handler mHandler = new Handler();

	private AsyncImageLoader() {
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	/**
	 * 取单例实体
	 */
	public static AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	/**
	 * 加载用户头像
	 * 
	 * @param imageUrl
	 *            头像的URL地址
	 */
	public Bitmap loadAvatar(final String imageUrl,
			final ImageCallback imageCallback) {
		// Both public loaders differ only in the directory passed to loadImageToSoftRef.
		String saveDir = BaseApplication.AVATAR_DIR;
		
		return loadImageToSoftRef(imageUrl, imageCallback, saveDir);
	}

	/**
	 * 加载待处理的图片（图片列表中）
	 * 
	 * @param imageUrl
	 * @param imageCallback
	 */
	public Bitmap loadImage(final String imageUrl,
			final ImageCallback imageCallback) {
	
		String saveDir = BaseApplication.PHOTO_DIR;
		
		return loadImageToSoftRef(imageUrl, imageCallback, saveDir);
	}

	/**
	 * 删除用户的头像（缓存及本地存储）
	 * 
	 * @param imageUrl
	 */
	public void removeAvatar(final String imageUrl) {

		String fileName = StringUtils.MD5(imageUrl);
		String savefile = BaseApplication.AVATAR_DIR + "/" + fileName + ".png";

		// The cache is keyed by the MD5 name, matching loadImageToSoftRef.
		mSoftImageCache.remove(fileName);
		deleteFile(new File(savefile));
	}

	/**
	 * 删除缓存中的图片及硬盘中的图片
	 * 
	 * @param imageUrl
	 */
	public void removeImage(final String imageUrl) {
		String fileName = StringUtils.MD5(imageUrl);
		String savefile = BaseApplication.PHOTO_DIR + "/" + fileName + ".png";
		mSoftImageCache.remove(fileName);
		deleteFile(new File(savefile));
	}

	private void deleteFile(File file) {
		// Files are only touched while external storage is mounted; otherwise nothing is deleted.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					// Contents are deleted first because File.delete cannot remove a non-empty
					// directory.
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i]);
					}
				}
				file.delete();
			}
		}
	}

	public Bitmap loadImageToSoftRef(final String imageUrl,
			final ImageCallback imageCallback, String saveDir) {
		if (imageUrl == null) {
			return null;
		}
		
		Bitmap bitmap = null;
		String fileName = StringUtils.MD5(imageUrl);
		// An entry can remain after the garbage collector clears its bitmap; that case falls
		// through to the disk and replaces the entry.
		if (mSoftImageCache.containsKey(fileName)
				&& mSoftImageCache.get(fileName).get() != null) {
			SoftReference<Bitmap> softReference = mSoftImageCache.get(fileName);
			bitmap = softReference.get();

		}

		// 判断本地是否有图片。没有: 开子线程来加载，加载完毕后保存到本地，并且更新UI.
		// 否则，直接保存在缓存中.
		else {
			// The disk read and decode run on the calling thread.
			bitmap = loadImage(fileName, saveDir);
			if (bitmap != null) {

				SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(
						bitmap);
				mSoftImageCache.put(fileName, softReference);
			} else {

				// In this branch the method returns null and the bitmap arrives only through the
				// callback; nothing marks a download as pending, so repeat calls before it ends
				// submit more tasks.
				mExecutorService.submit(new Runnable() {
					public void run() {
						try {
							final Bitmap decoded = loadImageFromUrlToBitmap(imageUrl);
							// The downloaded bitmap is not put in the memory cache, so the next
							// request reads it back from the saved PNG.
							saveImage(decoded, imageUrl, saveDir);

							// loadImageFromUrlToBitmap returns null on network or decode failure,
							// and then no callback is posted.
							if (decoded != null) {
								// 更新UI
								mHandler.post(new Runnable() {
									public void run() {
										imageCallback.imageLoaded(decoded,
												imageUrl);
									}
								});
							}
						} catch (Exception e) {
							// 异常,更新UI.
							mHandler.post(new Runnable() {
								public void run() {
									// Also reached when saveImage rethrows, so a downloaded bitmap
									// that failed to save is reported as null.
									imageCallback.imageLoaded(null, imageUrl);
								}
							});
							e.printStackTrace();
						}
					}
				});
			}
		}
		return bitmap;
	}

	/**
	 * 通过url从服务器下载图片。
	 * 
	 * @param url
	 */
	private Bitmap loadImageFromUrlToBitmap(String url) {
		// MalformedURLException and IOException are printed and give a null bitmap.
		if (url == null) {
			return null;
		}
		Bitmap img = null;
		try {
			URL aURL;
			aURL = new URL(url);
			if (aURL != null) {
				InputStream in = aURL.openStream();
				try {
					// decodeStream returns null when the bytes are not a decodable image.
					img = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return img;
	}

	/**
	 * 保存图片到SD卡.
	 * 
	 * @param pic
	 * @param url
	 * @param saveDir
	 * @throws Exception
	 */
	public synchronized void saveImage(Bitmap pic, String url, String saveDir)
			throws Exception {
		// Synchronized on the loader, so pool workers write files one at a time.
		if ((url == null) || (pic == null)) {
			return;
		}
		String path = saveDir; // 存储到SD卡
		String filename = StringUtils.MD5(url);

		try {
			File file = new File(path + "/" + filename + ".png");

			boolean isOn = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (isOn) {
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
				}
			}

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			try {
				// PNG is lossless, so the quality value of 100 is ignored.
				pic.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
			} finally {
				bos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;

		}

	}

	// 从本地加载图片
	private Bitmap loadImage(String fileName, String loadPath) {
		if (fileName == null) {
			return null;
		}
		Bitmap bitmap = null;
		// Here fileName is already the MD5 name.
		String path = loadPath + "/" + fileName + ".png";
		File file = new File(path);
		if (file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This pass reads only the dimensions into options; no pixels are allocated and bmp is
			// null.
			options.inJustDecodeBounds = true;
			options.inSampleSize = 1;
			Bitmap bmp = BitmapFactory.decodeFile(path, options);
			int bitmapLength = options.outWidth * options.outHeight;
			if (bitmapLength > 1024000) {
				// Example: 2000 by 1500 gives 3,000,000 pixels, 3000000 / 1024000 + 1 = 3, which
				// the decoder rounds down to a power of two, 2, decoding 1000 by 750.
				options.inSampleSize = bitmapLength / 1024000 + 1;
			}
			options.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeFile(path, options);
			if (bmp != null) {
				bitmap = bmp;
			}
		}
		return bitmap;
	}

	private Bitmap loadAvatar(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = null;
		String name = StringUtils.MD5(url);

		String path = BaseApplication.AVATAR_DIR + "/" + name;
		File file = new File(path);
		if (file.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(path, null);
			if (bmp != null) {
				bitmap = bmp;
			}
		}
		return bitmap;
	}
}
