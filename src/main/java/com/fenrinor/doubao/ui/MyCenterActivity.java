/*
 * Shows the signed-in user's profile. A background thread asks Core for the user record by
 * Constant.loginModel.uid and posts a success or error code to mUiHandler, which fills in the
 * name, account and avatar and then dismisses the progress dialog. The avatar is read from
 * ImageCache first; on a miss Core loads it and a nested handler reads the cache again. Loading
 * starts in onCreate, or in onResume instead when Constant.isRefresh is set. Clicks open the
 * feature screens, open AccountActivity with the fetched record, or log out, which clears the
 * login state and restarts at the login screen.
 */
package com.fenrinor.doubao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.InfoModel;
import com.fenrinor.doubao.model.UserInfoModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.ImageCache;
import com.fenrinor.doubao.util.ImageUtil;
import com.fenrinor.doubao.util.PreferenceUtils;
import com.fenrinor.doubao.util.Utils;

/**
 * 个人中心
 */
public class MyCenterActivity extends Activity implements View.OnClickListener {

	/** 返回 */
	private ImageView mBackImg;
	/** 头像 */
	private ImageView mHeadImg;
	/** 姓名 */
	private TextView mNameTv;
	/** 账号 */
	private TextView mAccountTv;
	/** 宝宝信息 */
	private TextView mBaoBaoTv;
	/** 收藏 */
	private TextView mCollectTv;
	/** 账号管理 */
	private TextView mZhanghaoTv;
	/** 关于豆宝 */
	private TextView mAboutTv;
	/** 退出登录 */
	private TextView mLogoutTv;

	/** 豆宝食疗 */
	private TextView mHomepageTv;
	/** 个人中心 */
	private TextView mCenterTv;
	/** loading... */
	private Dialog loadDialog;
	/** 网络请求 */
	private Core mCore;
	/** 连接网络获取数据线程 */
	private Thread mThread;

	/**
	 * Written by the fetch thread and read on the UI thread after its message arrives; it is null
	 * until the first fetch returns, so opening the account screen before then puts null into the
	 * bundle.
	 */
	private UserInfoModel mModel;

	private LinearLayout headlayout;

	/** 获取数据成功 */
	public final int MESSAGE_TYPE_DATA = 0;
	/** 获取数据失败 */
	public final int MESSAGE_TYPE_ERROR = 1;

