package com.fenrinor.doubao.model;

public class StepModel {
	public String img_path;//图片
	public int id;//步骤id
	public String mContent;//步骤描述
	public String sort;//排序号
}
