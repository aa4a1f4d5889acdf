/*
 * Status code plus a Cookbook list for the home page recommendations.
 */
package com.fenrinor.doubao.model;

import java.util.List;

public class HomepageRecommendModel {
	public int mError;
//	返回值：
//	mError=0正确返回
	public List<Cookbook>list;
}
