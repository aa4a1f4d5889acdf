/*
 * Process-wide image store, built once from the application context. getBitmapFromCache checks a
 * memory LRU first, then a disk file named by the MD5 of the url, and promotes disk hits to
 * memory. addBitmapToCache keeps only data that decodes as a bitmap, putting it in memory and
 * writing the raw bytes to disk.
 */
package com.fenrinor.doubao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存：内存中保存最近使用的图片，磁盘中保存下载过的图片
 */
public class ImageCache {
	private static ImageCache sInstance;
	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskDir;

	private ImageCache(Context context) {
		// The budget is in bytes, one eighth of the heap limit: a 64 MB limit gives 8 MB, measured
		// against each bitmap's byte count.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		mDiskDir = new File(context.getCacheDir(), "images");
		mDiskDir.mkdirs();
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageCache(context.getApplicationContext());
		}
		return sInstance;
	}

	public Bitmap getBitmapFromCache(String url, Utils.ImageType type, boolean scale) {
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap == null) {
			File file = getDiskFile(url);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null) {
					mMemoryCache.put(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	/**
	 * 保存下载的图片数据，返回解码后的图片，数据不是图片时返回null
	 */
	public Bitmap addBitmapToCache(String url, byte[] data) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap != null) {
			mMemoryCache.put(url, bitmap);
			try {
				FileOutputStream fos = new FileOutputStream(getDiskFile(url));
				fos.write(data);
				fos.close();
			} catch (IOException e) {
				// A failed disk write is only logged; the bitmap is still returned and stays in
				// memory.
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	private File getDiskFile(String url) {
		return new File(mDiskDir, Hash.md5(url));
	}
}