	/**
	 * A Handler built with no Looper binds to the creating thread's looper, so this code runs on
	 * the UI thread. The data case assumes mModel is non-null with mError 0, because the thread
	 * sends that code only in that case.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUiHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_TYPE_DATA:
				mNameTv.setText(mModel.nickname);
				mAccountTv.setText("账号 : " + mModel.mobile);
				if (!TextUtils.isEmpty(mModel.path)) {
					Bitmap bitmap = ImageCache.getInstance(
							MyCenterActivity.this).getBitmapFromCache(
							mModel.path, Utils.ImageType.ImagePortrait, false);
					// On a cache miss Core fetches the picture for mHeadImg, and the nested
					// handler rounds and shows it only when it reports code 200; any other code
					// leaves the view as it is.
					if (bitmap == null) {
						mCore.setNetworkImage(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case 200:
									// 从缓存中获取图片
									Bitmap bitmap = ImageCache.getInstance(
											MyCenterActivity.this)
											.getBitmapFromCache(mModel.path,
													Utils.ImageType.ImagePortrait,
													false);
									mHeadImg.setImageBitmap(ImageUtil
											.toRoundBitmap(bitmap));
									break;

								default:
									break;
								}

							}
						}, mHeadImg, mModel.path, Utils.ImageType.ImagePortrait,
								false);
					} else {
						mHeadImg.setImageBitmap(ImageUtil
								.toRoundBitmap(bitmap));
					}
				}
				// The dialog closes once the avatar request has been issued, not when the picture
				// arrives.
				loadDialog.dismiss();
				break;
			case MESSAGE_TYPE_ERROR:
				// A null mModel means the call returned nothing; otherwise its error code is
				// turned into text by Utils.getErrorMessage.
				if (mModel != null) {
					Toast.makeText(MyCenterActivity.this,
							Utils.getErrorMessage(mModel.mError),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyCenterActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
				loadDialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);
		initViews();
		setClick();
		// isRefresh为true时，onResume()可以让个人中心界面自动刷新
		if (!Constant.isRefresh) {
			getUserInfo();
		}

	}

	/**
	 * Together with onCreate this makes exactly one load happen on first show: when
	 * Constant.isRefresh is true, onCreate skips the load and this method runs it. Setting the
	 * flag before this screen resumes again makes it reload once, and the flag is reset
	 * afterwards.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(MyCenterActivity.this, "个人中心");
		if (Constant.isRefresh) {
			getUserInfo();
			Constant.isRefresh = false;
		}
	}

	/**
	 * Shows a new progress dialog on every call but starts a fetch only when no earlier fetch
	 * thread is still alive; Constant.loginModel must be non-null because its uid is read on the
	 * worker thread.
	 */
	public void getUserInfo() {
		loadDialog = Utils.createProgressDialog(MyCenterActivity.this);
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					mModel = mCore.getUserInfo(Constant.loginModel.uid);
					if (mModel == null) {
						mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
					} else if (mModel.mError == 0) {
						mUiHandler.sendEmptyMessage(MESSAGE_TYPE_DATA);
					} else {
						mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
					}
				}
			});
			mThread.start();
		}
	}

	/**
	 * Must run after initViews, since it registers listeners on the fields that initViews fills.
	 */
	private void setClick() {
		mBackImg.setOnClickListener(this);
		mBaoBaoTv.setOnClickListener(this);
		mCollectTv.setOnClickListener(this);
		mZhanghaoTv.setOnClickListener(this);
		mAboutTv.setOnClickListener(this);
		mLogoutTv.setOnClickListener(this);

		mHomepageTv.setOnClickListener(this);
		mCenterTv.setOnClickListener(this);

		headlayout.setOnClickListener(this);
	}

	private void initViews() {
		mCore = Core.getInstance();

		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		TextView mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText(R.string.center);
		mNameTv = (TextView) findViewById(R.id.center_name_tv);
		mAccountTv = (TextView) findViewById(R.id.center_account_tv);
		mBaoBaoTv = (TextView) findViewById(R.id.center_doubao_tv);
		mCollectTv = (TextView) findViewById(R.id.center_collect_tv);
		mZhanghaoTv = (TextView) findViewById(R.id.center_zhanghao_tv);
		mAboutTv = (TextView) findViewById(R.id.center_about_tv);
		mLogoutTv = (TextView) findViewById(R.id.center_logout_tv);

		mHomepageTv = (TextView) findViewById(R.id.main_doubao_tv);
		mCenterTv = (TextView) findViewById(R.id.main_center_tv);

		mHeadImg = (ImageView) findViewById(R.id.center_headimg_img);

		headlayout = (LinearLayout) findViewById(R.id.center_head_layout);
	}

	/**
	 * Clicks are routed by comparing the view with the stored references.
	 */
	@Override
	public void onClick(View v) {
		if (v == mBackImg) {
			finish();
		} else if (v == mBaoBaoTv) {
			// 判断是否设置宝宝信息
			if (TextUtils.isEmpty(Constant.loginModel.birthday)) {
				// An empty birthday sends the user to the baby-info setup screen; once it is set,
				// the growth record opens instead.
				Intent intent = new Intent(MyCenterActivity.this,
						BaoBaoActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(MyCenterActivity.this,
						GrowthRecordActivity.class);
				startActivity(intent);

			}

		} else if (v == mCollectTv) {
			Intent intent = new Intent(MyCenterActivity.this,
					CollectActivity.class);
			startActivity(intent);
		} else if (v == mZhanghaoTv) {
			Intent intent = new Intent(MyCenterActivity.this,
					AccountActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("model", mModel);
			intent.putExtras(bundle);
			// Both the account row and the head area open AccountActivity with the same record;
			// only this boolean differs: false here and true for the head area.
			intent.putExtra("tag", false);
			startActivity(intent);
		} else if (v == headlayout) {
			Intent intent = new Intent(MyCenterActivity.this,
					AccountActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("model", mModel);
			intent.putExtras(bundle);
			intent.putExtra("tag", true);
			startActivity(intent);
		} else if (v == mAboutTv) {
			Intent intent = new Intent(MyCenterActivity.this,
					AboutActivity.class);
			startActivity(intent);
		} else if (v == mLogoutTv) {
			AlertDialog.Builder exitQueryDialog = new AlertDialog.Builder(
					MyCenterActivity.this);
			exitQueryDialog.setMessage("确定退出登录吗？");
			exitQueryDialog.setNegativeButton("取消", null);
			exitQueryDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							/** 删除登录信息 */
							Constant.islogin = false;
							Constant.loginModel = null;

							// The stored login is overwritten with blank fields and reg_type 0, so
							// the saved credentials no longer sign in automatically.
							InfoModel infomodel = new InfoModel();
							infomodel.mobile = "";
							infomodel.password = "";
							infomodel.reg_type = 0;
							infomodel.nickName = "";
							infomodel.openid = "";
							PreferenceUtils.setPreLoginModel(
									MyCenterActivity.this, infomodel);
							// 回到登录页面
							Intent intent = new Intent(MyCenterActivity.this,
									LoginActivity.class);
							// 清空任务栈，返回键不会回到之前的界面
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							finish();
						}
					});
			exitQueryDialog.show();
		} else if (v == mHomepageTv) {
			// Clearing the task leaves the main screen as the only activity, so Back from it will
			// not return here.
			Intent intent = new Intent(MyCenterActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, so each visit is recorded as one page view.
		StatService.onPageEnd(MyCenterActivity.this, "个人中心");
	}

}
