/*
 * Height response: a status code, BaseInfoModel reference rows and HeightInfoModel points.
 */
package com.fenrinor.doubao.model;

import java.util.List;

public class HeightModel {
	public int mError;
	public List<BaseInfoModel> list;
	public List<HeightInfoModel> heightList;
}
