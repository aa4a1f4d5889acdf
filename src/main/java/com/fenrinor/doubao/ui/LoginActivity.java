/*
 * Signs a user in either with an account and password or through QQ, WeChat or Weibo
 * authorization. On success it records the login in Constant, saves infoModel and opens the main
 * screen. Each network call runs on its own worker thread, which stores its result in a field and
 * posts a message code to mUiHandler. On the main thread, the handler dismisses the matching
 * progress dialog and then reports the error or finishes the login. All three third-party paths
 * end in authLogin, which needs openid and reg_type set first: Weibo supplies a uid, QQ fetches a
 * nickname after login, and WeChat exchanges Constant.code for tokens and a nickname.
 */
package com.fenrinor.doubao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.InfoModel;
import com.fenrinor.doubao.model.LoginModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.solid.HttpUtil;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.PreferenceUtils;
import com.fenrinor.doubao.util.Utils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	private ImageView mBackImg;
	private Button mWeiboBtn;
	private Button mQQLoginBtn;
	private Button mWechatBtn;
	private EditText mAccountEd;
	private EditText mPasswordEd;
	private TextView mForgetPwTv;
	private Button mRegisterBtn;
	private Button mLoginBtn;
	private IWXAPI api;

	private Dialog loginDialog;
	public Dialog authDialog;
	private LoginModel loginModel;
	public LoginModel authModel;
	private InfoModel infoModel;
	private Core mCore;
	private Thread loginThread;
	public Thread authThread;
	private Thread getTokenThread;
	private ProgressDialog getuserinfoDialog;

	private WeiboAuth mWeiboAuth;
	private SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;
	private Tencent mTencent;
	private static final String SCOPE = "all";
	public static QQAuth mQQAuth;
	public String openid;
	/**
	 * Provider code passed to authLogin; onClick sets 2 for QQ, 3 for WeChat and 4 for Weibo
	 * before starting authorization.
	 */
	private int reg_type;
	/**
	 * Message codes for mUiHandler; as final ints with constant initializers they are constant
	 * expressions, which lets the switch use them as case labels.
	 */
	public final int LOGIN_TYPE_DATA = 2;
	public final int LOGIN_TYPE_ERROR = 3;
	public final int AUTH_TYPE_DATA = 4;
	public final int AUTH_TYPE_ERROR = 5;
	public final int USERINFO_ERROR = 6;
	public final int USERINFO_DATE = 7;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * dialogs and start activities. Workers set loginModel, authModel or openid before sending a
	 * code, so the handler reads the values they wrote.
	 */
	@SuppressLint("HandlerLeak") private Handler mUiHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_TYPE_DATA:// 登陆
				Constant.islogin = true;
				Constant.loginModel = loginModel;
				// infoModel holds the mobile and password that onClick filled in, and that pair is
				// what gets saved.
				PreferenceUtils.setPreLoginModel(LoginActivity.this, infoModel);
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				loginDialog.dismiss();
				LoginActivity.this.finish();
				break;
			case LOGIN_TYPE_ERROR:// 登陆出错
				// A null loginModel means the core call returned nothing, which is shown as a
				// network error rather than a server error message.
				if (loginModel != null) {
					Toast.makeText(LoginActivity.this, Utils.getErrorMessage(loginModel.mError), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}
				loginDialog.dismiss();
				break;
			case AUTH_TYPE_ERROR :
				if (authModel != null) {
					Toast.makeText(LoginActivity.this, Utils.getErrorMessage(authModel.mError), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}
				authDialog.dismiss();
				break;
			case AUTH_TYPE_DATA:
				Constant.islogin = true;
				Constant.loginModel = authModel;
				authDialog.dismiss();
				// Here infoModel carries the openid, reg_type and nickName filled in by authLogin.
				PreferenceUtils.setPreLoginModel(LoginActivity.this, infoModel);
				Intent intentQQ = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intentQQ);
				LoginActivity.this.finish();
				break;
			case USERINFO_ERROR :
				Toast.makeText(LoginActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
				getuserinfoDialog.dismiss();
				break;
			case USERINFO_DATE :
				// msg.obj is the WeChat nickname; the worker set openid before posting, so
				// authLogin can start right away.
				String name  = (String) msg.obj;
				authLogin(name);
				getuserinfoDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		setClick();
		// mInfo is built from the QQ token of mQQAuth, so it must come after it;
		// getUserInfoInThread later uses mInfo to fetch the nickname.
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
		mInfo = new UserInfo(this, mQQAuth.getQQToken());
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this); 

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// The Weibo scopes are joined into one comma-separated string; mWeiboAuth is only used
		// when the Weibo button builds an SsoHandler.
		mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://redirect.example", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,"
						+ "statuses_to_me_read,follow_app_official_microblog," + "invitation_write");
	}
	
	private void setClick(){
		mBackImg.setOnClickListener(this);
		mWeiboBtn.setOnClickListener(this);
		mQQLoginBtn.setOnClickListener(this);
		mWechatBtn.setOnClickListener(this);
		mForgetPwTv.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		 StatService.onPageStart(this, "登陆");
		 // A non-empty Constant.code starts the WeChat token exchange when this screen comes back
		 // to the front.
		 if (!TextUtils.isEmpty(Constant.code)) {
			 getAssess_token();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "登陆");
	}

	private void initViews() {
		infoModel = new InfoModel();
		mCore = Core.getInstance();
		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		mWeiboBtn = (Button) findViewById(R.id.login_weibologin_btn);
		mQQLoginBtn = (Button) findViewById(R.id.login_qqlogin_btn);
		mWechatBtn = (Button) findViewById(R.id.login_wechatlogin_btn);
		mAccountEd = (EditText) findViewById(R.id.login_account_ed);
		mPasswordEd = (EditText) findViewById(R.id.login_pw_ed);
		mForgetPwTv = (TextView) findViewById(R.id.login_forgetpw_tv);
		mRegisterBtn = (Button) findViewById(R.id.login_register_btn);
		mLoginBtn = (Button) findViewById(R.id.login_login_btn);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackImg) {
			finish();
		} else if (v == mWechatBtn) {
			reg_type = 3;
			StatService.onEvent(this, "loginbywechat", "loginbyweichat");
			 // No WeChat result arrives in this method; the flow continues in onResume once
			 // Constant.code holds the authorization code.
			 SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat" ;
			api.sendReq(req);
		} else if (v == mQQLoginBtn) {
			reg_type = 2;
			StatService.onEvent(this, "loginbyqq", "loginbyqq");
			loginWithQQ();
		} else if (v == mWeiboBtn) {
			reg_type = 4;
			StatService.onEvent(this, "loginbyweibo", "loginbyweibo");
			// A new SsoHandler is made for each tap and kept in the field, because
			// onActivityResult must forward the SSO result to it.
			mSsoHandler = new SsoHandler(LoginActivity.this, mWeiboAuth);
			mSsoHandler.authorize(new AuthListener());
		} else if (v == mForgetPwTv) {
			Intent intent = new Intent(this, ForgetPwActivity.class);
			startActivity(intent);
		} else if (v == mRegisterBtn) {
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
		} else if (v == mLoginBtn) {
			String username = mAccountEd.getText().toString();
			String password = mPasswordEd.getText().toString();
			// Only emptiness is checked; for example, a single space passes and is sent to the
			// server.
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(LoginActivity.this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
			} else {
				infoModel.mobile = username;
				infoModel.password = password;
				login(username, password);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mSsoHandler stays null until the Weibo button is used, so until then results are not
		// forwarded.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	class AuthListener implements WeiboAuthListener {
		public void onComplete(final Bundle values) {
			// Weibo supplies no nickname on this path, so authLogin runs with an empty name and
			// the uid as openid.
			openid = values.getString("uid");
			authLogin("");
		}
		public void onCancel() {
			Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_LONG).show();
		}
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * A dialog is created on each call, while a worker starts only if no earlier login thread is
	 * still alive. The worker reports a null result or a non-zero mError as LOGIN_TYPE_ERROR and
	 * mError 0 as LOGIN_TYPE_DATA.
	 */
	private void login(final String name, final String password) {
		loginDialog = Utils.createProgressDialog(this);
		if (loginThread == null || !loginThread.isAlive()) {
			loginThread = new Thread(new Runnable() {
				@Override
				public void run() {
					loginModel = mCore.login(name, password);
					if (loginModel != null) {
						if (loginModel.mError == 0) {
							mUiHandler.sendEmptyMessage(LOGIN_TYPE_DATA);
						}else {
							mUiHandler.sendEmptyMessage(LOGIN_TYPE_ERROR);
						}
					}else {
						mUiHandler.sendEmptyMessage(LOGIN_TYPE_ERROR);
					}
				}
			});
			loginThread.start();
		}
	}


	
	/**
	 * 使用第三方授权登陆
	 * @param name 
	 */
	public void authLogin(final String name) {
		// These fields are copied into infoModel before the guard, so the model saved on success
		// matches this attempt; openid and reg_type must already be set by the provider callback.
		infoModel.openid = openid;
		infoModel.reg_type = reg_type;
		infoModel.nickName = name;
		// While the auth dialog is showing, a repeated call does nothing, so a second callback
		// cannot start a parallel request; the handler dismisses the dialog on either outcome.
		if (authDialog == null || !authDialog.isShowing()) {
			authDialog = Utils.createProgressDialog(this);
			if (authThread == null || !authThread.isAlive()) {
				authThread = new Thread(new Runnable() {
					@Override
					public void run() {
						authModel = mCore.authLogin(openid, reg_type, name);
						if (authModel == null) {
							mUiHandler.sendEmptyMessage(AUTH_TYPE_ERROR);
						} else if(authModel.mError == 0){
							mUiHandler.sendEmptyMessage(AUTH_TYPE_DATA);
						}else {
							mUiHandler.sendEmptyMessage(AUTH_TYPE_ERROR);
						}
					}
				});
				authThread.start();
			}
		}
	}
	
	
	public void loginWithQQ() {
		// With a live session, the method logs out and calls itself, so openid is taken from a
		// fresh login response.
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener(){
				@Override
				protected void doComplete(JSONObject values) {
					try{
						// authLogin needs this openid, and getUserInfoInThread reaches authLogin
						// only after the nickname request returns.
						openid = values.getString("openid");
						getUserInfoInThread();
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			};
			mTencent.login(this, SCOPE, listener);
		}else {
			// 先退出旧的会话，再重新登录
			mTencent.logout(this);
			loginWithQQ();
		}
	}
	
	/**
	 * 获取qq空间用户昵称信息
	 */
	public void getUserInfoInThread() {
		IUiListener listener = new BaseUiListener(){
			@Override
			protected void doComplete(JSONObject values) {
				try{
					String name  = values.getString("nickname");
					authLogin(name);
				}catch(JSONException e){
					e.printStackTrace();
					// 没有昵称时用空昵称登录，和微博一样
					authLogin("");
				}
			}
		};
		// The result arrives through the listener, not as a return value; if the request fails,
		// onError only shows a toast and no auth login follows.
		mInfo.getUserInfo(listener);
	}
	
	/**
	 * This null initializer runs when the activity is constructed, before onCreate assigns the
	 * real instance.
	 */
	private UserInfo mInfo = null;

	/**
	 * Base for the QQ listeners: onComplete casts the response to JSONObject and hands it to
	 * doComplete, which the subclasses override. Errors and cancellation only show a toast.
	 */
	private class BaseUiListener implements IUiListener {

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this, "取消登陆", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject)response);
		}

	}
	
	
	/**
	 * 获取微信用户昵称
	 */
	public void getAssess_token() {
		// Only one exchange runs at a time; while a worker is still alive the call is ignored and
		// Constant.code is left as it is.
		if (getTokenThread == null || !getTokenThread.isAlive()) {
			getuserinfoDialog = ProgressDialog.show(this, "", "获取用户信息");
			// 微信的code只能换一次token，用过即清空，再次回到本页不会重复请求
			final String code = Constant.code;
			Constant.code = "";
			getTokenThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The steps run in order and each needs the one before: the code yields a
					// refresh_token, the refresh call yields access_token and openid, the auth
					// check must return errcode 0, and only then is user info read for the
					// nickname. A missing value at any step sends USERINFO_ERROR.
					String resultString = HttpUtil.getInfoByGet("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+code+"&grant_type=authorization_code");
					String access_token = null,openId = null,refresh_token = null;
					try {
						JSONObject jObj = new JSONObject(resultString);
						if (jObj.has("refresh_token")) {
							refresh_token = jObj.getString("refresh_token");
						}
						if (!TextUtils.isEmpty(refresh_token)) {
							String refreshString = HttpUtil.getInfoByGet("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WECHAT_APP_ID&grant_type=REFRESH_TOKEN&refresh_token="+refresh_token);
							JSONObject refreshobj = new JSONObject(refreshString);
							if (refreshobj.has("access_token")) {
								access_token = refreshobj.getString("access_token");
							}
							if (refreshobj.has("openid")) {
								openId = refreshobj.getString("openid");
							}
							if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(openId)) {
								String tokenString =  HttpUtil.getInfoByGet("https://api.weixin.qq.com/sns/auth?access_token="+access_token+"&openid="+openId);
								JSONObject tokenObj = new JSONObject(tokenString);
								// getInt throws when errcode is absent, and the catch below turns
								// that into USERINFO_ERROR.
								int result = tokenObj.getInt("errcode");
								if (result == 0) {
									String userInfoString = HttpUtil.getInfoByGet("https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openId);
									JSONObject userinfo = new JSONObject(userInfoString);
									// openid is written on this worker before the message is
									// posted, so the handler's authLogin call sees it.
									openid = openId;
									if (userinfo.has("nickname")) {
										String nickname = userinfo.getString("nickname");
										Message msg = new Message();
										msg.what = USERINFO_DATE;
										msg.obj = nickname;
										mUiHandler.sendMessage(msg);
									}else {
										mUiHandler.sendEmptyMessage(USERINFO_ERROR);
									}
								}else {
									mUiHandler.sendEmptyMessage(USERINFO_ERROR);
								}
							}else {
								mUiHandler.sendEmptyMessage(USERINFO_ERROR);
							}
						} else {
							mUiHandler.sendEmptyMessage(USERINFO_ERROR);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mUiHandler.sendEmptyMessage(USERINFO_ERROR);
					}
				}
			});
			getTokenThread.start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the code keeps a leftover value from starting a token exchange the next time
		// this screen resumes.
		Constant.code = "";
	}
	
	
}
