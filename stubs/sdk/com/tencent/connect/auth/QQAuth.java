// Stand-in for the QQ SDK's QQAuth: hands out the token UserInfo and QQShare are made with.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken mToken = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return mToken;
	}
}
