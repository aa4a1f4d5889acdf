package com.fenrinor.doubao.model;

import java.util.List;

public class SearchModel {
	public int mError;
	public int mCount;
	//错误返回码
	//mError=0正确返回
	//mError=1关键字为空
	//mError=2数据错误
	public List<Cookbook>list;
	
}
