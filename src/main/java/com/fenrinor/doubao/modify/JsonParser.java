/*
 * Turns JSON response strings into the app's model objects, one public method per response shape,
 * with no state shared between calls. Most methods build a fresh model, copy the optional integer
 * "error" into mError, and read the "data" payload only when that value is 0. Each known key is
 * copied into a field when present, and absent keys leave the model's own initial values. Arrays
 * become new ArrayLists in array order. A JSONException, whether from malformed text, a missing
 * required key or a value of the wrong type, is printed, and the method returns null instead of a
 * partly filled model, so callers must check for null before reading mError.
 */
package com.fenrinor.doubao.modify;

import android.text.TextUtils;

import com.fenrinor.doubao.model.BabyInfoListModel;
import com.fenrinor.doubao.model.BabyInfoModel;
import com.fenrinor.doubao.model.BaseInfoModel;
import com.fenrinor.doubao.model.CollectModel;
import com.fenrinor.doubao.model.CommModel;
import com.fenrinor.doubao.model.CommentAckModel;
import com.fenrinor.doubao.model.CommentModel;
import com.fenrinor.doubao.model.CookBookDetailsModel;
import com.fenrinor.doubao.model.Cookbook;
import com.fenrinor.doubao.model.GetBabyInfoModel;
import com.fenrinor.doubao.model.HeightInfoModel;
import com.fenrinor.doubao.model.HeightModel;
import com.fenrinor.doubao.model.HelpItemModel;
import com.fenrinor.doubao.model.HelpModel;
import com.fenrinor.doubao.model.HomePageSanCanModel;
import com.fenrinor.doubao.model.HomepageRecommendModel;
import com.fenrinor.doubao.model.LoginModel;
import com.fenrinor.doubao.model.P_CityModel;
import com.fenrinor.doubao.model.RiPeicanModel;
import com.fenrinor.doubao.model.SanCanModel;
import com.fenrinor.doubao.model.SearchHotKeyModel;
import com.fenrinor.doubao.model.SearchModel;
import com.fenrinor.doubao.model.StepModel;
import com.fenrinor.doubao.model.UpdateModel;
import com.fenrinor.doubao.model.UplodModel;
import com.fenrinor.doubao.model.UserInfoModel;
import com.fenrinor.doubao.model.WeightInfoModel;
import com.fenrinor.doubao.model.WeightModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve any number of calls, in any order, with no setup
 * between them.
 */
public class JsonParser {
	
