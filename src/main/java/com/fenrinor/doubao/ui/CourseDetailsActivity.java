/*
 * Shows one cookbook course: its details, steps, comments and an optional video, plus praise,
 * collect, comment and share actions. Each network call runs on a worker thread that stores its
 * result in a field and posts a message code to mUiHandler, which updates the views on the main
 * thread and dismisses the matching progress dialog. getDetails and getCommentList start in
 * onCreate; comments load page by page through currentPage and startIndex. Video playback starts
 * in playMethod, and a second handler, mHandler, hides the control bar and refreshes the seek bar
 * once a second. The share dialog hands the loaded details to the QQ, Qzone, WeChat and Weibo SDKs
 * and reports each share to the server.
 */
package com.fenrinor.doubao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.adapter.CommentAdapter;
import com.fenrinor.doubao.adapter.StepAdapter;
import com.fenrinor.doubao.model.CommModel;
import com.fenrinor.doubao.model.CommentAckModel;
import com.fenrinor.doubao.model.CommentModel;
import com.fenrinor.doubao.model.CookBookDetailsModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.ImageCache;
import com.fenrinor.doubao.util.Utils;
import com.fenrinor.doubao.util.Utils.ImageType;
import com.fenrinor.doubao.views.MyListView;
import com.fenrinor.doubao.views.MyVideoView;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * @description 菜品课程详情界面
 */
