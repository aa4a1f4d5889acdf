/*
 * Shows an about screen with the installed version and links to rating, welcome, feature and terms
 * pages, and runs an in-app update flow. A version check runs on a background thread, the result
 * is compared with the local version, and the user may download the new APK on a second thread and
 * then install it. Both threads only post message codes to mUiHandler, which does all dialog and
 * toast work on the UI thread. The check thread writes mModel and the handler sets downloadUrl
 * from it, so a download is only meaningful after a successful check.
 */
package com.fenrinor.doubao.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.CommModel;
import com.fenrinor.doubao.model.UpdateModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.UpdateProfile;
import com.fenrinor.doubao.util.Utils;

import java.io.File;

public class AboutActivity extends Activity implements View.OnClickListener {
	// views
	private ImageView mBackImg;
	private TextView mPingFenTv;
	private TextView mHuanyingTv;
	private TextView mGongnengTv;
	private TextView mUpdateTv;
	private TextView mTiaokuanTv;

	/**
	 * Written by the check thread and read by the handler after it gets the message; null means
	 * checkUpdate returned nothing.
	 */
	private UpdateModel mModel;
	private UpdateProfile _updateProfile = null;

	private ProgressDialog mProgressDialog = null;
	private ProgressDialog loadDialog = null;

	public Core mCore;
	private Thread updateTread;
	private Thread downloadApkThread;

	/**
	 * Set only in the MESSAGE_TYPE_DATA branch from the model's clienturl, then read by the
	 * download thread.
	 */
	private String downloadUrl;

	private CommModel resultModel;

	/**
	 * Codes 0 and 1 report the check, codes 2 and 3 the download; the values differ so one handler
	 * can switch on all four.
	 */
	public final int MESSAGE_TYPE_DATA = 0;// 数据
	public final int MESSAGE_TYPE_ERROR = 1;// 网络错误

