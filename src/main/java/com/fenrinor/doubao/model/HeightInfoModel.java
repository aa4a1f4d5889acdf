/*
 * One height point, holding its value, a date string and a range value.
 */
package com.fenrinor.doubao.model;

public class HeightInfoModel {
	public double height;
	public String date;//时间
	public double range;//围度
}
