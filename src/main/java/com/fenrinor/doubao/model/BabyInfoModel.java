package com.fenrinor.doubao.model;

public class BabyInfoModel {
	//返回值是这样的{"id":1,"uid":"5","birthday":"2014-09-01","sex":"1","is_fitness":"1"}
//	"mCount": "0",
//	"mError": "0",
//	"data": [
//	         {
//	         "id": "1",
//	         "height": "30.00",
//	         "weight": "20.00",
//	         "date": "2014-10-24 09:30:35"
//	         }
//	         ]
	public double mHeight;//身高
	public double mWeight;//体重
	public String mdata;//日期
	public String mTime;//时间
	public int id;//记录的id
}
