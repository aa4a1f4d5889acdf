// Stand-in for the Weibo SDK's SsoHandler: Weibo sign-in of the account a test signed in, else a cancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth auth) {
	}

	public void authorize(WeiboAuthListener listener) {
		String uid = WeiboAuth.uid();
		if (uid == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", uid);
		listener.onComplete(values);
	}

	/** authorize answers at once, so there is no activity result to take. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
