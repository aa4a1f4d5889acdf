package com.fenrinor.doubao.model;

public class UplodModel {
	
	public int result;// 成功则值为1其他为失败
	public String path;// 图片地址
	public int mError;//错误号
}
