/*
 * Wraps the app's server API in one shared object. Most public methods follow the same steps:
 * build a list of form fields, add an appkey derived from the request URL, post it through
 * HttpUtil.getInfoByPost, and pass the reply string to a new JsonParser. The parsed model goes
 * back to the caller. These calls block the calling thread until the reply arrives, and the only
 * field is the shared instance. Image loading is handed to DownloadPicAsyncTask and file upload to
 * UploadFile. downloadApk streams an HTTP body to a file and reports the outcome as an error code.
 * checkResultString and sendErrMessageToUi vet a raw reply and report failures to a UI Handler as
 * message code 0.
 */
package com.fenrinor.doubao.modify;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.fenrinor.doubao.model.BabyInfoListModel;
import com.fenrinor.doubao.model.CollectModel;
import com.fenrinor.doubao.model.CommModel;
import com.fenrinor.doubao.model.CommentAckModel;
import com.fenrinor.doubao.model.CookBookDetailsModel;
import com.fenrinor.doubao.model.GetBabyInfoModel;
import com.fenrinor.doubao.model.HeightModel;
import com.fenrinor.doubao.model.HelpModel;
import com.fenrinor.doubao.model.HomePageSanCanModel;
import com.fenrinor.doubao.model.HomepageRecommendModel;
import com.fenrinor.doubao.model.LoginModel;
import com.fenrinor.doubao.model.P_CityModel;
import com.fenrinor.doubao.model.RiPeicanModel;
import com.fenrinor.doubao.model.SanCanModel;
import com.fenrinor.doubao.model.SearchHotKeyModel;
import com.fenrinor.doubao.model.SearchModel;
import com.fenrinor.doubao.model.UpdateModel;
import com.fenrinor.doubao.model.UplodModel;
import com.fenrinor.doubao.model.UserInfoModel;
import com.fenrinor.doubao.model.WeightModel;
import com.fenrinor.doubao.solid.HttpUtil;
import com.fenrinor.doubao.solid.Utility;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.Hash;
import com.fenrinor.doubao.util.UploadFile;
import com.fenrinor.doubao.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 核心类
 * 提供下载/获取数据的接口
 */
public class Core {

	/**
	 * The one shared instance. getInstance creates it on the first call and returns it on every
	 * later call. The private constructor makes getInstance the only way to get a Core.
	 */
	private static Core sCoreInstance;

	/**
	 * Creates the instance only when the field is still null, so every call after the first
	 * returns the same object.
	 */
	public static Core getInstance() {
		if (sCoreInstance == null) {
			sCoreInstance = new Core();
		}
		return sCoreInstance;
	}
	
	/**
	 * Private, so nothing outside this class can create a second Core.
	 */
	private Core() {}
	
	/**
	 * Sends errMsg to the handler as a Message with what set to 0, and the handler receives it on
	 * its own looper thread. The handler must not be null, because sendMessage is called on it
	 * directly.
	 */
	protected void sendErrMessageToUi(String errMsg, Handler handler) {
		Message msg = new Message();
		msg.what = 0;	// 0 for error information.
		msg.obj = errMsg;
		handler.sendMessage(msg);
	}

	/**
	 * Returns true when resultString holds a brace-delimited block that Utility.isJson accepts.
	 * Otherwise it sends the first failure text to uiHandler through sendErrMessageToUi and
	 * returns false, so a handler is needed only on the failure path.
	 */
	protected boolean checkResultString(String resultString, Handler uiHandler) {
		String errInfo = null;
		// The do-while(false) runs once, so each failed check can break straight to the single
		// reporting step below with errInfo holding the reason.
		do {
			if (resultString == null) {
				errInfo = "Empty result received.";
				break;
			}

			String jsonString = null;
			try {
				// Keeps only the text from the first "{" to the last "}". For example, for
				// abc{"a":1}xyz, idx is 3 and last is 9, so substring(3, 10) yields {"a":1} and
				// any surrounding noise is dropped.
				int idx = resultString.indexOf("{");
				int last = resultString.lastIndexOf("}");
				jsonString = resultString.substring(idx, last + 1);
			} catch (Exception e) {
				errInfo = "Invalid json string-err-1.";
				break;
			}
			
			// The trimmed text can still fail here, for example when the braces match but the
			// content between them is not valid JSON.
			if (!Utility.isJson(jsonString)) {
				errInfo = "Invalid json string-err-2.";
				break;
			}
				
		} while (false);
		// errInfo stays null only when every check above passed.
		if (errInfo == null) {
			return true;
		} else {
			sendErrMessageToUi(errInfo, uiHandler);
			return false;
		}
	}
	
