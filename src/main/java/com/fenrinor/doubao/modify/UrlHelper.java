/*
 * Central table of server endpoint addresses, each held as a complete literal string; nothing here
 * builds or joins paths at run time. Each constant spells out its host in full instead of being
 * built from SERVER_URL, so moving to another host means editing every line, and changing
 * SERVER_URL alone changes nothing. All members are static final strings set from literals, which
 * Java inlines into calling classes at compile time, so those classes must be recompiled after any
 * change here.
 */
package com.fenrinor.doubao.modify;

public class UrlHelper{
	/**服务器地址 */
	public static final String SERVER_URL = "http://server.example";
	/**
	 * The four test endpoints point at separate hosts and ports of their own, not at the main
	 * server used below.
	 */
	public static final String testLoginUrl = "http://203.0.113.10:8085/ysmobile/client/login.do";//登陆
	public static final String testExampReport = "http://203.0.113.10:8085/ysmobile/client/getexamreport.do";//检测报告
	/**
	 * testUrlRuhex is testUrl2 with an interface query parameter already attached, so any further
	 * parameters must be added with '&', not '?'.
	 */
	public static final String testUrl2 = "http://203.0.113.20/ruhex-assets-phpserver/api.php";//测试2 登陆
	public static final String testUrlRuhex = "http://203.0.113.20/ruhex-assets-phpserver/api.php?interface=login";//测试

	
	/**
	 * Two route styles are mixed here: some constants pass the route as an s query parameter after
	 * index.php, while others append it to the path. Extra parameters must therefore follow '&'
	 * for the first style and '?' for the second.
	 */
	public static final String mUpdateUrl="http://server.example/index.php?s=/Api/About/checkUpdate"; //检查升级
	public static final String mSearchUrl="http://server.example/index.php/Api/Cookbook/search"; //搜索
	public static final String SearchHotKeyUrl="http://server.example/index.php/Api/Cookbook/search_keys"; //热门搜索
	public static final String mdeleteCollectUrl="http://server.example/index.php/Api/Fav/del_fav"; //删除收藏
	public static final String mLoginUrl="http://server.example/index.php?s=/Api/User/login";//登陆接口
	public static final String mRegisterUrl="http://server.example/index.php?s=/Api/User/register";//注册接口
	public static final String mSendCodeUrl="http://server.example/index.php?s=/Api/User/send_code";//获取验证码接口
	public static final String mfindUserpwUrl="http://server.example/index.php?s=/Api/User/findUserPwd";//找回密码
	public static final String mChangePw="http://server.example/index.php?s=/Api/User/retakePwd";//修改密码



	public static final String mCollectListUrl="http://server.example/index.php/Api/Fav/cookbook_fav_list";//收藏菜谱列表

	public static final String mhomepageRecommendList ="http://server.example/index.php/Api/Cookbook/getIndexImageList";//首页推荐菜谱图片列表接口
	public static final String mSancanUrl ="http://server.example/index.php/Api/Cookbook/getIndexRecommendCookbookInfo";//三餐页面url接口
	public static final String mSancanLiangdianUrl="http://server.example/index.php/Api/Cookbook/combo_list_change_page";//换一组

	public static final String mRipeicanUrl="http://server.example/index.php/Api/Cookbook/combo_list_page";//日配餐
	public static final String mCookbookDetailsUrl="http://server.example/index.php/Api/Cookbook/cookbook_detail";	//菜谱详情
	/**
	 * Like, favourite and share count each use their own endpoint: favourite sits under the Fav
	 * route and the counters under the Count route.
	 */
	public static final String mCookBookPraise="http://server.example/index.php/Api/Cookbook/cookbook_support";	//赞
     public  static final String mCookBookcollect="http://server.example/index.php/Api/Fav/cookbook_fav";  //收藏

     public  static  final String   mShareCountUrl="http://server.example/index.php/Api/Count/cookbook_share";//分享计数
	/**
	 * Ad click counter, grouped with the share counter under the Count route.
	 */
	public  static final  String mAdsHitUrl="http://server.example/index.php/Api/Count/ads_hit";
	


     /**
      * Listing comments, liking a comment, and posting comments or replies each use a separate
      * Comment route.
      */
     public  static  final  String  mCommentUrl="http://server.example/index.php/Api/Comment/comment_list";//评论页面
     public  static final  String  mCommPraiseUrl="http://server.example/index.php/Api/Comment/comment_support";//评论点赞
     public  static final  String  mCommentFunctionUrl="http://server.example/index.php/Api/Comment/comment";//评论功能 包括回复
     
     /**
      * Weight and height chart data come from two endpoints on the Chart route, while the baby
      * record endpoints below sit under the User route.
      */
     public static  final String  mgetWeightURL="http://server.example/index.php/Api/Chart/getUserWeightList";//体重统计
     public static  final String  mgetHeightUrl="http://server.example/index.php/Api/Chart/getUserHeightList";//身高统计
     public static  final  String  mAuthUrl="http://server.example/index.php/Api/User/auth";//验证授权
     public  static  final String   mSaveBabyifnoUrl="http://server.example/index.php/Api/User/editBabyWeightHeight";//保存宝宝信息
     public  static  final String    mdeleteBabyifnoUrl="http://server.example/index.php/Api/User/delBabyFitnessInfo";//删除宝宝信息
     public  static  final String    mBabyInfoListUrl="http://server.example/index.php/Api/User/getBabyFitnessList";//宝宝信息列表
     public  static  final String    mGetBabtInfoUrl="http://server.example/index.php/Api/User/getUserBabyBaseInfo";//宝宝初始基本信息
     public static  final  String   mupdatbabyinfoUrl="http://server.example/index.php/Api/User/updateUserBabyBaseInfo";//保存宝宝基本信息
     public  static final  String  mhelpUrl="http://server.example/index.php/Api/About/help_list";//帮助中心
     
     
     public  static  final  String  mGetUserInfoUrl="http://server.example/index.php/Api/User/getUserInfo";//获取用户基本信息
     public  static  final String   mUpdateUserinfoUrl="http://server.example/index.php/Api/User/updateUserInfo";//更新用户基本信息
     /**
      * The avatar upload uses the query-parameter route style, unlike the user info endpoints just
      * above it.
      */
     public  static final String    mUploadUrl="http://server.example/index.php?s=/Api/User/uploadUserAvatar";//上传头像
     /**
      * This entry and the download entry end in .html, so they point at pages under the Web route.
      */
     public static final   String   mUrl="http://server.example/index.php/Api/Web/tiaokuan.html";//条款条款
     
     /**
      * 获取省市
      */
     public static final String   mGetPrivinceUrl="http://server.example/index.php/Api/Count/getProvinceCityList";
     
     public static final String   downUrl="http://server.example/index.php?s=/Api/web/download.html";//下载
     
}
