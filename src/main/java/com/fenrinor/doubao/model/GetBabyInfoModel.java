package com.fenrinor.doubao.model;

public class GetBabyInfoModel {
	public int mError;
	//mError=0获取成功
	//mError=1宝宝信息为空
	//mError=2未修改到相应的宝宝信息
	//mError=3用户id为空
	public String birthday;///生日
	public int sex;//性别
	public int is_fitness;//是否有健康信息
	public int uid;//用户id
}
