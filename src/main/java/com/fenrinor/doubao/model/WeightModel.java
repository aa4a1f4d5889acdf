/*
 * Weight response, matching HeightModel: a status code, BaseInfoModel reference rows and
 * WeightInfoModel points.
 */
package com.fenrinor.doubao.model;

import java.util.List;

public class WeightModel {
	public int mError;
	public List<BaseInfoModel> list;
	public List<WeightInfoModel> weightList;
}
