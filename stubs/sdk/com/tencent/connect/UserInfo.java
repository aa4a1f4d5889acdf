// Stand-in for the QQ SDK's UserInfo: answers the nickname of the account a test signed in.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.util.Collections;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		String nickname = Tencent.nickname();
		if (nickname == null) {
			listener.onCancel();
		} else {
			listener.onComplete(new JSONObject(Collections.singletonMap("nickname", nickname)));
		}
	}
}
