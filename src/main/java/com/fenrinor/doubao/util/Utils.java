/*
 * Static helpers used across the screens for dialogs, server error texts, connectivity, the local
 * version, files on external storage and head images. HEAD_IMAGE_SIZE links the head-image steps.
 * photoCroped asks the crop activity for a square of that size and has it written back to the
 * source uri. SaveImageByScale shrinks a bitmap so its long side is at most that size, then saves
 * it as a JPEG.
 */
package com.fenrinor.doubao.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.fenrinor.doubao.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

	/** 本地版本号，与AndroidManifest的versionName一致 */
	private static final int[] LOCAL_VERSION = { 1, 0, 0 };
	/** 头像缩放后的最大边长 */
	private static final int HEAD_IMAGE_SIZE = 300;

	public enum ImageType {
		ImagePortrait
	}

	/**
	 * 显示加载框，由调用者关闭
	 */
	public static Dialog createProgressDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.progress_dialog);
		// Back presses cannot dismiss the dialog; only an explicit dismiss closes it.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 服务器错误码对应的提示
	 */
	public static String getErrorMessage(int error) {
		// Only codes 1 to 10 and 2001 have their own text; every other code, 0 included, falls
		// through to 未知错误.
		switch (error) {
		case 1:
			return "用户未注册";
		case 2:
			return "密码不能为空";
		case 3:
			return "手机号不能为空";
		case 4:
			return "验证码不能为空";
		case 5:
			return "密码不正确";
		case 6:
			return "验证码错误";
		case 7:
			return "该手机号已注册";
		case 8:
			return "两次输入的密码不一致";
		case 9:
			return "参数错误";
		case 10:
			return "appkey错误";
		case 2001:
			return "暂无数据";
		default:
			return "未知错误";
		}
	}

	public static boolean checkNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null and the result is false, the same as for a
		// network that exists but is not connected.
		return info != null && info.isConnected();
	}

	public static UpdateProfile getLocalVersion() {
		UpdateProfile profile = new UpdateProfile();
		// Each call copies LOCAL_VERSION into a new profile, so a caller can change the result
		// without changing the constant.
		profile.mVerMajor = LOCAL_VERSION[0];
		profile.mVerMinor = LOCAL_VERSION[1];
		profile.mVerBuild = LOCAL_VERSION[2];
		return profile;
	}

	/**
	 * 升级包下载到的文件
	 */
	public static File getLocalApkFile() {
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		return new File(dir, "doubao.apk");
	}

	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Returns null when the manifest has no meta-data block, when the key is absent, or
			// when the package lookup fails.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 按比例缩小图片并保存到sd卡，返回保存的路径，失败返回null
	 */
	public static String SaveImageByScale(Bitmap bitmap) {
		// The scale is capped at 1, so images are only ever shrunk. For example, 1200x800 gives
		// 300/1200 = 0.25 and a 300x200 result, while 200x100 keeps scale 1.
		float scale = Math.min(1f, (float) HEAD_IMAGE_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		// Math.max(1, ...) stops a very thin image from getting a zero side, which
		// createScaledBitmap would reject.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		// Every save overwrites the same doubao_head.jpg in the external storage root.
		File file = new File(dir, "doubao_head.jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect. Compression finishes before
		// recycle, so the returned bytes are complete.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * 裁剪图片，结果写回原uri，在onActivityResult的3024中读取
	 */
	public static void photoCroped(Uri uri, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", HEAD_IMAGE_SIZE);
		intent.putExtra("outputY", HEAD_IMAGE_SIZE);
		intent.putExtra("return-data", false);
		// Because return-data is false and the output goes to the input uri, the cropped image is
		// read from that uri, not from the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, 3024);
	}
}
