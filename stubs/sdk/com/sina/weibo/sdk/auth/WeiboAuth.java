// Stand-in for the Weibo SDK's WeiboAuth: the app's Weibo settings and the account a test signed in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	private static String sUid;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public static void signIn(String uid) {
		sUid = uid;
	}

	public static void signOut() {
		sUid = null;
	}

	/** The signed-in account's uid, or null; read by SsoHandler. */
	public static String uid() {
		return sUid;
	}
}
