package com.fenrinor.doubao.model;

import java.util.List;

public class BabyInfoListModel {
	public int mError;
	public int mcount;
	//mError=0已修改成功
	//mError=1宝宝id为空
	//mError=2未修改到相应的宝宝信息
	//mError=3用户id为空
	//mError=4数据错误
	public List<BabyInfoModel>list;
}