	/**
	 * 取基本model是否请求成功
	 * @param data  
	 * @return
	 */
	public CommModel parsecommModel(String data){
		// Only the status code is taken from the body. Text that parses but has no "error" key
		// gives a model whose mError keeps CommModel's initial value.
		CommModel mCommModel = null;
		try {
			JSONObject jsonObj = new JSONObject(data);
			mCommModel = new CommModel();
			if(jsonObj.has("error")){
				mCommModel.mError = jsonObj.getInt("error");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Returning null rather than the new model lets a caller tell text that isn't JSON
			// apart from a body that reports an error code.
			mCommModel = null;
		}
		return mCommModel;
	}
	
	/**
	 * 解析搜索的热词
	 * @param data
	 * @return
	 */
	public SearchHotKeyModel parseSearchHotkeyAck(String data){
		SearchHotKeyModel mSearchHotKeyModel = null;
		try {
			JSONObject jsonoObj =new JSONObject(data);
			mSearchHotKeyModel =new SearchHotKeyModel();
			if(jsonoObj.has("error")){
				mSearchHotKeyModel.mError = jsonoObj.getInt("error");
			}
			// A non-zero error leaves hotList untouched. Unlike most methods here, a missing
			// "data" key is tolerated: it leaves hotList unset instead of making the whole result
			// null.
			if(mSearchHotKeyModel.mError == 0){
				if(jsonoObj.has("data")){
					JSONArray array = jsonoObj.getJSONArray("data");
					int size = array.length();
					// Entries without a "key" member are skipped, not added. For data
					// [{"key":"a"},{},{"key":"b"}] the list holds two names, "a" then "b".
					List<String> list = new ArrayList<String>();
					for(int i= 0; i < size; i++){
						String name = "";
						JSONObject obj = array.getJSONObject(i);
						if(obj.has("key")){
							name = obj.getString("key");
							list.add(name);
						}
					}
					mSearchHotKeyModel.hotList = list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mSearchHotKeyModel = null;
		}
		return mSearchHotKeyModel;
	}
	
	/**
	 * 上传图片
	 * @param data
	 * @return
	 */
	public UplodModel parseUplod(String data){
		// Null or empty input returns null before any parsing. No other method here checks its
		// input up front.
		if(TextUtils.isEmpty(data)){
			return null;
		}
		UplodModel mUplodModel = new UplodModel();
		try {
			// A leading byte order mark U+FEFF is removed so the text handed to JSONObject begins
			// at the JSON itself.
			if (data != null && data.startsWith("\uFEFF")) {  
				data = data.substring(1); // 脱掉BOM头  
			}  
			JSONObject jsonObj = new JSONObject(data);
			// Unlike the other parsers, "error" is required here. If it is missing, getInt throws
			// and the method returns null.
			mUplodModel.mError = jsonObj.getInt("error");
			if(mUplodModel.mError == 0){
				// Under error 0, "data" must be an object. "path" inside it is optional, and path
				// stays unset when it is absent.
				JSONObject obj = jsonObj.getJSONObject("data");
				if(obj.has("path"))
				mUplodModel.path = obj.getString("path");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mUplodModel = null;
		}
		return mUplodModel;
	}
	

	
	/**
	 * 解析登录
	 * @param data 
	 * @return
	 */
	public LoginModel parseLogin(String data){
		LoginModel mLoginModel = new LoginModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("error")){
				mLoginModel.mError = jsonObj.getInt("error");
			}
			if(mLoginModel.mError == 0){
				// Under a success code, both "data" and its integer "uid" are required, so a body
				// without them yields null. The birthday and last update time are optional
				// strings.
				JSONObject obj = jsonObj.getJSONObject("data");
				mLoginModel.uid = obj.getInt("uid");
				if(obj.has("baby_birthday")){
					mLoginModel.birthday = obj.getString("baby_birthday");
				}
				if(obj.has("last_update_time")){
					mLoginModel.last_update_time = obj.getString("last_update_time");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mLoginModel = null;
		}
		return mLoginModel;
	}


	
	/**
	 * 取个人资料
	 * @param data
	 * @return
	 */
	public UserInfoModel parsegetuserinfo(String data){
		UserInfoModel mUserInfoModel = new UserInfoModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if (jsonObj.has("error")) {
				mUserInfoModel.mError = jsonObj.getInt("error"); 
			}
			// Only "data" is required on success. Every profile field inside it is optional and
			// keeps its initial value when missing, so the returned model may be only partly
			// filled.
			if(mUserInfoModel.mError == 0){
				JSONObject obj = jsonObj.getJSONObject("data");
				if(obj.has("path")){
				mUserInfoModel.path = obj.getString("path");
				}
				if(obj.has("uid"))
				mUserInfoModel.uid = obj.getInt("uid");
				if(obj.has("nickname"))
				mUserInfoModel.nickname = obj.getString("nickname");
				if(obj.has("role")){
				mUserInfoModel.role =  obj.getString("role");
				}
				if(obj.has("province")){
				mUserInfoModel.province =  obj.getString("province");
				}
				if(obj.has("city")){
				mUserInfoModel.city =  obj.getString("city");
				}
				if(obj.has("mobile")){
				mUserInfoModel.mobile =  obj.getString("mobile");
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mUserInfoModel = null;
		}
		return mUserInfoModel;
	}

	
	
	/**
	 * 首页热门推荐
	 * @param data
	 * @return
	 */
	public HomepageRecommendModel parserecommendl(String data){
		HomepageRecommendModel mHomepageRecommendModel = new HomepageRecommendModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("error")){
				mHomepageRecommendModel.mError = jsonObj.getInt("error");
			}
			if(mHomepageRecommendModel.mError == 0){
				// Each array element becomes one Cookbook, in order. Here the recipe id comes from
				// "cookbook_id" and the separate "id" key fills cModel.id, unlike the meal parsers
				// below, which put "id" into cookbook_id.
				JSONArray objArray = jsonObj.getJSONArray("data");
				int size = objArray.length();
				List<Cookbook> list = new ArrayList<Cookbook>();
				for(int i = 0; i < size; i++){
					JSONObject obj = objArray.getJSONObject(i);
					Cookbook cModel = new Cookbook();
					if(obj.has("cookbook_id")){
						cModel.cookbook_id = obj.getInt("cookbook_id");
					}
					if(obj.has("id")){
						cModel.id = obj.getInt("id");
					}
					if(obj.has("img_path")){
						cModel.img_path = obj.getString("img_path");
					}
					if(obj.has("url")){
						cModel.url = obj.getString("url");
					}
					// Elements are added even when they carry none of the keys, so the list length
					// equals the array length.
					list.add(cModel);
				}
				mHomepageRecommendModel.list = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHomepageRecommendModel = null;
		}
		return mHomepageRecommendModel;
	}

	//解析三餐
	public HomePageSanCanModel parseSancanModel(String data){
		HomePageSanCanModel mHomePageSanCanModel = new HomePageSanCanModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("error")){
				mHomePageSanCanModel.mError = jsonObj.getInt("error");
			}
			if(mHomePageSanCanModel.mError == 0){
				// On success "data" must be an object. The snack entries fill single fields and
				// carry only an id and an image. The main meals go into a list that also has
				// title, description and support count.
				JSONObject obj = jsonObj.getJSONObject("data");
				//早点
				if(obj.has("breakfast_less_info")){
					// The snack's "id" is stored in cookbook_id, as in every Cookbook this method
					// builds. "title" and the other text keys are not read for snacks.
					JSONObject bObj  = obj.getJSONObject("breakfast_less_info");
					Cookbook bmodel = new Cookbook();
					if(bObj.has("id")){
						bmodel.cookbook_id = bObj.getInt("id");
					}
					if(bObj.has("img_path")){
						bmodel.img_path = bObj.getString("img_path");
					}
					mHomePageSanCanModel.zaodianModel = bmodel;
				}
				//午点
				if(obj.has("dinner_less_info_0")){
					// The two afternoon items come from keys ending in _0 and _1 and fill
					// wudianModel1 and wudianModel2 respectively. Either one is left unset when
					// its key is absent.
					JSONObject bObj = obj.getJSONObject("dinner_less_info_0");
					Cookbook bmodel = new Cookbook();
					if(bObj.has("id")){
						bmodel.cookbook_id = bObj.getInt("id");
					}
					if(bObj.has("img_path")){
						bmodel.img_path = bObj.getString("img_path");
					}
					mHomePageSanCanModel.wudianModel1 = bmodel;
				}
				
				if(obj.has("dinner_less_info_1")){
					JSONObject bObj = obj.getJSONObject("dinner_less_info_1");
					Cookbook bmodel = new Cookbook();
					if(bObj.has("id")){
						bmodel.cookbook_id = bObj.getInt("id");
					}
					if(bObj.has("img_path")){
						bmodel.img_path = bObj.getString("img_path");
					}
					mHomePageSanCanModel.wudianModel2 = bmodel;
				}
				
				// The list holds only the meals present, in the fixed order breakfast, lunch,
				// dinner, so its size is 0 to 3. A position therefore does not identify a meal;
				// the type field does.
				List<Cookbook> list = new ArrayList<Cookbook>();
				//早餐
				if(obj.has("breakfast_info")){
					JSONObject bObj = obj.getJSONObject("breakfast_info");
					Cookbook bmodel = new Cookbook();
					if(bObj.has("id")){
						bmodel.cookbook_id = bObj.getInt("id");
					}
					if(bObj.has("img_path")){
						bmodel.img_path = bObj.getString("img_path");
					}
					if(bObj.has("title")){
						bmodel.mTitle = bObj.getString("title");
					}
					if(bObj.has("description")){
						bmodel.content = bObj.getString("description");
					}
					if(bObj.has("support_count")){
						// support_count is stored as a string in praise here, whereas
						// parseCommentList reads the same key as an int.
						bmodel.praise = bObj.getString("support_count");
					}
					
					// The type tags which key the entry came from: 1 for breakfast_info, 2 for
					// lunch_info and 3 for dinner_info. These are the same codes
					// parseripeicanModel gives those keys.
					bmodel.type = 1;
					list.add(bmodel);
				}
				
				//午餐
				if(obj.has("lunch_info")){
					JSONObject bObj = obj.getJSONObject("lunch_info");
					Cookbook bmodel = new Cookbook();
					if(bObj.has("id")){
						bmodel.cookbook_id = bObj.getInt("id");
					}
					if(bObj.has("img_path")){
						bmodel.img_path = bObj.getString("img_path");
					}
					if(bObj.has("title")){
						bmodel.mTitle = bObj.getString("title");
					}
					if(bObj.has("description")){
						bmodel.content = bObj.getString("description");
					}
					if(bObj.has("support_count")){
						bmodel.praise = bObj.getString("support_count");
					}
					bmodel.type = 2;
					list.add(bmodel);
				}
					//晚餐
				if(obj.has("dinner_info")){
					JSONObject bObj = obj.getJSONObject("dinner_info");
					Cookbook bmodel = new Cookbook();
					if(bObj.has("id")){
						bmodel.cookbook_id = bObj.getInt("id");
					}
					if(bObj.has("img_path")){
						bmodel.img_path = bObj.getString("img_path");
					}
					if(bObj.has("title")){
						bmodel.mTitle = bObj.getString("title");
					}
					if(bObj.has("description")){
						bmodel.content = bObj.getString("description");
					}
					if(bObj.has("support_count")){
						bmodel.praise = bObj.getString("support_count");
					}
					bmodel.type = 3;
					list.add(bmodel);
				}
				
				mHomePageSanCanModel.list = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHomePageSanCanModel = null;
		}
		return mHomePageSanCanModel;
	}


	
	//解析三餐精彩亮点
	public SanCanModel parsesancanliangdian(String data){
		SanCanModel mSanCanModel =  new SanCanModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("error")){
				mSanCanModel.mError = jsonObj.getInt("error");
			}
			// page_count is read before the error check, so mCount is filled even for an error
			// response that includes it.
			if(jsonObj.has("page_count")){
				mSanCanModel.mCount = jsonObj.getInt("page_count");
			}
			
			if(mSanCanModel.mError == 0){
				// "data" is an array here. Each entry puts "id" into cookbook_id and sets no type,
				// so every Cookbook keeps its initial type value. Entries are appended even when
				// they have no known keys.
				JSONArray objArray = jsonObj.getJSONArray("data");
				int size = objArray.length();
				List<Cookbook> list = new ArrayList<Cookbook>();
				for(int i = 0; i < size; i++){ 
					JSONObject bObj = objArray.getJSONObject(i);
					Cookbook bmodel = new Cookbook();
					
					if(bObj.has("id")){
						bmodel.cookbook_id = bObj.getInt("id");
					}
					if(bObj.has("img_path")){
						bmodel.img_path = bObj.getString("img_path");
					}
					if(bObj.has("title")){
						bmodel.mTitle = bObj.getString("title");
					}
					if(bObj.has("description")){
						bmodel.content = bObj.getString("description");
					}
					if(bObj.has("support_count")){
						bmodel.praise = bObj.getString("support_count");
					}
					
					list.add(bmodel);
				}
				mSanCanModel.list = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mSanCanModel = null;
		}
		return mSanCanModel;
	}
	
	
	
	
	//解析日配餐
	public RiPeicanModel parseripeicanModel(String data){
		RiPeicanModel mRiPeicanModel = new RiPeicanModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("error")){
				mRiPeicanModel.mError = jsonObj.getInt("error");
			}
			// As in parsesancanliangdian, the page count is taken whatever the error code.
			if(jsonObj.has("page_count")){
				mRiPeicanModel.mCount = jsonObj.getInt("page_count");
			}
			if(mRiPeicanModel.mError == 0){
				// On success "data" is an object holding up to five meal entries. Each present one
				// is appended in the fixed order breakfast, morning snack, lunch, afternoon snack,
				// dinner.
				JSONObject obj =jsonObj.getJSONObject("data");
				List<Cookbook> list = new ArrayList<Cookbook>();
				//早餐
				if(obj.has("breakfast_info")){
					JSONObject bObj = obj.getJSONObject("breakfast_info");
					Cookbook bmodel = new Cookbook();
					if(bObj.has("id")){
						bmodel.cookbook_id = bObj.getInt("id");
					}
					if(bObj.has("img_path")){
						bmodel.img_path = bObj.getString("img_path");
					}
					if(bObj.has("title")){
						bmodel.mTitle = bObj.getString("title");
					}
					if(bObj.has("description")){
						bmodel.content = bObj.getString("description");
					}
					if(bObj.has("support_count")){
						bmodel.praise = bObj.getString("support_count");
					}
					
					bmodel.type = 1;
					list.add(bmodel);
				}
				//早点
				if(obj.has("breakfast_less_info")){
					JSONObject bObj = obj.getJSONObject("breakfast_less_info");
					Cookbook bmodel = new Cookbook();
					if(bObj.has("id")){
						bmodel.cookbook_id = bObj.getInt("id");
					}
					if(bObj.has("img_path")){
						bmodel.img_path = bObj.getString("img_path");
					}
					if(bObj.has("title")){
						bmodel.mTitle = bObj.getString("title");
					}
					if(bObj.has("description")){
						bmodel.content = bObj.getString("description");
					}
					if(bObj.has("support_count")){
						bmodel.praise = bObj.getString("support_count");
					}
					
					// The type codes do not follow list order. A response with all five keys
					// yields types 1, 4, 2, 5, 3, so code looking for one meal should match on
					// type rather than position.
					bmodel.type = 4;
					list.add(bmodel);
				}
				
				//午餐
				if(obj.has("lunch_info")){
					JSONObject bObj = obj.getJSONObject("lunch_info");
					Cookbook bmodel = new Cookbook();
					if(bObj.has("id")){
						bmodel.cookbook_id = bObj.getInt("id");
					}
					if(bObj.has("img_path")){
						bmodel.img_path = bObj.getString("img_path");
					}
					if(bObj.has("title")){
						bmodel.mTitle = bObj.getString("title");
					}
					if(bObj.has("description")){
						bmodel.content = bObj.getString("description");
					}
					if(bObj.has("support_count")){
						bmodel.praise = bObj.getString("support_count");
					}
					
					bmodel.type = 2;
					list.add(bmodel);
				}
				
				//午点
				if(obj.has("dinner_less_info")){
					// This key has no numeric suffix, unlike the dinner_less_info_0 and _1 keys
					// that parseSancanModel reads.
					JSONObject bObj = obj.getJSONObject("dinner_less_info");
					Cookbook bmodel = new Cookbook();
					if(bObj.has("id")){
						bmodel.cookbook_id = bObj.getInt("id");
					}
					if(bObj.has("img_path")){
						bmodel.img_path = bObj.getString("img_path");
					}
					if(bObj.has("title")){
						bmodel.mTitle = bObj.getString("title");
					}
					if(bObj.has("description")){
						bmodel.content = bObj.getString("description");
					}
					if(bObj.has("support_count")){
						bmodel.praise = bObj.getString("support_count");
					}
					
					bmodel.type = 5;
					list.add(bmodel);
				}
				
				//晚餐
				if(obj.has("dinner_info")){
					JSONObject bObj = obj.getJSONObject("dinner_info");
					Cookbook bmodel = new Cookbook();
					if(bObj.has("id")){
						bmodel.cookbook_id = bObj.getInt("id");
					}
					if(bObj.has("img_path")){
						bmodel.img_path = bObj.getString("img_path");
					}
					if(bObj.has("title")){
						bmodel.mTitle = bObj.getString("title");
					}
					if(bObj.has("description")){
						bmodel.content = bObj.getString("description");
					}
					if(bObj.has("support_count")){
						bmodel.praise = bObj.getString("support_count");
					}
					bmodel.type = 3;
					list.add(bmodel);
				}
				mRiPeicanModel.list = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mRiPeicanModel = null;
		}
		return mRiPeicanModel;
	}
	
	//解析 菜谱详情
	public CookBookDetailsModel parseCookBookDetails(String data){
		CookBookDetailsModel mCookBookDetailsModel = new CookBookDetailsModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("error")){
				mCookBookDetailsModel.mError = jsonObj.getInt("error");
			}
			// Only "data" is required on success. Each scalar field inside it is optional and is
			// copied only when present.
			if(mCookBookDetailsModel.mError == 0){
				JSONObject mJsonObject = jsonObj.getJSONObject("data");
				if(mJsonObject.has("id"))
					mCookBookDetailsModel.id = mJsonObject.getInt("id");
				if(mJsonObject.has("img_path"))
					mCookBookDetailsModel.img_path = mJsonObject.getString("img_path");
				if(mJsonObject.has("video_path"))
					mCookBookDetailsModel.video_path = mJsonObject.getString("video_path");
				if(mJsonObject.has("title"))
					mCookBookDetailsModel.title = mJsonObject.getString("title");
				if(mJsonObject.has("description"))
					mCookBookDetailsModel.description = mJsonObject.getString("description");
				// The counters and the is_fav and is_support flags are read with getInt. A value
				// that cannot be converted to an int throws, and the whole result becomes null.
				if(mJsonObject.has("support_count"))
					mCookBookDetailsModel.support_count = mJsonObject.getInt("support_count");
				if(mJsonObject.has("fav_count"))
					mCookBookDetailsModel.fav_count = mJsonObject.getInt("fav_count");
				if(mJsonObject.has("share_count"))
					mCookBookDetailsModel.share_count = mJsonObject.getInt("share_count");
				if(mJsonObject.has("comment_count"))
					mCookBookDetailsModel.comment_count = mJsonObject.getInt("comment_count");
				if(mJsonObject.has("is_fav"))
					mCookBookDetailsModel.is_fav = mJsonObject.getInt("is_fav");
				if(mJsonObject.has("is_support"))	
					mCookBookDetailsModel.is_support = mJsonObject.getInt("is_support");
				if(mJsonObject.has("main_data"))
					mCookBookDetailsModel.main_data = mJsonObject.getString("main_data");
				if(mJsonObject.has("other_data"))
					mCookBookDetailsModel.other_data = mJsonObject.getString("other_data");
				if(mJsonObject.has("remark"))
					mCookBookDetailsModel.remark = mJsonObject.getString("remark");
				if(mJsonObject.has("care_info"))
					mCookBookDetailsModel.care_info = mJsonObject.getString("care_info");
				// Steps keep the array order. sort is stored as a string and is not used to
				// reorder them.
				if(mJsonObject.has("step_list")){
					JSONArray stepArray = mJsonObject.getJSONArray("step_list");
					int size = stepArray.length();
					List<StepModel> list = new ArrayList<StepModel>();
					for(int i = 0; i < size;i++){
						StepModel smodel =new StepModel();
						JSONObject sobj = stepArray.getJSONObject(i);
						if(sobj.has("id")){
							smodel.id = sobj.getInt("id");
						}
						if(sobj.has("img_path")){
							smodel.img_path = sobj.getString("img_path");
						}
						if(sobj.has("sort")){
							smodel.sort = sobj.getString("sort");
						}
						// The step text is read from the key "context" and stored in mContent.
						if(sobj.has("context")){
							smodel.mContent = sobj.getString("context");
						}
						list.add(smodel);
					}
					// When step_list is absent, list keeps the model's initial value instead of
					// becoming an empty list.
					mCookBookDetailsModel.list = list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCookBookDetailsModel = null;
		}
		return mCookBookDetailsModel;
	}



	

	//取评论列表
	public CommentAckModel parseCommentList(String data){
		CommentAckModel mCommentAckModel = new CommentAckModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("error")){
				mCommentAckModel.mError = jsonObj.getInt("error");
			}
			if(mCommentAckModel.mError == 0){
				// On success "data" must be an array, even an empty one. Otherwise getJSONArray
				// throws and the result is null.
				JSONArray objArray = jsonObj.getJSONArray("data");
				int size = objArray.length();
				List<CommentModel> list = new ArrayList<CommentModel>();
				for(int i = 0; i < size; i++){
					CommentModel cModel = new CommentModel();
					JSONObject obj = objArray.getJSONObject(i);
					if(obj.has("id")){
						cModel.id = obj.getInt("id");
					}
					if(obj.has("uid")){
						cModel.uid = obj.getInt("uid");
					}
					if(obj.has("nickname")){
						cModel.nickname = obj.getString("nickname");
					}
					if(obj.has("path")){
						cModel.path = obj.getString("path");
					}
					if(obj.has("context")){
						cModel.context = obj.getString("context");
					}
					if(obj.has("support_count")){
						// support_count is an int here, stored in mPraise, and is_support is read
						// as an int flag.
						cModel.mPraise = obj.getInt("support_count");
					}
					if(obj.has("is_support")){
						cModel.is_support = obj.getInt("is_support");
					}
					if(obj.has("create_time")){
						cModel.create_time = obj.getString("create_time");
					}
					list.add(cModel);
				}
				// page_count is read only on success and only after the loop. An error response
				// therefore leaves mCount at its initial value.
				if(jsonObj.has("page_count")){
					mCommentAckModel.mCount = jsonObj.getInt("page_count");
				}
				mCommentAckModel.list = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCommentAckModel = null;
		}
		return mCommentAckModel;
	} 
	
	

	

