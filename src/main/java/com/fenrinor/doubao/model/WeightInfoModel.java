package com.fenrinor.doubao.model;

public class WeightInfoModel {
	public double weight;//体重
	public String date;//时间
	public double range;//围度
	
}
