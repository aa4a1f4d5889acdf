/*
 * Shows a feature-introduction screen: it fills a help list loaded on a background thread and
 * shows the local version number and a link to the terms screen. onCreate builds the views, works
 * out an item width and height from the screen width, then calls getdata. The worker thread stores
 * its result in mModel and posts a message to mUiHandler, which runs on the main thread and either
 * fills the list or shows an error toast. Page-start and page-end events are reported to Baidu
 * statistics in onResume and onPause.
 */
package com.fenrinor.doubao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.adapter.HelpAdapter;
import com.fenrinor.doubao.model.HelpModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.UpdateProfile;
import com.fenrinor.doubao.util.Utils;

public class FunctionActivity extends Activity{
	private Core mCore;
	private int mWidth;
	private int mHeight;
	public HelpModel mModel;
	public final int MESSAGE_TYPE_DATA    = 0;
	public final int MESSAGE_TYPE_ERROR   = 1;
	private Dialog loadDialog;
	private Thread mThread;
	private ListView listview;
	private TextView mTiaoTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function);
		initViws();
		DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric);  
		mWidth = metric.widthPixels;     // 屏幕宽度（像素）
		mWidth = mWidth - 80; 
		// The width leaves 80 pixels of margin, and the height is 10/17 of that width in integer
		// steps. For example, a 1080-pixel screen gives a width of 1000, then 1000 / 17 = 58, then
		// 58 * 10 = 580.
		mHeight = (mWidth / 17 * 10);
		getdata();
	}
	@SuppressLint("HandlerLeak")
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_TYPE_DATA:
				HelpAdapter adapter = new HelpAdapter(FunctionActivity.this,mModel.list,mWidth);
				listview.setAdapter(adapter);
				loadDialog.dismiss();
				break;
			case MESSAGE_TYPE_ERROR:
				// mModel is null when the core call returned nothing, so only a generic network
				// message can be shown.
				if (mModel != null) {
					Toast.makeText(FunctionActivity.this,
							Utils.getErrorMessage(mModel.mError),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(FunctionActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
				loadDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private void initViws() {
		ImageView mBackImg = (ImageView) findViewById(R.id.title_back_img);
		TextView mTitle = (TextView) findViewById(R.id.title_tv);
		mTitle.setText(R.string.about_gongnengjieshao);
		mBackImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCore = Core.getInstance();
		TextView mVersionTv = (TextView) findViewById(R.id.function_version_tv);
		UpdateProfile profile = Utils.getLocalVersion();
		String version = String.format("版本号：%d.%d.%d", profile.mVerMajor, profile.mVerMinor, profile.mVerBuild);
		mVersionTv.setText(version);
		listview = (ListView) findViewById(R.id.help_listview);
		mTiaoTv = (TextView) findViewById(R.id.about_tiaokuan_tv);
		mTiaoTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FunctionActivity.this, TIAOKUANActivity.class);
				startActivity(intent);
			}
		});
	}
	
	public void getdata(){
		// The code creates a new dialog only when none is showing, and starts a worker only when
		// no earlier one is still alive. Repeated calls therefore do not start parallel loads.
		if (loadDialog == null || loadDialog.isShowing() == false) {
			loadDialog = Utils.createProgressDialog(this);
			if (mThread == null || mThread.isAlive() == false) {
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// mModel is written before the message is sent, so the handler reads the
						// fresh result.
						mModel = mCore.gethelpList(mWidth,mHeight);
						if (mModel == null) {
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
							return;
						}
						if (mModel.mError == 0) {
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
	//百度统计
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this,"功能介绍");
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"功能介绍");
	}
}
