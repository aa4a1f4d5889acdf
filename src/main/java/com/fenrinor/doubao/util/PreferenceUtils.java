/*
 * Keeps the last login's account in the private "login_info" preferences file and reads it back.
 * setPreLoginModel writes all five fields in one commit. getPreLoginModel always builds a new
 * InfoModel, using empty strings and reg_type 0 for keys never written.
 */
package com.fenrinor.doubao.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrinor.doubao.model.InfoModel;

/**
 * 保存上次登录的账号
 */
public class PreferenceUtils {
	private static final String PREFERENCE_NAME = "login_info";

	public static void setPreLoginModel(Context context, InfoModel model) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("nickName", model.nickName);
		editor.putString("openid", model.openid);
		editor.putString("mobile", model.mobile);
		editor.putString("password", model.password);
		editor.putInt("reg_type", model.reg_type);
		// commit writes synchronously, so a getPreLoginModel call right after it sees the saved
		// values.
		editor.commit();
	}

	public static InfoModel getPreLoginModel(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		InfoModel model = new InfoModel();
		model.nickName = sp.getString("nickName", "");
		model.openid = sp.getString("openid", "");
		model.mobile = sp.getString("mobile", "");
		model.password = sp.getString("password", "");
		model.reg_type = sp.getInt("reg_type", 0);
		return model;
	}
}
