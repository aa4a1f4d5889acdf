// Stand-in for Baidu Push's PushManager: keeps the api key it was started with.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static String apiKey;

	public static void startWork(Context context, int loginType, String key) {
		apiKey = key;
	}
}
