/*
 * Screen for adding a growth record. The user enters height and weight and picks a date in a wheel
 * dialog, and Save sends them to Core.savebabyinfo on a worker thread. The worker stores the
 * result in mModel and posts MESSAGE_TYPE_DATA or MESSAGE_TYPE_ERROR. mUiHandler then dismisses
 * the progress dialog and either closes the screen or toasts the error. Two footer links leave for
 * the main screen or the personal center.
 */
package com.fenrinor.doubao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.CommModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.Utils;
import com.fenrinor.doubao.wheelview.ScreenInfo;
import com.fenrinor.doubao.wheelview.WheelMain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddRecordActivity extends Activity implements View.OnClickListener {

	private ImageView mBackImg;
	private TextView mSaveTv;
	private EditText mHeightEd;
	private EditText mWeightEd;
	private TextView mDateTv;
	private TextView mHomepageTv;
	private TextView mCenterTv;
	private WheelMain mWheelMain;

	private Core mCore;
	private Thread mThread;
	private CommModel mModel;
	private Dialog mLoadDialog;

	/**
	 * Final fields with constant values are compile-time constants, which is what lets mUiHandler
	 * use them as case labels.
	 */
	public final int MESSAGE_TYPE_DATA = 0;
	public final int MESSAGE_TYPE_ERROR = 1;
	@SuppressLint("HandlerLeak")
	private Handler mUiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_TYPE_DATA:
				mLoadDialog.dismiss();
				finish();
				break;
			case MESSAGE_TYPE_ERROR:
				// mModel is null when Core returned nothing, so the generic network-error toast is
				// shown. Otherwise the server's error code picks the text.
				if (mModel != null) {
					Toast.makeText(AddRecordActivity.this, Utils.getErrorMessage(mModel.mError), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AddRecordActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}
				mLoadDialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addrecord);
		initViews();
		mBackImg.setOnClickListener(this);
		mSaveTv.setOnClickListener(this);
		mDateTv.setOnClickListener(this);
		mHomepageTv.setOnClickListener(this);
		mCenterTv.setOnClickListener(this);
	}

	private void initViews() {
		mCore = Core.getInstance();
		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		((TextView) findViewById(R.id.title_tv)).setText("添加记录");
		mSaveTv = (TextView) findViewById(R.id.title_save_tv);
		mSaveTv.setText(R.string.save);
		mSaveTv.setVisibility(View.VISIBLE);
		mHeightEd = (EditText) findViewById(R.id.record_height_ed);
		mWeightEd = (EditText) findViewById(R.id.record_wight_ed);
		mDateTv = (TextView) findViewById(R.id.record_data_tv);
		// The date starts at today as yyyy-MM-dd, and Save sends whatever text the field holds at
		// that moment.
		mDateTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		mHomepageTv = (TextView) findViewById(R.id.main_doubao_tv);
		mCenterTv = (TextView) findViewById(R.id.main_center_tv);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackImg) {
			finish();
		} else if (v == mDateTv) {
			View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(this);
			mWheelMain = new WheelMain(timepickerview);
			mWheelMain.screenheight = screenInfo.getHeight();
			Calendar calendar = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so January arrives as 0.
			mWheelMain.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			new AlertDialog.Builder(this).setTitle("选择日期").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picked value replaces the field text only on confirm; cancel leaves
						// it unchanged.
						mDateTv.setText(mWheelMain.getTime());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
		} else if (v == mSaveTv) {
			String date = mDateTv.getText().toString().trim();
			String height = mHeightEd.getText().toString().trim();
			String weight = mWeightEd.getText().toString().trim();
			// Height is checked before weight, so with both empty only the height toast appears.
			if (TextUtils.isEmpty(height)) {
				Toast.makeText(this, "请填写宝宝的身高", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(weight)) {
				Toast.makeText(this, "请填写宝宝的体重", Toast.LENGTH_SHORT).show();
			} else {
				save(date, weight, height);
			}
		} else if (v == mHomepageTv) {
			Intent intent = new Intent(this, MainActivity.class);
			// NEW_TASK together with CLEAR_TASK empties the task, so MainActivity starts alone and
			// Back cannot return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else if (v == mCenterTv) {
			Intent intent = new Intent(this, MyCenterActivity.class);
			// Unlike the home link, this keeps the back stack. This screen still finishes, so Back
			// from the center skips it.
			startActivity(intent);
			finish();
		}
	}

	private void save(final String date, final String weight, final String height) {
		// While the progress dialog is showing, a tap does nothing, so one save runs at a time.
		if (mLoadDialog == null || !mLoadDialog.isShowing()) {
			mLoadDialog = Utils.createProgressDialog(this);
			if (mThread == null || !mThread.isAlive()) {
				mThread = new Thread(new Runnable() {

					@Override
					public void run() {
						// This needs Constant.loginModel set by a login. It runs off the UI
						// thread, so the result reaches the UI only through mUiHandler.
						mModel = mCore.savebabyinfo(Constant.loginModel.uid, date, weight, height, 0);
						if (mModel != null && mModel.mError == 0) {
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_DATA);
						} else {
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
						}
					}
				});
				mThread.start();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page-start and page-end reports are paired in onResume and onPause under the same page
		// name.
		StatService.onPageStart(this, "添加成长记录");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "添加成长记录");
	}
}
