package com.fenrinor.doubao.model;

public class HelpItemModel {
//	{"mCount": "0","mError": "0",
//		"data": [
//		{
//		"id": "1",
//		"title": "注册登陆",
//		"context": "注册登陆注册登陆注册登陆注册登陆注册登陆注册登陆注册登陆",
//		"width": "1080",
//		"height": "1920",
//		"img_path": "/Uploads/Help/1.png"
//		},
//		{
//		"id": "3",
//		"title": "注册登陆1",
//		"context": "注册登陆注册登陆注册登陆注册登陆注册登陆注册登陆注册登陆",
//		"width": "1080",
//		"height": "1920",
//		"img_path": "/Uploads/Help/1.png"
//		}
//		]
//		}
	public String title;
	public String context;
	public String img_path;
	public int id;
	public int width;
	public int height;
	
}
