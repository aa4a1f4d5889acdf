package com.fenrinor.doubao.model;

public class UpdateModel {
	public int mError;
//	"ErrCode": 0,
//	"ErrMsg": "Success",
//	"versionNo": "2015042802",
//	"description": "修改故障请确认",
//	"clienturl": "http://souhu.com"
	public String versionNo;//版本号
	public String description;//更新描述
	public String clienturl;//下载地址
	public String Number;//更新版本号
}
