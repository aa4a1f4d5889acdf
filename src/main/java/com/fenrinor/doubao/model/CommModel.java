package com.fenrinor.doubao.model;

public class CommModel {
	//0点赞成功
	//1评论添加成功
	//2无效菜谱id
	//3回复评论点赞成功
	//4回复评论添加成功
	//5无效评论id
	//6用户id为空
	public int mError;
}
