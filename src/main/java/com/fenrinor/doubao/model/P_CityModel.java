/*
 * Status code plus a plain list of strings for the city lookup.
 */
package com.fenrinor.doubao.model;

import java.util.List;

public class P_CityModel {
	public List<String>list;
	public int mError;
//	mError=0正确
//	mError=1未获取到城市信息
}
