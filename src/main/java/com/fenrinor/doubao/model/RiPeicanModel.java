package com.fenrinor.doubao.model;

import java.util.List;

public class RiPeicanModel {
	public int mError;
	public int mCount;//总数
//	code=0成功，
//	code=1 page为空
	public List<Cookbook>list;
}
