/*
 * A Cookbook list, three single Cookbook slots and a status code.
 */
package com.fenrinor.doubao.model;

import java.util.List;

public class HomePageSanCanModel {
	public List<Cookbook>list;
	public Cookbook zaodianModel;
	public Cookbook wudianModel1;
	public Cookbook wudianModel2;
	
	public int mError;//错误情况返回0 有错为1
}
