/*
 * Status code, a count and a list of Cookbook entries.
 */
package com.fenrinor.doubao.model;

import java.util.List;

public class SanCanModel {
	public int mError;
	public int mCount;
//	mError=0返回成功
	public List<Cookbook>list;
}
