/*
 * Help centre response: a status code plus the HelpItemModel entries.
 */
package com.fenrinor.doubao.model;

import java.util.List;

public class HelpModel {
	public int mError;
//	mError=0返回正确
	public List<HelpItemModel>list;
}
