package com.fenrinor.doubao.model;

public class LoginModel {
	public int mError;
	public int uid;//用户id
	public String birthday;//宝宝生日
    public String last_update_time;//个人中心需要的更新时间
//	mError=0成功
//	mError=1用户未注册
//	mError=2密码为空
//	mError=3 mobile为空
//	mError=4验证码为空
//	mError=5密码不正确
//	mError=6验证码错误
}