	/**
	 * 取宝宝信息
	 * @param data
	 * @return
	 */
	public GetBabyInfoModel parsebabyinfo(String data){
		GetBabyInfoModel mGetBabyInfoModel = new GetBabyInfoModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("error")){
				mGetBabyInfoModel.mError = jsonObj.getInt("error");
			}
			if(mGetBabyInfoModel.mError == 0){
				// Every field inside "data" is optional. baby_sex and is_fitness are integers, so
				// a non-numeric value makes the method return null.
				JSONObject obj = jsonObj.getJSONObject("data");
				if(obj.has("uid")){
					mGetBabyInfoModel.uid = obj.getInt("uid");
				}
				if(obj.has("baby_birthday")){
					mGetBabyInfoModel.birthday = obj.getString("baby_birthday");
				}
				if(obj.has("baby_sex")){
					mGetBabyInfoModel.sex = obj.getInt("baby_sex");
				}
				if(obj.has("is_fitness")){
					mGetBabyInfoModel.is_fitness = obj.getInt("is_fitness");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mGetBabyInfoModel = null;
		}
		return mGetBabyInfoModel;
	}



	
	/**
	 * 体重和身高的列表
	 * @param data
	 * @return
	 */
	public BabyInfoListModel parsebabyinfolist(String data){
		BabyInfoListModel mBabyInfoListModel = new BabyInfoListModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("error")){
				mBabyInfoListModel.mError = jsonObj.getInt("error");
			}
			if(mBabyInfoListModel.mError == 0){
				JSONArray objArray = jsonObj.getJSONArray("data");
				int size = objArray.length();
				List<BabyInfoModel> list = new ArrayList<BabyInfoModel>();
				for(int i = 0; i < size; i++){
					JSONObject obj = objArray.getJSONObject(i);
					BabyInfoModel cmodel = new BabyInfoModel();
					if(obj.has("id")){
						cmodel.id = obj.getInt("id");
					}
					if(obj.has("date")){
						cmodel.mTime = obj.getString("date");
					}
					// weight and height are read as doubles, so whole and decimal numbers are both
					// accepted. For {"weight":9,"height":72.5}, mWeight becomes 9.0 and mHeight
					// 72.5.
					if(obj.has("weight")){
						cmodel.mWeight = obj.getDouble("weight");
					}
					if(obj.has("height")){
						cmodel.mHeight = obj.getDouble("height");
					}
					if(obj.has("age")){
						// The "age" value is stored in mdata, a field separate from the date
						// string kept in mTime.
						cmodel.mdata = obj.getString("age");
					}
					
					list.add(cmodel);
				}
				mBabyInfoListModel.list = list;
				
				// The page count is set after the list and only under a success code.
				if(jsonObj.has("page_count")){
					mBabyInfoListModel.mcount = jsonObj.getInt("page_count");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mBabyInfoListModel = null;
		}
		return mBabyInfoListModel;
	}



	
	/**
	 * 获取开通城市列表
	 * @param data
	 * @return
	 */
	public P_CityModel parsepcList(String data){
		P_CityModel mP_CityModel = new P_CityModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("error")){
				mP_CityModel.mError = jsonObj.getInt("error");
			}
			if(mP_CityModel.mError == 0){
				// Here "data" is an array of plain values rather than objects. Each element is
				// cast to String and appended in order, so ["a","b"] yields a two-item list.
				JSONArray objarray = jsonObj.getJSONArray("data");
				List<String> list = new ArrayList<String>();
				int size = objarray.length();
				for(int i = 0; i < size; i++){
					String str ;
					str = (String) objarray.get(i);
					
					list.add(str);
				}
				mP_CityModel.list = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mP_CityModel = null;
		}
		return mP_CityModel;
	}



	


	/**
	 * 取收藏列表
	 * @param data
	 * @return
	 */
	public CollectModel parsecollectList(String data){
		CollectModel mCollectModel = new CollectModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("error")){
				mCollectModel.mError = jsonObj.getInt("error");
			}
			if(mCollectModel.mError == 0){
				JSONArray objarray = jsonObj.getJSONArray("data");
				int size = objarray.length();
				List<Cookbook> list = new ArrayList<Cookbook>();
				for(int i = 0 ; i < size; i++){
					JSONObject obj = objarray.getJSONObject(i);
					Cookbook cmodel = new Cookbook();
					// As in parserecommendl, the recipe id comes from "cookbook_id" and "id" fills
					// the separate id field. No image path is read for collected items.
					if(obj.has("cookbook_id")){
						cmodel.cookbook_id = obj.getInt("cookbook_id");
					}
					if(obj.has("id")){
						cmodel.id = obj.getInt("id");
					}
					if(obj.has("title")){
						cmodel.mTitle = obj.getString("title");
					}
					if(obj.has("description")){
						cmodel.content = obj.getString("description");
					}
					
					list.add(cmodel);
				}
				
				// The page count is read only after a successful list parse, so it stays at its
				// initial value when error is non-zero.
				if(jsonObj.has("page_count")){
					mCollectModel.mcount = jsonObj.getInt("page_count");
				}
				mCollectModel.list = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCollectModel = null;
		}
		return mCollectModel;
	}



	

	
	
	/**
	 * 取帮助列表
	 * @param data
	 * @return
	 */
	public HelpModel parsehelpList(String data){
		HelpModel mHelpModel = new HelpModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("error")){
				mHelpModel.mError = jsonObj.getInt("error");
			}
			if(mHelpModel.mError == 0){
				JSONArray array = jsonObj.getJSONArray("data");
				int size = array.length();
				List<HelpItemModel> list = new ArrayList<HelpItemModel>();
				for(int i = 0 ; i < size; i++){
					HelpItemModel cmodel = new HelpItemModel();
					JSONObject obj = array.getJSONObject(i);
					if(obj.has("id")){
						cmodel.id = obj.getInt("id");
					}
					if(obj.has("img_path")){
						cmodel.img_path = obj.getString("img_path");
					}
					if(obj.has("title")){
						cmodel.title = obj.getString("title");
					}
					if(obj.has("context")){
						cmodel.context = obj.getString("context");
					}
					// height and width are ints and are read only when present, so an entry
					// without them keeps HelpItemModel's initial values.
					if(obj.has("height")){
						cmodel.height = obj.getInt("height");
					}
					if(obj.has("width")){
						cmodel.width = obj.getInt("width");
					}
					list.add(cmodel);
				}
				mHelpModel.list = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHelpModel = null;
		}
		return mHelpModel;
	}


	
	
	
	/**
	 * Reads update info without looking at the error code. "data" is parsed whenever it is
	 * present, so version, phone, path and description can be filled even when mError is non-zero.
	 * A missing "data" key leaves them unset instead of failing. "phone" lands in Number and
	 * "path" in clienturl.
	 */
	public UpdateModel parseUpdateAck(String data){
		UpdateModel mUpdateModel = new UpdateModel();
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(data);
			if(jsonobj.has("error"))
				mUpdateModel.mError =jsonobj.getInt("error");
			if(jsonobj.has("data")){
				JSONObject obj = jsonobj.getJSONObject("data");
				if(obj.has("version"))
					mUpdateModel.versionNo = obj.getString("version");
				if(obj.has("phone"))
					mUpdateModel.Number = obj.getString("phone");
				if(obj.has("path"))
					mUpdateModel.clienturl = obj.getString("path");
				if(obj.has("description"))
					mUpdateModel.description = obj.getString("description");
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mUpdateModel = null;
		}
		return mUpdateModel;
	}
	
	
	/**
	 * 搜索列表
	 * @param data
	 * @return
	 */
	public SearchModel parsesearList(String data){
		SearchModel mSearchModel = new SearchModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("error")){
				mSearchModel.mError = jsonObj.getInt("error");
			}
			if(mSearchModel.mError==0){
				JSONArray objarray = jsonObj.getJSONArray("data");
				int size = objarray.length();
				List<Cookbook> list = new ArrayList<Cookbook>();
				for(int i = 0 ;i < size; i++){
					JSONObject obj = objarray.getJSONObject(i);
					Cookbook cmodel = new Cookbook();
					// Search hits store "id" in cookbook_id and carry only a title and
					// description, with no image path or type.
					if(obj.has("id")){
						cmodel.cookbook_id = obj.getInt("id");
					}
					if(obj.has("title")){
						cmodel.mTitle = obj.getString("title");
					}
					if(obj.has("description")){
						cmodel.content = obj.getString("description");
					}
					list.add(cmodel);
				}
				// As in the other paged lists, page_count is read only on success, after the
				// entries.
				if(jsonObj.has("page_count")){
					mSearchModel.mCount = jsonObj.getInt("page_count");
				}
				mSearchModel.list = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mSearchModel = null;
		}
		return mSearchModel;
	}



	
	/**
	 * 取身高
	 * @param data
	 * @return
	 */
	public HeightModel parsegetHeight(String data){
		HeightModel mHeightModel = new HeightModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("error")){
				mHeightModel.mError = jsonObj.getInt("error");
			}
			if(mHeightModel.mError==0){
				// "data" must be an object. base_info and height_info are both optional arrays, so
				// either list may stay at its initial value.
				JSONObject obj = jsonObj.getJSONObject("data");
				if(obj.has("base_info")){
					JSONArray baseArray = obj.getJSONArray("base_info");
					int size = baseArray.length();
					List<BaseInfoModel> baseList = new ArrayList<BaseInfoModel>();
					for(int i = 0;i < size; i++){
						JSONObject baseObj = baseArray.getJSONObject(i);
						// Each base_info entry becomes a BaseInfoModel in array order, with month
						// read as a double.
						BaseInfoModel bModel = new BaseInfoModel();
						
						if(baseObj.has("month")){
							bModel.month = baseObj.getDouble("month");
						}
						if(baseObj.has("weight")){
							bModel.weight = baseObj.getDouble("weight");
						}
						if(baseObj.has("height")){
							bModel.weight = baseObj.getDouble("height");
						}
						baseList.add(bModel);
					}
					mHeightModel.list = baseList;
				}
				if(obj.has("height_info"))
				{
					JSONArray hArray = obj.getJSONArray("height_info");
					int size = hArray.length();
					List<HeightInfoModel> hList = new ArrayList<HeightInfoModel>();
					for(int i =  0 ; i < size; i++){
						JSONObject hobj = hArray.getJSONObject(i);
						HeightInfoModel hmodel = new HeightInfoModel();
						// Each height_info entry yields a HeightInfoModel with range and height as
						// doubles and date as a string, kept in array order.
						if(hobj.has("range")){
							hmodel.range = hobj.getDouble("range");
						}
						if(hobj.has("date")){
							hmodel.date = hobj.getString("date");
						}
						if(hobj.has("height")){
							hmodel.height = hobj.getDouble("height");
						}
						hList.add(hmodel);
					}
					mHeightModel.heightList = hList;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHeightModel = null;
		}
		return mHeightModel;
	}



	
	/**
	 * 取体重
	 * @param data
	 * @return
	 */
	public WeightModel parsegetweight(String data){
		WeightModel mWeightModel = new WeightModel();
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("error")){
				mWeightModel.mError = jsonObj.getInt("error");
			}
			if(mWeightModel.mError==0){
				// Follows the same shape as parsegetHeight, with weight_info in place of
				// height_info. Base entries are read for month and weight only.
				JSONObject obj = jsonObj.getJSONObject("data");
				if(obj.has("base_info")){
					JSONArray baseArray = obj.getJSONArray("base_info");
					int size = baseArray.length();
					List<BaseInfoModel> baseList = new ArrayList<BaseInfoModel>();
					for(int i = 0;i < size; i++){
						JSONObject baseObj = baseArray.getJSONObject(i);
						BaseInfoModel bModel = new BaseInfoModel();
						
						if(baseObj.has("month")){
							bModel.month = baseObj.getDouble("month");
						}
						if(baseObj.has("weight")){
							bModel.weight = baseObj.getDouble("weight");
						}
						baseList.add(bModel);
					}
					mWeightModel.list = baseList;
				}
				if(obj.has("weight_info"))
				{
					JSONArray hArray = obj.getJSONArray("weight_info");
					int size = hArray.length();
					List<WeightInfoModel> hList = new ArrayList<WeightInfoModel>();
					for(int i =  0 ; i < size; i++){
						JSONObject hobj = hArray.getJSONObject(i);
						WeightInfoModel hmodel = new WeightInfoModel();
						// range and weight are doubles, so integer values such as 9 are stored as
						// 9.0. date is kept as the raw string.
						if(hobj.has("range")){
							hmodel.range = hobj.getDouble("range");
						}
						if(hobj.has("date")){
							hmodel.date = hobj.getString("date");
						}
						if(hobj.has("weight")){
							hmodel.weight = hobj.getDouble("weight");
						}
						hList.add(hmodel);
					}
					mWeightModel.weightList = hList;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mWeightModel = null;
		}
		return mWeightModel;
	}
	
}
