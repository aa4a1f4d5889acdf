// Stand-in for the QQ SDK's Tencent class: QQ sign-in of the account a test signed in, Qzone share kept.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Collections;

public class Tencent {
	public static Bundle lastShare;
	private static String sOpenid;
	private static String sNickname;
	private boolean mSessionValid;

	public static void signIn(String openid, String nickname) {
		sOpenid = openid;
		sNickname = nickname;
	}

	public static void signOut() {
		sOpenid = null;
		sNickname = null;
	}

	/** The signed-in account's nickname, or null; read by UserInfo. */
	public static String nickname() {
		return sNickname;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return mSessionValid;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		if (sOpenid == null) {
			listener.onCancel();
			return;
		}
		mSessionValid = true;
		listener.onComplete(new JSONObject(Collections.singletonMap("openid", sOpenid)));
	}

	public void logout(Context context) {
		mSessionValid = false;
	}

	public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
		lastShare = params;
		activity.runOnUiThread(() -> listener.onComplete(new JSONObject()));
	}
}