@SuppressLint("HandlerLeak")
public class CourseDetailsActivity extends Activity implements
		OnClickListener,IWeiboHandler.Response {
	private ImageView mBackImg;
	private TextView mTitleTv, mPraiseTv, mShareTv, mCommentTv, mCollectTv,
			mCourseNameTv, mDescriptionTv, mZhuliaoTv, mPeiLiaoTv,
			mXiaotieshiTv, mCareTv, mSendBtn, mHomepageTv, mCenterTv;
	private MyListView buzhouListview, mCommentListview;// 步骤
	private Dialog loadDialog;
	private EditText mCommentEd;
	/**
	 * Result codes for mUiHandler, in data/error pairs, one pair per request type. HIDE_TITLE_BAR
	 * and UPDATE_VIDEOVIEW_BAR go to the separate mHandler, so sharing the values 4 and 13 with
	 * these codes causes no clash.
	 */
	public static final int MESSAGE_TYPE_DATA = 1;
	public static final int MESSAGE_TYPE_ERROR = 2;
	public static final int COMMENT_TYPE_DATA = 3;
	public static final int COMMENT_TYPE_ERROR = 4;
	public static final int COMMENT_FUNCTION_TYPE_DATE = 5;
	public static final int COMMENT_FUNCTION_TYPE_ERROR = 6;
	public static final int MESSAGE_PRAISE_DATA = 7;
	public static final int MESSAGE_PRAISE_ERROR = 8;
	public static final int MESSAGE_COLLECT_DATA = 9;
	public static final int MESSAGE_COLLECT_ERROR = 10;
	public static final int COMM_PRAISE_ERROR = 11;
	public final int COMM_PRAISE_DATA = 12;
	/**
	 * Written by the details thread and read on the main thread after MESSAGE_TYPE_DATA. Sharing
	 * and playback read it too, so they need a successful load first.
	 */
	private CookBookDetailsModel mModel;
	private Core mCore;
	/**
	 * Worker thread shared by details, comment posting, praise and collect. Most callers start a
	 * new request only when this thread is null or finished.
	 */
	private Thread mThread;
	/**
	 * mWidth and mHeight are the pixel sizes sent with the details request. ispraise and isCollent
	 * hold 1 or 0 and decide which way the next successful toggle flips the UI.
	 */
	private int mWidth, mHeight, ispraise, isCollent;
	private StepAdapter adapter;
	private TextView foot, mVideoTime, mPlayCurrentTimeTv;
	private CommentAdapter adapter1;
	private LinearLayout mToolsLayout, mBottomLayout, mTextLayout,
			mxiaotieshiLayout, mamaguanxinLayout;
	private RelativeLayout mTitleLayout;
	private Dialog commDialog;
	private ImageView mShareImg, mCourseImg, msmallPlayImg, mmScreenImg,
			mPlayImg;
	/**
	 * funModel is shared by praise and collect, so the error branches of both read whichever of
	 * the two requests finished last.
	 */
	private CommModel funModel, commfunModel, commPriaiseModel;
	private CommentAckModel commModel;
	private List<CommentModel> commList = new ArrayList<CommentModel>();
	private Thread commThread, ShareThread;
	// 添加QQ相关授权
	public QQAuth mQQAuth;
	private IWXAPI api;
	Tencent tencent;
	private Dialog ShareDialog;
	private int cookBook_id;
	private int shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
	private int shareType1 = QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT;
	private QQShare mQQShare = null;
	private SeekBar seekbar;
	private MyVideoView vv_view;
	private int videoWidth, videoHeight;
	/**
	 * isPlaying means the player is prepared and has not finished or failed; it gates the
	 * auto-hiding control bar. isplay tracks the pause/play toggle of the small button.
	 */
	private boolean isPlaying;
	private boolean isplay;
	private boolean isfullScreen;
	/**
	 * Set to the newest instance in onCreate and cleared in onDestroy only if it still points to
	 * the instance being destroyed.
	 */
	public static CourseDetailsActivity mActivity;
	/**
	 * Converts the bar position into a millisecond target while the user drags, and seeks only
	 * when the drag ends. With a 100-step bar and a 120000 ms video, position 25 becomes 25 *
	 * 120000 / 100 = 30000 ms.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			this.progress = progress * vv_view.getDuration()
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeking and restarting playback here, not in onProgressChanged, avoids a seek for
			// every step of the drag.
			vv_view.seekTo(progress);
			vv_view.start();
		}
	}

	/**
	 * 通过反射读取系统状态栏高度，失败时返回0
	 */
	public int getStatusBarHeight() { 
		  int result = 0;
		  try{
		      // Reads the status_bar_height resource id by reflection on the internal dimen class,
		      // then resolves it to pixels. Any exception leaves the result at 0, and full screen
		      // then uses the whole display width.
		      Class<?> c = Class.forName("com.android.internal.R$dimen");
		      Object obj = c.newInstance();
		      Field field = c.getField("status_bar_height");
		      int x = Integer.parseInt(field.get(obj).toString());
		      result = getResources().getDimensionPixelSize(x);
		  	}catch (Exception e1) {
		     e1.printStackTrace();
		 	}
		  return result;
		}
	/**
	 * Sets up views, click handling and the Weibo download listener, computes the sizes, then
	 * starts the details and comment requests. The comment adapter is attached after
	 * getCommentList starts; this works because the result is only handled later, on the main
	 * thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coursedetails);
		// 获取屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mWidth = metric.widthPixels;
		initViews();
		setClick();
		// The listener is registered only when the Weibo app is missing, and reports a cancelled
		// download with a toast.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			 mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					Toast.makeText(CourseDetailsActivity.this,
							"取消下载", Toast.LENGTH_SHORT).show();
				}
			 });
	        }
		mActivity=this;
		// The request sizes are derived after the margin is removed. A 1080 px wide screen gives
		// mWidth 1030 and mHeight (int)(1030 / 1.9) = 542.
		mWidth = mWidth - 50;
		mHeight = (int) (mWidth / 1.9);
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		// Display size read once here. The inline player uses the full width and a quarter of the
		// height, so 1080 x 1920 gives a 1080 x 480 video. The full-screen and completion branches
		// reuse these values.
		videoHeight = currentDisplay.getHeight();
		videoWidth = currentDisplay.getWidth();
		LayoutParams lp = new LayoutParams(videoWidth, videoHeight / 4);
		lp.setMargins(0, 0, 0, 0);
		vv_view.setLayoutParams(lp);
		seekbar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// A missing extra leaves the id at 0, and it is still sent to the server.
		cookBook_id = getIntent().getIntExtra("cookbook_id", 0);
		getDetails();
		getCommentList();
		adapter1 = new CommentAdapter(this, commList);
		mCommentListview.setAdapter(adapter1);
		// While the video plays, a touch shows the control bar and restarts the 10 second hide
		// timer. Removing the pending hide first keeps only one timer active.
		vv_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (isPlaying) {
					mToolsLayout.setVisibility(View.VISIBLE);
					mHandler.removeMessages(HIDE_TITLE_BAR);
					mHandler.sendEmptyMessageDelayed(HIDE_TITLE_BAR,
							PROGRESS_CONTROLLER_KEEP_DURATION);
				}
				// Returning false lets the touch pass on to the video view.
				return false;
			}
		});
	}
	private void setClick() {
		mBackImg.setOnClickListener(this);
		mPraiseTv.setOnClickListener(this);
		mPlayImg.setOnClickListener(this);
		mShareImg.setOnClickListener(this);
		mCollectTv.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		mHomepageTv.setOnClickListener(this);
		mCenterTv.setOnClickListener(this);
		msmallPlayImg.setOnClickListener(this);
		mmScreenImg.setOnClickListener(this);
		mShareTv.setOnClickListener(this);
	}

	/**
	 * Shows a progress dialog unless one is already showing, then fetches the details on mThread.
	 * A null model and a nonzero mError both lead to MESSAGE_TYPE_ERROR; only mError 0 leads to
	 * MESSAGE_TYPE_DATA.
	 */
	private void getDetails() {
		if (loadDialog == null || !loadDialog.isShowing()) {
			loadDialog = Utils.createProgressDialog(this);
		}
		// 判断线程是否正在运行
		if (mThread == null || mThread.isAlive() == false) {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Sent with the reduced width and height from onCreate and the logged-in uid
					// from Constant.loginModel.
					mModel = mCore.getCookBookDetails(mWidth, mHeight,
							cookBook_id, Constant.loginModel.uid);
					if (mModel == null) {
						mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
					} else {
						if (mModel.mError == 0) {
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_DATA);
						} else {
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
						}
					}
				}
			});
			mThread.start();
		}
	}

	/**
	 * Fetches the comment page currentPage on its own thread and dialog, so it can run alongside
	 * the details request. A request already running is not duplicated.
	 */
	private void getCommentList() {
		if (commDialog == null || !commDialog.isShowing()) {
			commDialog = Utils.createProgressDialog(this);
		}
		// 判断线程是否正在运行
		if (commThread == null || commThread.isAlive() == false) {
			commThread = new Thread(new Runnable() {
				@Override
				public void run() {
					commModel = mCore.getCommentList(currentPage, cookBook_id,
							Constant.loginModel.uid);
					if (commModel == null) {
						mUiHandler.sendEmptyMessage(COMMENT_TYPE_ERROR);
					} else {
						if (commModel.mError == 0) {
							mUiHandler.sendEmptyMessage(COMMENT_TYPE_DATA);
						} else {
							mUiHandler.sendEmptyMessage(COMMENT_TYPE_ERROR);
						}
					}
				}
			});
			commThread.start();
		}
	}

	/**
	 * Creates the QQ, WeChat and Weibo SDK objects and looks up every view. The SDK objects must
	 * exist before onCreate checks whether Weibo is installed and before any share is attempted.
	 */
	private void initViews() {
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());        			
		mQQShare = new QQShare(this, mQQAuth.getQQToken());                    
	    tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);     
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(CourseDetailsActivity.this, "YOUR_WEIBO_APP_KEY");
		// Core is taken as a shared instance; every network request in this class goes through it.
		mCore = Core.getInstance();
		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mShareImg = (ImageView) findViewById(R.id.title_more_img);
		mShareImg.setVisibility(View.VISIBLE);

		mTitleTv.setText("菜品详情");
		mCourseImg = (ImageView) findViewById(R.id.img_details_top_img);
		vv_view = (MyVideoView) findViewById(R.id.vv);
		vv_view.setVisibility(View.GONE);
		msmallPlayImg = (ImageView) findViewById(R.id.video_play_img);
		mPlayCurrentTimeTv = (TextView) findViewById(R.id.video_current_time_tv);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		mVideoTime = (TextView) findViewById(R.id.video_total_time_tv);
		mmScreenImg = (ImageView) findViewById(R.id.video_full_img);
		mToolsLayout = (LinearLayout) findViewById(R.id.video_tools_layout);
		mPlayImg = (ImageView) findViewById(R.id.img_details_play_img);
		mPlayImg.setVisibility(View.GONE);
		mPraiseTv = (TextView) findViewById(R.id.course_praise_tv);
		mShareTv = (TextView) findViewById(R.id.course_share_tv);
		mCommentTv = (TextView) findViewById(R.id.course_comment_tv);
		mCollectTv = (TextView) findViewById(R.id.course_collect_tv);
		mCourseNameTv = (TextView) findViewById(R.id.coursedetails_name_tv);
		mDescriptionTv = (TextView) findViewById(R.id.coursedetails_content_tv);
		mZhuliaoTv = (TextView) findViewById(R.id.coursedetails_zhuliao_tv);
		mPeiLiaoTv = (TextView) findViewById(R.id.coursedetails_peiliao_tv);
		buzhouListview = (MyListView) findViewById(R.id.coursedetails_listview);
		mXiaotieshiTv = (TextView) findViewById(R.id.coursedetails_tips_tv);
		mCareTv = (TextView) findViewById(R.id.coursedetails_care_tv);
		mCommentListview = (MyListView) findViewById(R.id.comment_listview);
		mCommentEd = (EditText) findViewById(R.id.coursedetails_comment_ed);
		mSendBtn = (TextView) findViewById(R.id.coursedetails_send_tv);
		mHomepageTv = (TextView) findViewById(R.id.main_doubao_tv);
		mCenterTv = (TextView) findViewById(R.id.main_center_tv);
		mBottomLayout = (LinearLayout) findViewById(R.id.coursedetails_bottom_layout);
		mTextLayout = (LinearLayout) findViewById(R.id.coursedetails_text_layout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.coursedetails_title_layout);
		mxiaotieshiLayout = (LinearLayout) findViewById(R.id.xiaotieshi_layout);
		mamaguanxinLayout = (LinearLayout) findViewById(R.id.mamaguanxin_layout);
		// 添加加载到底部的加载更多按钮
		View footerView = getLayoutInflater().inflate(
				R.layout.footer_collect_listview, null);
		// The footer is added before any adapter is set, and its text doubles as the paging
		// status.
		mCommentListview.addFooterView(footerView);
		foot = (TextView) footerView.findViewById(R.id.load_more);
		foot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads the next page only after a page has arrived and fewer comments are shown
				// than the server's mCount. If the comment thread is still running, getCommentList
				// starts nothing, but the text still switches to loading.
				if (commModel != null && startIndex < commModel.mCount
						) {
					getCommentList();
					foot.setText("加载中...");
				}
			}
		});
	}

	/**
	 * Routes every registered click by comparing view identity.
	 */
	@Override
	public void onClick(View v) {
		if (v == mBackImg) {
			finish();
		} else if (v == mPraiseTv) {
			praise();
		} else if (v == mPlayImg) {
			playMethod();
		} else if (v == mShareImg||v==mShareTv) {
			// There is nothing to share until the details have loaded.
			if (mModel != null && mModel.mError == 0) {
				createDialog();
			}
		} else if (v == mCollectTv) {
			collect();
		} else if (v == mSendBtn) {
			// Content is trimmed first, so whitespace-only input is rejected as empty.
			final String content = mCommentEd.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "评论内容不能为空哦", Toast.LENGTH_SHORT).show();
			} else {
				commFunction(content);
			}
		} else if (v == mHomepageTv) {
			Intent intent = new Intent(this, MainActivity.class);
			// NEW_TASK with CLEAR_TASK clears the task, so the main screen becomes its only
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else if (v == mCenterTv) {
			Intent intent = new Intent(this, MyCenterActivity.class);
			startActivity(intent);
			finish();
		} else if (v == msmallPlayImg) {
			// isplay true means the video is playing: pausing keeps the control bar visible by
			// dropping the pending hide. Resuming schedules a hide after
			// PROGRESS_CONTROLLER_KEEP_DURATION.
			if (isplay) {
				vv_view.pause();
				mHandler.removeMessages(HIDE_TITLE_BAR);
				mToolsLayout.setVisibility(View.VISIBLE);
			} else {
				vv_view.start();
				mHandler.removeMessages(HIDE_TITLE_BAR);
				mHandler.sendEmptyMessageDelayed(HIDE_TITLE_BAR,
						PROGRESS_CONTROLLER_KEEP_DURATION);
			}
			isplay = !isplay;
			setbg(isplay);
		} else if (v == mmScreenImg) {
			// Full screen hides the text, title and bottom layouts and forces landscape. Leaving
			// it restores portrait and the layouts.
			if (isfullScreen) {
				// Leaving full screen restores the video to a quarter of the portrait screen height,
				// as onCreate set it, and shows the surrounding layouts again.
				LayoutParams lp = new LayoutParams(videoWidth, videoHeight / 4);
				lp.setMargins(0, 0, 0, 0);
				vv_view.setLayoutParams(lp);
				mTextLayout.setVisibility(View.VISIBLE);
				mTitleLayout.setVisibility(View.VISIBLE);
				mBottomLayout.setVisibility(View.VISIBLE);
				isfullScreen = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				// In landscape the video takes the portrait height as its width, and the portrait
				// width minus the status bar as its height. A 1080 x 1920 display with a 63 px bar
				// gives 1920 x 1017.
				LayoutParams lp = new LayoutParams(videoHeight, videoWidth-getStatusBarHeight());
				lp.setMargins(0, 0, 0, 0);
				vv_view.setLayoutParams(lp);
				mTextLayout.setVisibility(View.GONE);
				mTitleLayout.setVisibility(View.GONE);
				mBottomLayout.setVisibility(View.GONE);
				isfullScreen = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	/**
	 * Posts the comment on mThread. Success reloads the comment list from page one in mUiHandler,
	 * and the text is cleared only then.
	 */
	private void commFunction(final String content) {
		loadDialog = Utils.createProgressDialog(this);
		// 判断线程是否正在运行
		if (mThread == null || mThread.isAlive() == false) {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					commfunModel = mCore.comment(Constant.loginModel.uid,
							cookBook_id, content);
					if (commfunModel == null) {
						mUiHandler
								.sendEmptyMessage(COMMENT_FUNCTION_TYPE_ERROR);
					} else {
						if (commfunModel.mError == 0) {
							mUiHandler
									.sendEmptyMessage(COMMENT_FUNCTION_TYPE_DATE);
						} else {
							mUiHandler
									.sendEmptyMessage(COMMENT_FUNCTION_TYPE_ERROR);
						}
					}
				}
			});
			mThread.start();
		}
	}

	/**
	 * 点击收藏或者点赞方法
	 */
	public void praise() {
		// Praise and collect run only when no load dialog is showing and mThread is idle. This
		// keeps a second tap from sending a second toggle before the first has been applied to the
		// UI.
		if (loadDialog == null || !loadDialog.isShowing()) {
			loadDialog = Utils.createProgressDialog(this);
			if (mThread == null || mThread.isAlive() == false) {
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						funModel = mCore.cookbookPraise(cookBook_id,
								Constant.loginModel.uid);
						if (funModel == null) {
							mUiHandler.sendEmptyMessage(MESSAGE_PRAISE_ERROR);
						} else {
							if (funModel.mError == 0) {
								mUiHandler.sendEmptyMessage(MESSAGE_PRAISE_DATA);
							} else {
								mUiHandler
										.sendEmptyMessage(MESSAGE_PRAISE_ERROR);
							}
						}
					}
				});
				mThread.start();
			}
		}
	}

	/**
	 * 点击收藏或者点赞方法
	 */
	public void collect() {
		// Same guard and flow as praise, but calls the collect endpoint and answers with the
		// collect codes.
		if (loadDialog == null || !loadDialog.isShowing()) {
			loadDialog = Utils.createProgressDialog(this);
			if (mThread == null || mThread.isAlive() == false) {
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						funModel = mCore.cookbookcollect(cookBook_id,
								Constant.loginModel.uid);
						if (funModel == null) {
							mUiHandler.sendEmptyMessage(MESSAGE_COLLECT_ERROR);
						} else {
							if (funModel.mError == 0) {
								mUiHandler
										.sendEmptyMessage(MESSAGE_COLLECT_DATA);
							} else {
								mUiHandler
										.sendEmptyMessage(MESSAGE_COLLECT_ERROR);
							}
						}
					}
				});
				mThread.start();
			}
		}
	}

	/**
	 * Praises comment id. Unlike praise and collect, it starts a thread without checking whether
	 * mThread is alive, so it only depends on the dialog check.
	 */
	public void praisecomment(final int id) {
		if (loadDialog == null || !loadDialog.isShowing()) {
			loadDialog = Utils.createProgressDialog(this);
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					commPriaiseModel = mCore.praise_comment(id,
							Constant.loginModel.uid);
					if (commPriaiseModel == null) {
						mUiHandler.sendEmptyMessage(COMM_PRAISE_ERROR);
					} else {
						if (commPriaiseModel.mError == 0) {
							mUiHandler.sendEmptyMessage(COMM_PRAISE_DATA);
						} else {
							mUiHandler.sendEmptyMessage(COMM_PRAISE_ERROR);
						}
					}
				}
			});
			mThread.start();
		}
	}

	/**
	 * Runs on the main thread, so each case can touch views. Each case dismisses the dialog opened
	 * by the request that produced it.
	 */
	private Handler mUiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Fills every detail view from mModel and sets the praise and collect icons from
			// is_support and is_fav. It also shows the play button only when a video path exists.
			case MESSAGE_TYPE_DATA:
				mTitleTv.setText(mModel.title);
				mPraiseTv.setText(String.valueOf(mModel.support_count));
				mShareTv.setText(String.valueOf(mModel.share_count));
				mCommentTv.setText(String.valueOf(mModel.comment_count));
				mCourseNameTv.setText(mModel.title);
				mDescriptionTv.setText(mModel.description);
				mZhuliaoTv.setText(mModel.main_data);
				mPeiLiaoTv.setText(mModel.other_data);
				Log.i("cxl", mModel.description);
				// An empty remark or care_info hides its whole section instead of showing an empty
				// box.
				if (TextUtils.isEmpty(mModel.remark)) {
					mxiaotieshiLayout.setVisibility(View.GONE);
				} else {
					mXiaotieshiTv.setText(mModel.remark);
				}
				if (TextUtils.isEmpty(mModel.care_info)) {
					mamaguanxinLayout.setVisibility(View.GONE);
				} else {
					mCareTv.setText(mModel.care_info);
				}
				// The flags copied here are the starting point for later toggles; a successful
				// praise or collect flips them without reloading the details.
				isCollent = mModel.is_fav;
				ispraise = mModel.is_support;

				if (mModel.is_fav == 1) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.img_collect_icon_fouse);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					mCollectTv.setCompoundDrawables(drawable, null, null, null);
					mCollectTv.setTextColor(0xFFFF6191);
					mCollectTv.setText("已收藏");
				} else {
					Drawable drawable = getResources().getDrawable(
							R.drawable.img_collect_icon_normal);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					mCollectTv.setCompoundDrawables(drawable, null, null, null);
					mCollectTv.setTextColor(0xFF999999);
					mCollectTv.setText("收藏");
				}
				if (mModel.is_support == 1) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.img_praise_pressed_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					mPraiseTv.setCompoundDrawables(drawable, null, null, null);
					mPraiseTv.setTextColor(0xFFFF6191);
				} else {
					Drawable drawable = getResources().getDrawable(
							R.drawable.img_praise_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					mPraiseTv.setCompoundDrawables(drawable, null, null, null);
					mPraiseTv.setTextColor(0xFF999999);
				}
				adapter = new StepAdapter(CourseDetailsActivity.this,
						mModel.list);
				buzhouListview.setAdapter(adapter);
				mToolsLayout.setVisibility(View.GONE);
				// In both branches the video view stays hidden until playMethod runs; only the
				// play button depends on video_path.
				if (TextUtils.isEmpty(mModel.video_path)) {
					mPlayImg.setVisibility(View.GONE);
					vv_view.setVisibility(View.GONE);
				} else {
					mPlayImg.setVisibility(View.VISIBLE);
					vv_view.setVisibility(View.GONE);
				}
				// A cached bitmap is shown at once. Otherwise Core downloads it and posts what 200
				// to the inline handler, which reads the bitmap back from the cache.
				if (!TextUtils.isEmpty(mModel.img_path)) {
					Bitmap bitmap = ImageCache
							.getInstance(CourseDetailsActivity.this)
							.getBitmapFromCache(mModel.img_path,
									ImageType.ImagePortrait, false);
					if (bitmap == null) {
						mCore.setNetworkImage(new Handler() {
							public void handleMessage(android.os.Message msg) {
								switch (msg.what) {
								case 200: // 刷图片
									Bitmap bitmap = ImageCache.getInstance(
											CourseDetailsActivity.this)
											.getBitmapFromCache(
													mModel.img_path,
													ImageType.ImagePortrait,
													false);
									mCourseImg.setImageBitmap(bitmap);
									break;
								}
							}
						}, mCourseImg, mModel.img_path,
								ImageType.ImagePortrait, false);
					} else {
						mCourseImg.setImageBitmap(bitmap);
					}
				}
				loadDialog.dismiss();
				break;
			// A model that came back with an error shows the text for its mError; a null model
			// means the request itself failed and shows a network error.
			case MESSAGE_TYPE_ERROR:
				if (mModel != null) {
					Toast.makeText(CourseDetailsActivity.this,
							Utils.getErrorMessage(mModel.mError),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CourseDetailsActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
				loadDialog.dismiss();
				break;
			// Appends the page, advances currentPage and adds the page size to startIndex. With
			// mCount 25 and pages of 10, startIndex goes 10, 20, 25, and the footer shows the
			// no-more text after the third page.
			case COMMENT_TYPE_DATA:
				commList.addAll(commModel.list);
				adapter1.setDate(commList);
				adapter1.notifyDataSetChanged();
				currentPage++;
				startIndex += commModel.list.size();
				if (startIndex < commModel.mCount) {
					foot.setText("点击加载更多");
				} else {
					foot.setText("没有更多了哦");
				}
				commDialog.dismiss();
				break;
			case COMMENT_TYPE_ERROR:
				commDialog.dismiss();
				break;
			// After a new comment, the list is cleared and notified before reloading so stale rows
			// don't stay visible. startIndex and currentPage go back to page one so the footer
			// count starts over.
			case COMMENT_FUNCTION_TYPE_DATE:
				commList.clear();
				adapter1.notifyDataSetChanged();
				startIndex = 0;
				currentPage = 1;
				getCommentList();
				mCommentEd.setText("");
				loadDialog.dismiss();
				break;
			case COMMENT_FUNCTION_TYPE_ERROR:
				loadDialog.dismiss();
				break;
			// Works out the new count from the shown text instead of asking the server, so it
			// relies on that text being the number set in MESSAGE_TYPE_DATA. With text "12" and
			// ispraise 1, the result is 11 with the normal icon.
			case MESSAGE_PRAISE_DATA:
				String cout1 = mPraiseTv.getText().toString().trim();
				int count1 = Integer.parseInt(cout1);
				if (ispraise == 1) {
					ispraise = 0;
					Drawable drawable = getResources().getDrawable(
							R.drawable.img_praise_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					mPraiseTv.setCompoundDrawables(drawable, null, null, null);
					count1 = count1 - 1;
					mPraiseTv.setText(String.valueOf(count1));
					mPraiseTv.setTextColor(0xFF999999);
				} else {
					ispraise = 1;
					Drawable drawable = getResources().getDrawable(
							R.drawable.img_praise_pressed_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					mPraiseTv.setCompoundDrawables(drawable, null, null, null);
					count1 = count1 + 1;
					mPraiseTv.setText(String.valueOf(count1));
					mPraiseTv.setTextColor(0xFFFF6191);
				}
				loadDialog.dismiss();
				break;
			case MESSAGE_PRAISE_ERROR:
				if (funModel != null) {
					Toast.makeText(CourseDetailsActivity.this,
							Utils.getErrorMessage(funModel.mError),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CourseDetailsActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
				loadDialog.dismiss();
				break;
			// Flips the collect state locally. Only the change to collected shows the hint about
			// where to find saved items.
			case MESSAGE_COLLECT_DATA:
				String cout = mCollectTv.getText().toString().trim();
				if (isCollent == 1) {
					isCollent = 0;
					Drawable drawable = getResources().getDrawable(
							R.drawable.img_collect_icon_normal);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					mCollectTv.setCompoundDrawables(drawable, null, null, null);
					mCollectTv.setText("收藏");
					mCollectTv.setTextColor(0xFF999999);
				} else {
					Toast.makeText(CourseDetailsActivity.this,
							"请到'个人中心'->'我的收藏'中查看！", Toast.LENGTH_SHORT)
							.show();
					isCollent = 1;
					Drawable drawable = getResources().getDrawable(
							R.drawable.img_collect_icon_fouse);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					mCollectTv.setCompoundDrawables(drawable, null, null, null);
					mCollectTv.setText("已收藏");
					mCollectTv.setTextColor(0xFFFF6191);
				}
				loadDialog.dismiss();
				break;
			case MESSAGE_COLLECT_ERROR:
				if (funModel != null) {
					Toast.makeText(CourseDetailsActivity.this,
							Utils.getErrorMessage(funModel.mError),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CourseDetailsActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
				loadDialog.dismiss();
				break;
			// A praised comment reloads the comment list from page one in the same way as posting
			// a comment.
			case COMM_PRAISE_DATA:
				loadDialog.dismiss();
				commList.clear();
				adapter1.notifyDataSetChanged();
				startIndex = 0;
				currentPage = 1;
				getCommentList();
				break;
			case COMM_PRAISE_ERROR:
				loadDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Builds the share dialog. Each target reports the share to the server through share() and
	 * logs a StatService event. It then sends through its SDK and closes the dialog. The onClick
	 * guard ensures mModel is loaded, since every target reads its title and description.
	 */
	public void createDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_share_dialog, null);
		TextView mWeixinsTv = (TextView) view
				.findViewById(R.id.share_weixin_tv);
		TextView mWeixinTv = (TextView) view
				.findViewById(R.id.share_weixin_friend_tv);
		TextView mQQTv = (TextView) view.findViewById(R.id.share_qq_tv);
		TextView mQQZoonTv = (TextView) view
				.findViewById(R.id.share_qq_zone_tv);
		TextView mWeiboTv=(TextView) view.findViewById(R.id.share_weibo_tv);
		mWeixinsTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();				
				// 分享事件统计
				StatService.onEvent(CourseDetailsActivity.this, "WeChatShare","wechatshare");
				// false selects the WeChat chat scene; the friend entry below passes true for the
				// timeline.
				sendByWX(false);
				ShareDialog.dismiss();
			}
		});
		mWeixinTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
				sendByWX(true);
				// 分享事件统计
				StatService.onEvent(CourseDetailsActivity.this,"weChatFriendsShare", "wechatfriend");
				ShareDialog.dismiss();
			}
		});
		mQQTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
				// 分享事件统计
				StatService.onEvent(CourseDetailsActivity.this, "qqshare","qq");
				
				
				// The image URL passed to QQ is a local file path from getBitmapUrl, which can be
				// null if writing the file failed.
				Bundle params = new Bundle();
		        String url = getBitmapUrl();
		        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
		        params.putString(QQShare.SHARE_TO_QQ_TITLE, mModel.title);
		        params.putString(QQShare.SHARE_TO_QQ_SUMMARY,mModel.description);
		        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,"http://share.example/index.php?s=/Api/web/download.html");
		        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,url); 
		        doShareToQQ(params);
				ShareDialog.dismiss();			
			}
		});
		mQQZoonTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
				// 分享事件统计
				StatService.onEvent(CourseDetailsActivity.this, "qqzone","qqzone");
				Bundle params = new Bundle();
				String url = getBitmapUrl();
				// Qzone takes its image as a list, so the single path is wrapped in an ArrayList.
				params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE,shareType1);
				params.putString(QzoneShare.SHARE_TO_QQ_TITLE,mModel.title);
				params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY,mModel.description);
				params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL,"http://share.example/index.php?s=/Api/web/download.html");
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(url);
				params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
				doShareToQzone(params);
				ShareDialog.dismiss();			
			}
		});
		mWeiboTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
				// 分享事件统计
				StatService.onEvent(CourseDetailsActivity.this, "weiboshare","weiboshare");
		       // 发送请求消息到微博，唤起微博分享界面
		            try {
		            	// checkEnvironment(true) can throw WeiboShareException, whose message is
		            	// shown as a toast. Either way the dialog closes.
		            	if (mWeiboShareAPI.checkEnvironment(true)) {
		        			mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		        			sendMessage();
		        		}
		               
		            } catch (WeiboShareException e) {
		                e.printStackTrace();
		                Toast.makeText(CourseDetailsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
		            }
				ShareDialog.dismiss();			
			}
		});
		// The dialog is shown before its attributes are changed, and its width is then set to the
		// full display width.
		ShareDialog = new Dialog(this, R.style.CustomDialog);
		ShareDialog.setContentView(view);
		Window window = ShareDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		ShareDialog.show();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕宽度

		window.setAttributes(p);
	}

	/**
	 * Shares a web page with the course title and description and the app logo as the thumbnail,
	 * to either the timeline or a chat, through the WeChat API registered in initViews.
	 */
	public void sendByWX(boolean isTimelineCb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://share.example/index.php?s=/Api/web/download.html";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = mModel.title;
		msg.description = mModel.description;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo);
		msg.thumbData = Utils.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Prefixes the current time in milliseconds with the type, such as "webpage" followed by the
	 * millis, so each request gets a distinct transaction id. A null type gives just the millis.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Returns the path of a shared icon file in external storage, creating it from the bundled
	 * share_icon resource the first time. If the file can't be decoded, it is written again.
	 */
	public String getBitmapUrl() {
		Bitmap bitmap = null;
		String pictureName = "share_icon.png";
		// The pieces join with no separator, so the file is named bitmapshare_icon.png in the
		// external storage root.
		String localpath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/bitmap" + pictureName;
		File imagePic = new File(localpath);
		if (imagePic.exists()) {
			try {
				FileInputStream in = new FileInputStream(imagePic);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
			}
		}
		// A missing or undecodable file is rewritten from the resource, and the path returned is
		// the save result, which is null if the write failed.
		if (bitmap == null) {
			Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_icon);
			localpath = saveMyBitmapandReturnBitmapName(bitmap1);
		}
		return localpath;
	}

	/**
	 * Writes the bitmap to the fixed path and returns that path, or null after an IOException. The
	 * stream is closed on both paths.
	 */
	public String saveMyBitmapandReturnBitmapName(Bitmap mybitmap) {
		File f;
		FileOutputStream fOut = null;
		String pictureName = "share_icon.png";
		String localpath = null;
		try {
			localpath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/bitmap" + pictureName;
			f = new File(localpath);
			f.createNewFile();
			fOut = new FileOutputStream(f);
			// Compressed as JPEG at quality 100 even though the file name ends in .png.
			mybitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			localpath = null;
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e1) {
				}
			}
		}
		return localpath;
	}

	/**
	 * Calls the Tencent Qzone share on a new thread; the listener reports cancel, completion and
	 * error with toasts.
	 */
	private void doShareToQzone(final Bundle params) {
		final Activity activity1=this;
		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQzone(activity1, params, new IUiListener() {
				    @Override
				    public void onCancel() {
				    	// The cancel toast is skipped only for the QQ image share type; shareType
				    	// is never changed from the default, so it is shown.
				    	if (shareType != QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
							Toast.makeText(CourseDetailsActivity.this, "取消分享",
									Toast.LENGTH_SHORT).show();
						}
				    }
				    @Override
				    public void onComplete(Object response) {
					   Toast.makeText(CourseDetailsActivity.this, "已完成",
								Toast.LENGTH_SHORT).show();
				    }
				    @Override
				    public void onError(UiError e) {
				        Toast.makeText(CourseDetailsActivity.this, e.errorMessage,
								Toast.LENGTH_SHORT).show();
				    }
				});
			}
		}).start();
	}

	/**
	 * Same as doShareToQzone but through QQShare, created from the QQAuth token in initViews.
	 */
	private void doShareToQQ(final Bundle params) {
		final Activity activity1=this;
		new Thread(new Runnable() {
			@Override
			public void run() {
				mQQShare.shareToQQ(activity1, params, new IUiListener() {
				    @Override
				    public void onCancel() {
				    	if (shareType != QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
							Toast.makeText(CourseDetailsActivity.this, "取消分享",
									Toast.LENGTH_SHORT).show();
						}
				    }
				    @Override
				    public void onComplete(Object response) {
					   Toast.makeText(CourseDetailsActivity.this, "已完成",
								Toast.LENGTH_SHORT).show();
				    }
				    @Override
				    public void onError(UiError e) {
				        Toast.makeText(CourseDetailsActivity.this, e.errorMessage,
								Toast.LENGTH_SHORT).show();
				    }
				});
			}
		}).start();
	}

	/**
	 * true sets the play_small drawable and false the pause_small one; callers pass isplay.
	 */
	private void setbg(boolean temp) {
		if (temp) {
			msmallPlayImg.setBackgroundResource(R.drawable.img_play_small_icon);
		} else {
			msmallPlayImg
					.setBackgroundResource(R.drawable.img_pause_small_icon);
		}
	}

	/**
	 * Swaps the cover image for the video view, sets the player listeners, and starts loading the
	 * course video. The dialog is a local variable, separate from the field loadDialog, and only
	 * the prepared or error listener dismisses it.
	 */
	private void playMethod() {
		mPlayImg.setVisibility(View.GONE);
		mCourseImg.setVisibility(View.GONE);
		vv_view.setVisibility(View.VISIBLE);
		final Dialog loadDialog = Utils.createProgressDialog(this);
		new Thread() {
			@Override
			public void run() {
				// Polls the buffer level every 100 ms until it reports 100 percent; the loop has
				// no other effect.
				while (vv_view.getBufferPercentage() < 100) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
			}
		}.start();
		// Once prepared, the player shows the control bar and marks itself playing, fills in the
		// total time and schedules the bar to hide.
		vv_view.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				loadDialog.dismiss();
				mToolsLayout.setVisibility(View.VISIBLE);
				isPlaying = true;
				isplay = true;
				setbg(isplay);
				// SimpleDateFormat formats a time of day, so the default zone's raw offset is
				// subtracted to show the length as elapsed time. 125000 ms prints 00:02:05.
				mVideoTime.setText(new SimpleDateFormat("HH:mm:ss")
						.format(vv_view.getDuration()
								- TimeZone.getDefault().getRawOffset()));
				mHandler.sendEmptyMessageDelayed(HIDE_TITLE_BAR,
						PROGRESS_CONTROLLER_KEEP_DURATION);
			}
		});
		// An error logs the known cause, dismisses the dialog and clears isPlaying, so touches no
		// longer show the control bar.
		vv_view.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				switch (what) {
				case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
					System.out
							.println("VideoPlayer Error====>MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
					break;
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					System.out
							.println("VideoPlayer Error====>MEDIA_ERROR_SERVER_DIED");
					break;
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					System.out
							.println("VideoPlayer Error====>MEDIA_ERROR_UNKNOWN");
					break;
				default:
					break;
				}
				loadDialog.dismiss();
				isPlaying = false;
				isplay = true;
				setbg(isplay);
				return false;
			}
		});
		// Completion returns everything to its pre-play state. It shows the cover and play button,
		// resets the size and progress, stops the refresh and hide messages, leaves full screen
		// and forces portrait.
		vv_view.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlaying = false;
				isplay = false;
				setbg(isplay);
				mPlayImg.setVisibility(View.VISIBLE);
				mCourseImg.setVisibility(View.VISIBLE);
				seekbar.setProgress(100);
				LayoutParams lp = new LayoutParams(videoWidth, videoHeight / 4);
				lp.setMargins(0, 0, 0, 0);
				vv_view.setLayoutParams(lp);
				progress = 0;
				vv_view.setVisibility(View.GONE);
				mHandler.removeMessages(HIDE_TITLE_BAR);
				mHandler.removeMessages(UPDATE_VIDEOVIEW_BAR);
				mToolsLayout.setVisibility(View.GONE);
				isfullScreen = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
		vv_view.setOnInfoListener(new OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				Log.w("cxl", "Info: " + what + ", " + extra);
				return false;
			}
		});

		// The listeners are set before the URI, so preparation callbacks reach them.
		vv_view.setVideoURI(Uri.parse(mModel.video_path));
		vv_view.requestFocus();
		vv_view.seekTo(0);
		vv_view.start();
		seekbar.setMax(100);
		// Starts the once-a-second progress refresh, with the bar running from 0 to 100. A refresh
		// left from an earlier play is dropped, so only one runs; completion and destroy stop it.
		mHandler.removeMessages(UPDATE_VIDEOVIEW_BAR);
		// The time given is an absolute uptime in milliseconds, and 1000 ms of uptime has long
		// passed, so the first refresh runs at once. Each refresh then queues the next one a
		// second later.
		mHandler.sendEmptyMessageAtTime(UPDATE_VIDEOVIEW_BAR, 1000);
	}

	// 视频控制栏的隐藏与进度刷新
	private final Handler mHandler = new Handler() {
		// UPDATE_VIDEOVIEW_BAR maps the position onto the bar and reschedules itself every second
		// until completion or destroy removes it. HIDE_TITLE_BAR hides the control bar.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VIDEOVIEW_BAR:
				int pos = vv_view.getCurrentPosition();
				int total = vv_view.getDuration();
				if (total > 0) {
					// The zero check guards the division while the duration is unknown. With max
					// 100, pos 30000 and total 120000, the bar goes to 25.
					long barPos = seekbar.getMax() * pos / total;
					seekbar.setProgress((int) barPos);
					progress = (int) barPos;
				}
				// The current time uses the same raw-offset shift as the total time in playMethod.
				mPlayCurrentTimeTv.setText(new SimpleDateFormat("HH:mm:ss")
						.format(pos - TimeZone.getDefault().getRawOffset()));
				// A fresh message is obtained for the next tick, since the current one is recycled
				// once this method returns.
				msg = obtainMessage(UPDATE_VIDEOVIEW_BAR);
				sendMessageDelayed(msg, 1000);
				break;
			case HIDE_TITLE_BAR:
				mToolsLayout.setVisibility(View.GONE);
				break;
			}
		};
	};
	/**
	 * currentPage is the next page to request; startIndex counts the comments shown so far and is
	 * compared against mCount to decide whether more remain.
	 */
	private int currentPage = 1;
	private int startIndex = 0;
	/**
	 * Message codes for mHandler only; see the note on the mUiHandler codes.
	 */
	private static final int HIDE_TITLE_BAR = 0x4;
	private static final int UPDATE_VIDEOVIEW_BAR = 0xd;
	private int progress = 0;
	/**
	 * Time the control bar stays visible after a touch or resume: 10 * 1000 = 10000 ms.
	 */
	public final long PROGRESS_CONTROLLER_KEEP_DURATION = 10*1000;
	/**
	 * Field initializers run when the object is built, before onCreate, so this null does not undo
	 * the API that initViews assigns later.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * Maps a Weibo share result to a toast; the failure toast adds the SDK's error message. Other
	 * codes show nothing.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
        case WBConstants.ErrorCode.ERR_OK:
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
            break;
        case WBConstants.ErrorCode.ERR_CANCEL:
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
            break;
        case WBConstants.ErrorCode.ERR_FAIL:
            Toast.makeText(this,getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
            Toast.LENGTH_LONG).show();
            break;
    }
	}
	/**
	 * Chooses the request format by the Weibo app's reported API level. Levels of 10351 and above
	 * get the multi-message request with text and image, and lower levels get the single-message
	 * one.
	 */
	private void sendMessage() {
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >=10351) {
					sendMultiMessage();
			} else {
				sendSingleMessage();
			}
		} else {
			Toast.makeText(this, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Combines the title text and the logo image into one request, with the current millis as its
	 * transaction id.
	 */
	private void sendMultiMessage() {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		weiboMessage.imageObject = getImageObj();
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}
	/**
	 * A single message holds only one media object.
	 */
	private void sendSingleMessage() {
	     WeiboMessage weiboMessage = new WeiboMessage();
	     weiboMessage.mediaObject = getTextObj();//分享文本
	     // Assigned after the text object, so the request carries the logo image.
	     weiboMessage.mediaObject = getImageObj();//分享图片
	
	    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
	    request.transaction = String.valueOf(System.currentTimeMillis());
	    request.message = weiboMessage;
	     mWeiboShareAPI.sendRequest(request);	
	}
	/**
	 * 创建文本消息对象。
	 *
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
	    // The Weibo text is the course title alone; the description is not included.
	    TextObject textObject = new TextObject();
	    textObject.text = mModel.title;
	    return textObject;
	}
	/**
	 * 创建图片消息对象。
	 *
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
	    // The Weibo image is always the bundled logo, not the course photo.
	    ImageObject imageObject = new ImageObject();
	    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
	    imageObject.setImageObject(bitmap);
	    return imageObject;
	}
	/**
	 * 页面访问统计
	 */
	@Override
	protected void onResume() {
		// Starts and ends the StatService page timing for this screen on resume and pause.
		super.onResume();
		StatService.onPageStart(this, "菜品详情");
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "菜品详情");
	}
	
	/**
	 * Dismisses both dialogs, stops the video handler's pending messages and clears the static
	 * reference.
	 */
	@Override
	protected void onDestroy() {
		// Any exception from the dismiss calls is caught and printed, so destroy always continues.
		try{
			commDialog.dismiss();
			loadDialog.dismiss();
		}catch(Exception e){
			System.out.println("myDialog取消，失败！");
		}
		// Removing all callbacks stops the once-a-second refresh loop, which would otherwise keep
		// touching the views after destroy.
		mHandler.removeCallbacksAndMessages(null);
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Reports the share to the server on ShareThread; a tap while a report is still running sends
	 * no second one.
	 */
	public void share(){
		if (ShareThread == null || ShareThread.isAlive() == false) {
			ShareThread = new Thread(new Runnable() {
				@Override
				public void run() {
					mCore.share(cookBook_id);
				}
			});
			ShareThread.start();
		}
	}
}
