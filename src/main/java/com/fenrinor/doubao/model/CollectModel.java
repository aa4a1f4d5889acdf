package com.fenrinor.doubao.model;

import java.util.List;

public class CollectModel {
	public int mError;
	public int mcount;
	//mError=0成功
	//mError=1菜谱id为空
	//mError=2菜谱没有收藏
	//mError=3取消收藏失败
	//mError=4收藏菜谱记录id为空
	//mError=5删除收藏记录失败
	public List<Cookbook>list;
}
