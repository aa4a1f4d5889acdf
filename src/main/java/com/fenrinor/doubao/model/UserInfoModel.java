package com.fenrinor.doubao.model;

import java.io.Serializable;

public class UserInfoModel implements Serializable {
	public int mError;//返回mError=0,1
	public int uid;//用户id
	public String mobile;//手机号
	public String nickname;//用户昵称
	public String role;//用户身份 mom人
	public String province;//用户省份
	public String city;//用户城市
	public String path;//用户头像地址
}
