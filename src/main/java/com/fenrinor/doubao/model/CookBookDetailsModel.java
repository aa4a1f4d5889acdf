package com.fenrinor.doubao.model;

import java.util.List;

public class CookBookDetailsModel {
//	"mError": "0",
//			"data": {
//		"img_path": "/Uploads/CookBook/2014090201275887.jpg",
//				"title": "皮蛋瘦肉粥2",
//				"description": "皮蛋瘦肉粥2",
//				"main_data": "--大米2015",
//				"other_data": "--盐2015",
//				"care_info": "--煮沸2015",
//				"remark": "备注信息，请使用冷水下米2015",
//				"id": "37",
//				"video_path": "这里可以显示视频",
//				"fav_count": "29",
//				"support_count": "2",
//				"comment_count": "9",
//				"share_count": "4",
//				"is_support": "0"
//	},
//			"list": [
//	{
//		"img_path": "/Uploads/CookBook/2014090201273364.jpg",
//			"cookbook_id": "37",
//			"sort": "1",
//			"content": "第一步2015"
//	},
//	{
//		"img_path": "/Uploads/CookBook/2014090201273364.jpg",
//			"cookbook_id": "37",
//			"sort": "2",
//			"content": "第二步2015"
//	}
//	]
//}
	public String img_path;// 图片地址
	public String title;
	public String description;
	public String main_data;// 主要原料
	public String other_data;// 其他材料
	public String care_info;// 注意事顶
	public String remark;//备注
	public String video_path;//视频地址
	
	public int id;//菜谱ID
	
	public int fav_count;//收藏数
	public int support_count;//点赞数
	public int comment_count;//评论
	public int share_count;//分享
	public int is_support;//是否支持
	public int is_fav;//是否收藏

	
	
	
	public int mError;
	//0正确返回
	//1菜谱id为空
	//2参数err
	
	public List<StepModel> list;
}
