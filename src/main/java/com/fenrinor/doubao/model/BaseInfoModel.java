package com.fenrinor.doubao.model;

public class BaseInfoModel {
//	{
//		"mCount": "0",
//		"mError": "0",
//		"data": [
//		{
//		"month": "0.5",
//		"weight": "2.3"
//		}
//		]
//		}
	public double month;//月份
	public double weight;//体重
}