	/**
	 * Loads the image at url into icon on a background DownloadPicAsyncTask. It runs on the task's
	 * LIMITED_TASK_EXECUTOR, not the default serial executor, and returns at once.
	 */
	public void setNetworkImage(ImageView icon, String url, Utils.ImageType imgType) {
		DownloadPicAsyncTask asyncTask = new DownloadPicAsyncTask(icon, url, imgType);
		asyncTask.executeOnExecutor(DownloadPicAsyncTask.LIMITED_TASK_EXECUTOR);
	}
	
	/**
	 * Same as the overload above, but also passes uiHandler and the syn flag to the task, which is
	 * started on the same limited executor.
	 */
	public void setNetworkImage(Handler uiHandler, ImageView icon, String url, Utils.ImageType imgType, boolean syn) {
		DownloadPicAsyncTask asyncTask = new DownloadPicAsyncTask(uiHandler, icon, url, imgType, syn);
		asyncTask.executeOnExecutor(DownloadPicAsyncTask.LIMITED_TASK_EXECUTOR);
	}
	
	/**
	 * Downloads url_str with a GET request and writes the body to savePath. The result is reported
	 * in mError: 0 when the whole body was written, 401 when the status is not 200 or there is no
	 * entity or content stream, and 501 when any exception is thrown.
	 */
	public CommModel downloadApk(String url_str, String savePath) {
		CommModel ack = new CommModel();
		try {
			// Preset so that each early exit below that is not an exception leaves 401 in place.
			ack.mError = 401;	// init error value.
			HttpResponse response = HttpUtil.get(url_str);
			// Only an exact 200 status proceeds. Any other code, including other 2xx codes, falls
			// through with 401.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream is = entity.getContent();
					if (is != null) {
						// A FileOutputStream built from a File replaces any existing content at
						// savePath, and the file is created if it does not exist.
						File file = new File(savePath);
						// Both streams are closed, also when reading or writing fails midway.
						try (FileOutputStream fos = new FileOutputStream(file);
								BufferedInputStream bis = new BufferedInputStream(is)) {
							// Copies in chunks of up to 4096 bytes. read returns how many bytes it
							// filled, so only len bytes of each chunk are written. For example, a
							// 10000-byte body is written as 4096, 4096 and 1808.
							byte[] buffer = new byte[4096];
							int len = 0;
							while ((len = bis.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
							}
							fos.flush();
						}
						// Set only after the copy loop ends and both streams have closed without
						// throwing.
						ack.mError = 0;
						return ack;
					}
				}
			}
		} catch (Exception e) {
			// Catches failures from the request, the stream copy and the automatic closes alike. A
			// null response from HttpUtil.get also lands here as a NullPointerException.
			ack.mError = 501;
		}
		return ack;
	}
	
	/**
	 * Hands the local file path and uid to UploadFile.uploadFile, then parses its reply string
	 * with parseUplod. Unlike the methods below, no appkey is added here.
	 */
	public UplodModel upload(String file,int uid)
	{
		UploadFile uplod=new UploadFile();
		String str=uplod.uploadFile(file, uid);
		JsonParser jp=new JsonParser();
		UplodModel rs=jp.parseUplod(str);
		return rs;
	}
	
	/**
	 * Registers an account by posting username, both password entries, device_type, reg_type and
	 * appkey. The reply is parsed into a CommModel.
	 */
	public CommModel register(String mobile,String password1,String password2,int regtype)
	{
		String surl="https://api.example/index.php?s=/Api/User/register";
		// Every request method builds its appkey the same way: md5(md5(url) + "_" + secret
		// constant). The key depends on the exact surl string, so editing a URL changes its key as
		// well.
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("username",mobile));
		urlParameters.add(new BasicNameValuePair("password1",password1));
		urlParameters.add(new BasicNameValuePair("password2",password2));
		// device_type is sent as the fixed text "1".
		urlParameters.add(new BasicNameValuePair("device_type","1"));
		// Converts the int to its decimal text through StringBuilder, so a regtype of 2 is sent as
		// "2". The later methods convert their int fields the same way.
		urlParameters.add(new BasicNameValuePair("reg_type",new StringBuilder().append(regtype).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommModel rs=jp.parsecommModel(result);
		return rs;
	}
	
	/**
	 * Logs in by posting the mobile number as username, the password and the appkey. The reply is
	 * parsed into a LoginModel.
	 */
	public LoginModel login(String mobile,String password)
	{
		// Stores the password in Constant before the request is sent, so it is kept whether or not
		// the login succeeds.
		Constant.password = password;
		String surl="https://api.example/index.php?s=/Api/User/login";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("username", mobile)); 
		urlParameters.add(new BasicNameValuePair("password", password));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		LoginModel rs=jp.parseLogin(result);
		return rs;
	}
	
	/**
	 * Asks the server to send a code to mobile, with device_type fixed at "1". Its reply uses the
	 * shared CommModel parser.
	 */
	public CommModel sendCode(String mobile)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php?s=/Api/User/send_code";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("mobile", mobile));
		urlParameters.add(new BasicNameValuePair("device_type","1"));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommModel rs=jp.parsecommModel(result);
		return rs;
	}
	
	/**
	 * Resets a password by posting the mobile number, both new password entries and the received
	 * code, along with the appkey.
	 */
	public CommModel findPw(String mobile,String pw1,String pw2,String code)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="https://api.example/index.php?s=/Api/User/findUserPwd";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("mobile",mobile));
		urlParameters.add(new BasicNameValuePair("password1", pw1));
		urlParameters.add(new BasicNameValuePair("password2", pw2));
		urlParameters.add(new BasicNameValuePair("code", code));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommModel rs=jp.parsecommModel(result);
		return rs;
	}
	
	/**
	 * Fetches a user's profile by uid. The result is parsed with parsegetuserinfo into a
	 * UserInfoModel.
	 */
	public UserInfoModel getUserInfo(int uid)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/User/getUserInfo";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		
		JsonParser jp=new JsonParser();
		UserInfoModel rs=jp.parsegetuserinfo(result);
		return rs;
	}
	/**
	 * Posts every profile field in one request (mobile, uid, path, nickname, role, province,
	 * city). String arguments go into the list as given, and the appkey is added last.
	 */
	public CommModel updateUserinfo(int uid,String nickname,String role,String province,String city,String path,String mobile)
	{
		String surl="http://api.example/index.php/Api/User/updateUserInfo";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("mobile",mobile));
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("path",path));
		urlParameters.add(new BasicNameValuePair("nickname",nickname));
		urlParameters.add(new BasicNameValuePair("role",role));
		urlParameters.add(new BasicNameValuePair("province",province));
		urlParameters.add(new BasicNameValuePair("city",city));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommModel rs=jp.parsecommModel(result);
		return rs;
	}
	
	/**
	 * Requests the home page image list, sending width and height as decimal text. The result is
	 * parsed into a HomepageRecommendModel.
	 */
	public HomepageRecommendModel getRecommendData(int width,int height)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Cookbook/getIndexImageList";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("width",new StringBuilder().append(width).toString()));
		urlParameters.add(new BasicNameValuePair("height",new StringBuilder().append(height).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		HomepageRecommendModel rs=jp.parserecommendl(result);
		return rs;
	}
	
	/**
	 * Sends three width/height pairs in one request: the main pair, then the breakfast_w/h pair
	 * from b_widht and b_height, then the dinner_w/h pair from d_width and d_height. Passing them
	 * in the wrong order swaps the sizes the server receives.
	 */
	public HomePageSanCanModel getSancanData(int width,int height,int b_widht,int b_height,int d_width,int d_height)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Cookbook/getIndexRecommendCookbookInfo";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("width",new StringBuilder().append(width).toString()));
		urlParameters.add(new BasicNameValuePair("height",new StringBuilder().append(height).toString()));
		urlParameters.add(new BasicNameValuePair("breakfast_w",new StringBuilder().append(b_widht).toString()));
		urlParameters.add(new BasicNameValuePair("breakfast_h",new StringBuilder().append(b_height).toString()));
		urlParameters.add(new BasicNameValuePair("dinner_w",new StringBuilder().append(d_width).toString()));
		urlParameters.add(new BasicNameValuePair("dinner_h",new StringBuilder().append(d_height).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		HomePageSanCanModel rs=jp.parseSancanModel(result);
		return rs;
	}
	
	/**
	 * Requests one page of combo data filtered by type for a user, with the image size as width
	 * and height. The reply is parsed with parsesancanliangdian into a SanCanModel.
	 */
	public SanCanModel getsancanliangdianDate(int width,int height,int uid,int type,int page)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Cookbook/combo_list_change_page";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("width",new StringBuilder().append(width).toString()));
		urlParameters.add(new BasicNameValuePair("height",new StringBuilder().append(height).toString()));
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("type",new StringBuilder().append(type).toString()));
		urlParameters.add(new BasicNameValuePair("page",new StringBuilder().append(page).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		SanCanModel rs=jp.parsesancanliangdian(result);
		return rs;
	}
	
	/**
	 * Like getsancanliangdianDate but without a type field, posting to combo_list_page. The reply
	 * is parsed into a RiPeicanModel.
	 */
	public RiPeicanModel getripeicandate(int width,int height,int uid,int page)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Cookbook/combo_list_page";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("width",new StringBuilder().append(width).toString()));
		urlParameters.add(new BasicNameValuePair("height",new StringBuilder().append(height).toString()));
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("page",new StringBuilder().append(page).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		RiPeicanModel rs=jp.parseripeicanModel(result);
		return rs;
	}
	
	/**
	 * The parameter cookbook_ig is sent under the field name cookbook_id, together with the image
	 * size and uid. The reply is parsed into a CookBookDetailsModel.
	 */
	public CookBookDetailsModel getCookBookDetails(int width,int height,int cookbook_ig,int uid)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Cookbook/cookbook_detail";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("width",new StringBuilder().append(width).toString()));
		urlParameters.add(new BasicNameValuePair("height",new StringBuilder().append(height).toString()));
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("cookbook_id",new StringBuilder().append(cookbook_ig).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CookBookDetailsModel rs=jp.parseCookBookDetails(result);
		return rs;
	}

	/**
	 * Requests one page of comments for a cookbook as seen by uid. Field order is uid, page,
	 * cookbook_id, then appkey.
	 */
	public CommentAckModel getCommentList(int page, int cookbook_id,int uid)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Comment/comment_list";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("page",new StringBuilder().append(page).toString()));
		urlParameters.add(new BasicNameValuePair("cookbook_id",new StringBuilder().append(cookbook_id).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommentAckModel model=jp.parseCommentList(result);
		return model;
	}
	
	/**
	 * Fetches the baby profile stored for uid and parses it into a GetBabyInfoModel.
	 */
	public GetBabyInfoModel getBabyInfo(int uid)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/User/getUserBabyBaseInfo";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		GetBabyInfoModel rs=jp.parsebabyinfo(result);
		return rs;
	}
	
	/**
	 * Posts a comment. The context text is sent as given under the field context.
	 */
	public CommModel comment(int uid,int cookbook_id,String context)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Comment/comment";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("cookbook_id",new StringBuilder().append(cookbook_id).toString()));
		urlParameters.add(new BasicNameValuePair("context",context));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommModel rs=jp.parsecommModel(result);
		return rs;
	}
	
	/**
	 * Sends a support request for a cookbook on behalf of uid and returns the server's CommModel
	 * reply.
	 */
	public CommModel cookbookPraise(int cookbook_id,int uid)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Cookbook/cookbook_support";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("cookbook_id",new StringBuilder().append(cookbook_id).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommModel rs=jp.parsecommModel(result);
		return rs;
	}
	
	/**
	 * Sends a favourite request for a cookbook on behalf of uid to the Fav endpoint, with a
	 * CommModel reply.
	 */
	public CommModel cookbookcollect(int cookbook_id,int uid)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Fav/cookbook_fav";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("cookbook_id",new StringBuilder().append(cookbook_id).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommModel rs=jp.parsecommModel(result);
		return rs;
	}
	
	/**
	 * Updates the baby's birthday and sex. birthday is sent as given, and sex is sent as decimal
	 * text, so 1 becomes "1".
	 */
	public CommModel updateBabyinfo(int uid,String birthday,int sex)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/User/updateUserBabyBaseInfo";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("baby_birthday",birthday));
		urlParameters.add(new BasicNameValuePair("baby_sex",new StringBuilder().append(sex).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommModel rs=jp.parsecommModel(result);
		return rs;
	}
	
	/**
	 * Requests one page of the weight and height records for uid, parsed into a BabyInfoListModel.
	 */
	public BabyInfoListModel getBabyinfoList(int uid,int page)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/User/getBabyFitnessList";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("page",new StringBuilder().append(page).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		BabyInfoListModel rs=jp.parsebabyinfolist(result);
		return rs;
	}
	
	/**
	 * Saves one weight and height record. The id field is added only when id is non-zero: with id
	 * 0 the request has no id field, and with id 7 it carries id="7". The other fields are sent in
	 * both cases.
	 */
	public CommModel savebabyinfo(int uid,String date,String weight,String height,int id)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/User/editBabyWeightHeight";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("date",date));
		urlParameters.add(new BasicNameValuePair("weight",weight));
		urlParameters.add(new BasicNameValuePair("height",height));
		if(id!=0)
		{
		urlParameters.add(new BasicNameValuePair("id",new StringBuilder().append(id).toString()));
		}
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommModel rs=jp.parsecommModel(result);
		return rs;
	}
	
	/**
	 * Deletes the record with the given id for uid and returns the CommModel reply.
	 */
	public CommModel deletebabyifno(int uid,int id)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/User/delBabyFitnessInfo";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("id",new StringBuilder().append(id).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommModel rs=jp.parsecommModel(result);
		return rs;
	}
	
	/**
	 * Requests the province and city list, passing province as given, and parses the reply into a
	 * P_CityModel.
	 */
	public P_CityModel getPcList(String province)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Count/getProvinceCityList";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("province",province));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		P_CityModel rs=jp.parsepcList(result);
		return rs;
	}
	
	/**
	 * Requests one page of the user's favourite cookbooks, parsed into a CollectModel.
	 */
	public CollectModel getCollectList(int uid,int page)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Fav/cookbook_fav_list";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("page",new StringBuilder().append(page).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CollectModel rs=jp.parsecollectList(result);
		return rs;
	}	
	
	
	/**
	 * Removes favourites. idlist is sent unchanged as fav_ids, so the caller must already have
	 * joined the ids into the form the server expects.
	 */
	public CommModel deletecollect(int uid,String idlist)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Fav/del_fav";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("fav_ids",idlist));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommModel rs=jp.parsecommModel(result);
		return rs;
	}
	
	/**
	 * Requests the help list with the image width and height and parses it into a HelpModel.
	 */
	public HelpModel gethelpList(int width,int height)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/About/help_list";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("width",new StringBuilder().append(width).toString()));
		urlParameters.add(new BasicNameValuePair("height",new StringBuilder().append(height).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		HelpModel rs=jp.parsehelpList(result);
		return rs;
	}
	
	/**
	 * Checks for an app update, sending device_type "1" and the appkey only. The raw reply is
	 * logged at info level under the tag cxl before it is parsed into an UpdateModel.
	 */
	public UpdateModel checkUpdate() {
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="https://api.example/index.php?s=/Api/About/checkUpdate";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("device_type","1"));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result = HttpUtil.getInfoByPost(surl, urlParameters);
		Log.i("cxl", result);
		JsonParser jp=new JsonParser();
		UpdateModel rs=jp.parseUpdateAck(result);
		return rs;
	}
	
	/**
	 * Sends a support request for a single comment on behalf of uid, with a CommModel reply.
	 */
	public CommModel praise_comment(int comment_id,int uid)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Comment/comment_support";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("comment_id",new StringBuilder().append(comment_id).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommModel rs=jp.parsecommModel(result);
		return rs;
	}
	
	/**
	 * Requests the search hot keys. The appkey is the only field sent.
	 */
	public SearchHotKeyModel getSearchHotKey()
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Cookbook/search_keys";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		SearchHotKeyModel rs=jp.parseSearchHotkeyAck(result);
		return rs;
	}
	
	/**
	 * Runs a keyword search. The appkey variable is named key_1 because the parameter key already
	 * holds the search text.
	 */
	public SearchModel getSearchList(int page, int uid,String key)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Cookbook/search";
		String key_1=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("page",new StringBuilder().append(page).toString()));
		// StringBuilder.append writes a null String as the text "null", so a null key is sent as
		// that four-letter word rather than failing.
		urlParameters.add(new BasicNameValuePair("keywords",new StringBuilder().append(key).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key_1));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		SearchModel rs=jp.parsesearList(result);
		return rs;
	}
	
	/**
	 * Fetches the height series for uid and parses it with parsegetHeight into a HeightModel.
	 */
	public HeightModel getHeightData(int uid)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Chart/getUserHeightList";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		HeightModel rs=jp.parsegetHeight(result);
		return rs;
	}
	
	/**
	 * Fetches the weight series for uid and parses it with parsegetweight into a WeightModel.
	 */
	public WeightModel getWeightData(int uid)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Chart/getUserWeightList";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		WeightModel rs=jp.parsegetweight(result);
		return rs;
	}
	
	/**
	 * Reports a hit on the item with the given id to the ads_hit endpoint and returns the
	 * CommModel reply.
	 */
	public CommModel adstongji(int id)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Count/ads_hit";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("id",new StringBuilder().append(id).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommModel rs=jp.parsecommModel(result);
		return rs;
	}
	/**
	 * Signs in with an external open_id, reg_type and nickname, with device_type fixed at "1". The
	 * reply goes through the same parseLogin as login, so both return a LoginModel. Unlike login,
	 * it does not write anything into Constant.
	 */
	public LoginModel authLogin(String open_id,int reg_type,String nickname)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/User/auth";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("open_id",open_id));
		urlParameters.add(new BasicNameValuePair("reg_type",new StringBuilder().append(reg_type).toString()));
		urlParameters.add(new BasicNameValuePair("device_type","1"));
		urlParameters.add(new BasicNameValuePair("nickname",nickname));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		LoginModel rs=jp.parseLogin(result);
		return rs;
	}
	
	/**
	 * Changes the password of uid by sending both new password entries as new_pwd1 and new_pwd2.
	 * No current password or code is part of this request.
	 */
	public CommModel changepw(String pw1,String pw2,int uid)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="https://api.example/index.php?s=/Api/User/retakePwd";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("new_pwd1",pw1));
		urlParameters.add(new BasicNameValuePair("new_pwd2",pw2));
		urlParameters.add(new BasicNameValuePair("uid",new StringBuilder().append(uid).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommModel rs=jp.parsecommModel(result);
		return rs;
	}
	
	/**
	 * Reports that a cookbook was shared by sending only cookbook_id and the appkey. Returns the
	 * CommModel reply.
	 */
	public CommModel share(int cookbook_id)
	{
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		String surl="http://api.example/index.php/Api/Count/cookbook_share";
		String key=Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		urlParameters.add(new BasicNameValuePair("cookbook_id",new StringBuilder().append(cookbook_id).toString()));
		urlParameters.add(new BasicNameValuePair("appkey",key));
		String result=HttpUtil.getInfoByPost(surl, urlParameters);
		JsonParser jp=new JsonParser();
		CommModel rs=jp.parsecommModel(result);
		return rs;
	}
}
