package com.fenrinor.doubao.model;

public class CommentModel {
	public String path;// 头像
	public String nickname;// 昵称
	public String create_time;// 发表时间
	public String mTime;//时间
	public String context;// 评论内容
	public int id;//评论ID
	public int mPraise;// 点赞
	public int is_support;//是否被赞
	public int uid;//被评者
//	{"mCount": "2","mError": "0","data"://多评论
//		[{"uid": "1","nickname": "","id": "7","context": "\u6709\u4e00\u53e5\u7ffb\u4e00\u53e5\u7684","path": "/Uploads/Avatar/1/2014072110212544.png","create_time": "2014-09-04 09:29:01","is_support": "0","is_fav_count": "0","is_support_count": "1"},
//		{"uid": "5","nickname": "","id": "5","context": "\u8bc4\u8bba1\u8bc4\u8bba1\u8bc4\u8bba1\u8bc4\u8bba1","path": "","create_time": "2014-09-01 16:02:17","is_support": "0","is_fav_count": "0","is_support_count": "0"}]}
//	单评论：{"mCount": "1","mError": "0","data":
//		[{"uid": "1","nickname": "","id": "17","context": "\u6709\u4e00\u53e5\u7ffb\u4e00\u53e5\u7684","path": "/Uploads/Avatar/1/2014072110212544.png","create_time": "2014-09-04 09:29:01","is_support": "0","is_fav_count": "0","is_support_count": "1"}]}
}
