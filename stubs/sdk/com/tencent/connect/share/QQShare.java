// Stand-in for the QQ SDK's QQShare: keeps the Bundle of the last share to QQ.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

public class QQShare {
	public static final String SHARE_TO_QQ_KEY_TYPE = "type";
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "target_url";
	public static final String SHARE_TO_QQ_IMAGE_URL = "image_url";
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
	public static final int SHARE_TO_QQ_TYPE_IMAGE = 2;
	public static Bundle lastShare;

	public QQShare(Context context, QQToken token) {
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		lastShare = params;
		// This reports success at once, unlike the QQ SDK, which answers only after QQ has
		// finished the share.
		activity.runOnUiThread(() -> listener.onComplete(new JSONObject()));
	}
}
