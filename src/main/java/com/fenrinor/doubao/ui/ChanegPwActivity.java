/*
 * Lets the logged-in user set a new password, where both entries must be at least six characters
 * and must match before Core.changepw runs on a worker thread. The worker posts a success or error
 * code to mUiHandler, which dismisses the progress dialog and then either closes the screen or
 * shows the error.
 */
package com.fenrinor.doubao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.CommModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.Utils;

public class ChanegPwActivity extends Activity implements View.OnClickListener {
	private EditText pw;
	private EditText pw1;
	private ImageView mBackImg;
	private TextView mSaveTv;
	private Thread mThread;
	private Core mCore;
	private Dialog loadDialog;
	public final int MESSAGE_TYPE_DATA = 0;
	private CommModel mModel;
	public final int MESSAGE_TYPE_ERROR = 1;
	@SuppressLint("HandlerLeak")
	private Handler mUiHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case MESSAGE_TYPE_ERROR:
					// A null model means no response came back, and that is shown as a network
					// error instead of a mapped error code.
					if(mModel != null){
						Toast.makeText(ChanegPwActivity.this, Utils.getErrorMessage(mModel.mError), Toast.LENGTH_SHORT).show();
					} else{
						Toast.makeText(ChanegPwActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
					}
					loadDialog.dismiss();
					break;
				case MESSAGE_TYPE_DATA:
					loadDialog.dismiss();
					// On success the screen simply closes; no confirmation message is shown.
					finish();
					break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change);
		initviews();
		mBackImg.setOnClickListener(this);
		mSaveTv.setOnClickListener(this);
	}

	private void initviews() {
		mCore = Core.getInstance();
		mBackImg = (ImageView)findViewById(R.id.title_back_img);
		((TextView)findViewById(R.id.title_tv)).setText("修改密码");
		mSaveTv = (TextView)findViewById(R.id.title_save_tv);
		// Made visible here because its clicks submit the form.
		mSaveTv.setVisibility(View.VISIBLE);
		pw = (EditText) findViewById(R.id.cheange_pw_ed);
		pw1 = (EditText) findViewById(R.id.change_pw_again_ed);

	}

	@Override
	public void onClick(View v) {
		if(v == mBackImg){
			finish();
		}else if(v == mSaveTv){
			 final String password = pw.getText().toString();
			 // This local pw shadows the EditText field of the same name for the rest of the
			 // branch, which is why the field is read on the line above first.
			 final String pw = pw1.getText().toString();
			 // Length is checked on both strings before equality, so a short pair shows the length
			 // message even when the entries differ.
			 if(password.length() < 6 || pw.length()<6){
					Toast.makeText(this, "密码至少为6位哦！", Toast.LENGTH_SHORT).show();
				}else if (!password.equals(pw)) {
					Toast.makeText(this, "两次密码必须一致！", Toast.LENGTH_SHORT).show();
				}else{
			  change(password,pw);
				}
		}
		
	}

	/**
	 * A new progress dialog is created on every call; the worker starts only when no earlier
	 * thread is still alive, and it sends both entries plus the uid.
	 */
	private void change(final String password, final String pw) {
		loadDialog = Utils.createProgressDialog(this);
		if(mThread == null || !mThread.isAlive()){
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					mModel = mCore.changepw(password,pw,Constant.loginModel.uid);
					if(mModel != null)
						if(mModel.mError == 0) {
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_DATA);
						} else{
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
						}
					else {
						mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
					}
				}
			});
			mThread.start();
		}
	}
}
