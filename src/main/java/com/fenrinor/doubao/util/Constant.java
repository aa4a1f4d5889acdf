/*
 * These static fields live as long as the process, and any class can read or overwrite them.
 * islogin starts false and loginModel starts null.
 */
package com.fenrinor.doubao.util;

import com.fenrinor.doubao.model.LoginModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 各页面共享的登录状态
 */
public class Constant {
	public static boolean islogin = false;
	public static LoginModel loginModel;
	/** 手机账号登录时的密码，第三方登录为空 */
	public static String password = "";
	/** 微信授权返回的code */
	public static String code = "";
	/** 待删除的收藏id */
	public static List<String> idList = new ArrayList<String>();
	/** 为true时个人中心在onResume中刷新 */
	public static boolean isRefresh = false;
}
