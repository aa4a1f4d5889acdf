/*
 * Status code plus the hot search keywords as plain strings.
 */
package com.fenrinor.doubao.model;

import java.util.List;

public class SearchHotKeyModel {
	public List<String>hotList;
	public int mError;
//	mError=0正确返回
}
