package com.fenrinor.doubao.model;

public class Cookbook {

	public String mTitle;// 标题
	public String praise;// 点赞
	public String img_path;// 图片
	public int cookbook_id; // 菜谱Id
	public String content;
	public String url;
	public int type;
	public int id;
//	"list": [
//	         {
//	         "title": "清爽凉面",
//	         "praise": "976",
//	         "content": "简单小凉菜10分钟",
//	         "img_path": "\/Uploads\/CookBook\/2014082314415363.jpg",
//			   "id": "32"
//	         },
//	         {
//	         "title": "冬瓜冷汤胡萝卜丝",
//	         "praise": "3565",
//	         "content": "简单小靓汤",
//	         "img_path": "\/Uploads\/CookBook\/2014082314415363.jpg",
//			   "id": "33"
//	         }]
//	           
//
//	           
//	           
//	"img_path": "/Uploads/CookBook/2014090201273364.jpg",
//	"cookbook_id": "37",
//	"sort": "1",
//	"content": "第一步2015"
//		},

	
	
}