	public final int LOAD_TYPE_DATA = 2;// 下载完成
	public final int LOAD_TYPE_ERROR = 3;// 网络错误

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		initViews();
		setClick();

	}

	private void setClick() {
		mBackImg.setOnClickListener(this);
		mPingFenTv.setOnClickListener(this);
		mHuanyingTv.setOnClickListener(this);
		mGongnengTv.setOnClickListener(this);
		mUpdateTv.setOnClickListener(this);
		mTiaokuanTv.setOnClickListener(this);
	}

	private void initViews() {
		mCore = Core.getInstance();
		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		TextView mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText(R.string.center_about);

		TextView mVersionTv = (TextView) findViewById(R.id.about_version_tv);
		mPingFenTv = (TextView) findViewById(R.id.center_pingfen_tv);
		mHuanyingTv = (TextView) findViewById(R.id.center_huanyinye_tv);
		mGongnengTv = (TextView) findViewById(R.id.center_gongneng_tv);
		mUpdateTv = (TextView) findViewById(R.id.center_update_tv);

		// Built from three integer parts, e.g. 1, 2 and 3 give "版本号：1.2.3".
		UpdateProfile profile = Utils.getLocalVersion();
		String version = String.format("版本号：%d.%d.%d", profile.mVerMajor,
				profile.mVerMinor, profile.mVerBuild);
		mVersionTv.setText(version);
		mTiaokuanTv = (TextView) findViewById(R.id.about_tiaokuan_tv);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the fields filled in initViews.
		if (v == mBackImg) {
			finish();
		} else if (v == mPingFenTv) {
			// rating page in a web view
			Intent i = new Intent(this, WebViewActivity.class);
			i.putExtra(
					"url",
					"http://zhushou.360.cn/detail/index/soft_id/2993749?recrefer=SE_D_%E9%80%97%E5%AE%9D");
			startActivity(i);
		} else if (v == mHuanyingTv) {
			Intent intent = new Intent(this, StartActivity.class);
			intent.putExtra("tag", "about");
			startActivity(intent);
		} else if (v == mGongnengTv) {
			Intent intent = new Intent(this, FunctionActivity.class);
			startActivity(intent);
		} else if (v == mUpdateTv) {
			update();
		} else if (v == mTiaokuanTv) {
			Intent intent = new Intent(this, TIAOKUANActivity.class);
			startActivity(intent);
		}
	}

	public void update() {
		// The progress dialog is dismissed by the handler in both the data and the error case.
		mProgressDialog = ProgressDialog.show(this, "检查更新", "正在检查更新。。。");
		// A new check thread starts only if there is none yet or the previous one has finished.
		if (updateTread == null || !updateTread.isAlive()) {
			updateTread = new Thread(new Runnable() {
				@Override
				public void run() {
					mModel = mCore.checkUpdate();
					if (mModel != null) {
						// A nonzero mError or a null model is reported as an error, a zero mError
						// as data.
						if (mModel.mError != 0) {
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
						} else {
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_DATA);
						}
					} else {
						mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
					}
				}
			});
			updateTread.start(); // 启动线程
		}
	}

	/**
	 * For a newer version, shows the version name and description from mModel; confirming starts
	 * the download, cancelling just closes the dialog.
	 */
	public void handleUpdateCheckResult(boolean hasNewVersion) {
		if (hasNewVersion) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("发现新版本，是否下载?");
			alert.setMessage("版本名称:" + mModel.versionNo + "\n" + "版本描述:\n"
					+ mModel.description);

			alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					downloadLatestApk();

				}
			});
			alert.setNegativeButton("取消", null);
			alert.create().show();
		} else {
			Toast.makeText(this, "您使用的已经是最新版本", Toast.LENGTH_LONG).show();
		}
	}

	public void downloadLatestApk() {
		loadDialog = ProgressDialog.show(this, "检查更新", "正在下载更新...");
		_updateProfile = new UpdateProfile();
		if (_updateProfile == null) {
			loadDialog.dismiss();
			return;
		}
		// Any old APK at the target path is deleted first, so that path holds only the new
		// download.
		File apk = Utils.getLocalApkFile();
		if (apk.exists()) {
			apk.delete();
		}

		// Kept in a final local so the Runnable below can use it.
		final String apkFullName = apk.getAbsolutePath();
		if (downloadApkThread == null || !downloadApkThread.isAlive()) {
			downloadApkThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Blocks this thread until the download ends; the outcome is mapped to the
					// LOAD codes the same way the check maps its result.
					resultModel = mCore.downloadApk(downloadUrl,
							apkFullName);
					if (resultModel != null) {
						if (resultModel.mError != 0) {
							mUiHandler.sendEmptyMessage(LOAD_TYPE_ERROR);
						} else {
							mUiHandler.sendEmptyMessage(LOAD_TYPE_DATA);
						}
					} else {
						mUiHandler.sendEmptyMessage(LOAD_TYPE_ERROR);
					}
				}
			});
			downloadApkThread.start(); // 启动线程
		}
	}

	/* @描述: 安装下载的最新版本 */
	public void installLatestVersion() {
		// Wraps an ACTION_VIEW intent for the APK, typed as a package archive, in a PendingIntent
		// and sends it; FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code
		// 0, and a CanceledException ends the method silently.
		File apk = Utils.getLocalApkFile();
		if (apk == null) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		try {
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
		}

	}

	/**
	 * Built without a Looper argument, so it binds to the thread that creates the activity (the
	 * main thread), and handleMessage runs there.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_TYPE_DATA: {

				if (mModel.versionNo != null && mModel.versionNo.length() > 0) {
					String version = mModel.versionNo;
					downloadUrl = mModel.clienturl;
					// Splits on a literal dot: "1.2.10" gives 1, 2 and 10, which versionLargerThan
					// compares with the local version. Only exactly three parts lead to a result
					// dialog.
					String[] verStr = version.split("\\."); // 字符串拆分
					if (verStr.length == 3) {
						_updateProfile = new UpdateProfile();
						_updateProfile.mVerMajor = Integer.parseInt(verStr[0]);
						_updateProfile.mVerMinor = Integer.parseInt(verStr[1]);
						_updateProfile.mVerBuild = Integer.parseInt(verStr[2]);
						UpdateProfile localProfile = Utils.getLocalVersion();
						boolean hasNewVersion = _updateProfile
								.versionLargerThan(localProfile);
						// 处理检查更新结果
						handleUpdateCheckResult(hasNewVersion);
					}
				} else {
					Toast.makeText(AboutActivity.this, "您使用的已经是最新版本",
							Toast.LENGTH_LONG).show();
				}
				// Runs after every branch, so the progress dialog closes whatever the version
				// outcome.
				mProgressDialog.dismiss();
				break;
			}
			case MESSAGE_TYPE_ERROR: {
				// Shows the network error text when no model came back, otherwise the up-to-date
				// text for a nonzero mError.
				Toast.makeText(AboutActivity.this, mModel == null ? "网络错误" : "您使用的已经是最新版本",
						Toast.LENGTH_LONG).show();
				mProgressDialog.dismiss();
				break;

			}
			case LOAD_TYPE_DATA: {
				// The download dialog closes before the user is asked to install.
				loadDialog.dismiss();
				android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(
						AboutActivity.this);
				alert.setMessage("下载成功，是否安装");

				alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						installLatestVersion();

					}
				});
				alert.setNegativeButton("取消", null);
				alert.create().show();
				break;
			}
			case LOAD_TYPE_ERROR: {
				// On a failed download the dialog just closes with no further message.
				loadDialog.dismiss();
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd under the same page name, so statistics measure time spent on this
		// screen.
		StatService.onPageStart(this, "关于");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "关于");
	}

}
