/*
 * Fetches one picture in the background through HttpUtil.get, then on the UI thread either shows
 * it or signals the handler. Paths not starting with http are joined to UrlHelper.SERVER_URL
 * first. Any failure, non-200 reply or undecodable body ends in a null result, and nothing happens
 * afterwards.
 */
package com.fenrinor.doubao.modify;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.fenrinor.doubao.solid.HttpUtil;
import com.fenrinor.doubao.util.ImageCache;
import com.fenrinor.doubao.util.Utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 下载网络图片并放入ImageCache；有Handler时完成后发送200，否则直接显示在ImageView上
 */
public class DownloadPicAsyncTask extends AsyncTask<Void, Void, Bitmap> {
	/**
	 * A shared pool of three threads, so tasks run on it download at most three pictures at once.
	 */
	public static final Executor LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(3);

	private Handler mHandler;
	private ImageView mImageView;
	private String mUrl;

	public DownloadPicAsyncTask(ImageView imageView, String url, Utils.ImageType imageType) {
		this(null, imageView, url, imageType, false);
	}

	public DownloadPicAsyncTask(Handler handler, ImageView imageView, String url, Utils.ImageType imageType, boolean syn) {
		mHandler = handler;
		mImageView = imageView;
		mUrl = url;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		String fullUrl = mUrl.startsWith("http") ? mUrl : UrlHelper.SERVER_URL + mUrl;
		try {
			HttpResponse response = HttpUtil.get(fullUrl);
			if (response.getStatusLine().getStatusCode() == 200) {
				byte[] data = EntityUtils.toByteArray(response.getEntity());
				// The cache key is mUrl, not fullUrl, so later lookups by the stored path find the
				// picture.
				return ImageCache.getInstance(mImageView.getContext()).addBitmapToCache(mUrl, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		if (mHandler == null) {
			mImageView.setImageBitmap(bitmap);
		} else {
			mHandler.sendEmptyMessage(200);
		}
	}
}
