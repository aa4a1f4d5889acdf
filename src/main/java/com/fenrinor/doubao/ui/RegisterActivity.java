/*
 * Registration screen. It checks the phone number and the two password fields in order and stops
 * at the first failure with a toast; otherwise it calls Core.register on a worker thread. The
 * result is stored in mModel and reported through mUiHandler, which dismisses the progress dialog
 * and then either toasts success and closes or toasts the error.
 */
package com.fenrinor.doubao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.CommModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Utils;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private ImageView mBackImg;
	private EditText mAccountEd;//手机号
	private EditText mPasswordEd;
	private EditText mPwAgainEd;
	private Button mRegisterBtn;

	private Core mCore;
	private Thread mThread;
	private CommModel mModel;
	private Dialog mLoadDialog;

	public final int MESSAGE_TYPE_DATA = 0;
	public final int MESSAGE_TYPE_ERROR = 1;
	@SuppressLint("HandlerLeak")
	private Handler mUiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// This runs on the UI thread, and mModel was written by the worker before the message
			// was posted.
			switch (msg.what) {
			case MESSAGE_TYPE_DATA:
				mLoadDialog.dismiss();
				Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case MESSAGE_TYPE_ERROR:
				if (mModel != null) {
					Toast.makeText(RegisterActivity.this, Utils.getErrorMessage(mModel.mError), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RegisterActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.activity_register);
		initViews();
		mBackImg.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
	}

	private void initViews() {
		mCore = Core.getInstance();
		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		TextView mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText(R.string.register);
		mAccountEd = (EditText) findViewById(R.id.register_username_ed);
		mPasswordEd = (EditText) findViewById(R.id.register_pw_ed);
		mPwAgainEd = (EditText) findViewById(R.id.register_pw_again_ed);
		mRegisterBtn = (Button) findViewById(R.id.register_register_btn);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackImg) {
			finish();
		} else if (v == mRegisterBtn) {
			// Fields are not trimmed, so spaces count toward the password length and have to match
			// too.
			String mobile = mAccountEd.getText().toString();
			String password = mPasswordEd.getText().toString();
			String pw = mPwAgainEd.getText().toString();
			// Example: "abc12" in both password fields passes the empty check but is five
			// characters, so the length toast appears before the two entries are compared.
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
			} else if (!ForgetPwActivity.isPhoneNumberValid(mobile)) {
				Toast.makeText(this, "请填写正确的手机号!", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(pw)) {
				Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			} else if (password.length() < 6 || pw.length() < 6) {
				Toast.makeText(this, "密码至少为6位哦！", Toast.LENGTH_SHORT).show();
			} else if (!password.equals(pw)) {
				Toast.makeText(this, "两次密码必须一致！", Toast.LENGTH_SHORT).show();
			} else {
				// Both entries go to the server even though they are known to be equal here.
				register(mobile, password, pw);
			}
		}
	}

	//注册，reg_type 0 为手机号账号
	private void register(final String mobile, final String pw1, final String pw2) {
		if (mLoadDialog == null || !mLoadDialog.isShowing()) {
			mLoadDialog = Utils.createProgressDialog(this);
			// A worker still alive from an earlier tap blocks a new one, so at most one
			// registration request is in flight.
			if (mThread == null || !mThread.isAlive()) {
				mThread = new Thread(new Runnable() {

					@Override
					public void run() {
						// mModel null means no result came back, and the error branch shows the
						// generic network-error toast.
						mModel = mCore.register(mobile, pw1, pw2, 0);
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
		// Page statistics are started here and ended in onPause under the same name.
		StatService.onPageStart(this, "注册");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "注册");
	}
}
