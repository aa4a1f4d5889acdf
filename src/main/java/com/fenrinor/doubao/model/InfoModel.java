package com.fenrinor.doubao.model;

public class InfoModel {
	public String nickName;//昵称，用户名，第三方登录用到的参数
	public String openid;//第三方平台标识
	public String mobile;//注册手机号
	public String password;//密码
	public int reg_type;//注册类型 0手机注册 1微信注册
	
}
