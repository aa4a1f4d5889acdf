/*
 * Resets a forgotten password by phone: the user requests a verification code for a phone number,
 * then enters the code and the new password twice. sendCode and findpw call Core on the shared
 * sendThread and report back through mUiHandler with one of four message codes. The handler shows
 * toasts, dismisses sendCodeDialog, and finishes the activity after a successful reset. The resend
 * and confirm buttons stay disabled until a send succeeds. The reset uses mUsername, the number
 * captured when the code was requested, so later edits to the phone field are ignored.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPwActivity extends Activity implements View.OnClickListener{

	private ImageView mBackImg;
	private EditText mAccountEd;//手机号
	private Button mGetCodeBtn;
	private EditText mCodeEd;//验证码
	private Button mGetCondeAgainBtn;
	private EditText mPasswordEd;
	private EditText mpwagainEd;
	private Button mSureBtn;
	
	private Core mCore;
	/**
	 * Shared by both requests; a new request starts only when no earlier thread is still alive.
	 */
	private Thread sendThread;
	private CommModel sendCodeModel;
	public CommModel findpwModel;
	private String mUsername;
	private Dialog sendCodeDialog;
	
	public final int MESSAGE_TYPE_DATA = 0;
	public final int MESSAGE_TYPE_ERROR = 1;
	public final int MESSAGE_FINDPW_DATA = 2;
	public final int MESSAGE_FINDPW_ERROR = 3;
	@SuppressLint("HandlerLeak")
	private Handler mUiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_TYPE_DATA:// 成功
				// Because these buttons are enabled only here, a reset cannot be attempted before
				// a code has been sent successfully.
				mGetCondeAgainBtn.setEnabled(true);
				mSureBtn.setEnabled(true);
				Toast.makeText(ForgetPwActivity.this, "验证码已发送，请注意查收！", Toast.LENGTH_SHORT).show();
				sendCodeDialog.dismiss();
				break;
			case MESSAGE_TYPE_ERROR:
				if (sendCodeModel != null) {
					Toast.makeText(ForgetPwActivity.this,Utils.getErrorMessage(sendCodeModel.mError), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ForgetPwActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}
				sendCodeDialog.dismiss();
				break;
			case MESSAGE_FINDPW_DATA:
				// On success the screen closes without a toast.
				sendCodeDialog.dismiss();
				finish();
				break;
			case MESSAGE_FINDPW_ERROR:
				if (findpwModel != null) {
					Toast.makeText(ForgetPwActivity.this,Utils.getErrorMessage(findpwModel.mError), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ForgetPwActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}
				sendCodeDialog.dismiss();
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
		setContentView(R.layout.activity_forgetpw);
		initViews();
		setClick();
	}

	private void setClick() {
		mBackImg.setOnClickListener(this);
		mGetCodeBtn.setOnClickListener(this);
		mGetCondeAgainBtn.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
	}

	private void initViews() {
		mCore = Core.getInstance();
		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		TextView mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("找回密码");
		mAccountEd = (EditText) findViewById(R.id.forgetpw_account_ed);
		mGetCodeBtn = (Button) findViewById(R.id.forgetpw_getcode_btn);
		mCodeEd = (EditText) findViewById(R.id.forgetpw_code_ed);
		mGetCondeAgainBtn = (Button) findViewById(R.id.forgetpw_getcodeagain_btn);
		mPasswordEd = (EditText) findViewById(R.id.forgetpw_pw_ed);
		mpwagainEd = (EditText) findViewById(R.id.forgetpw_surepw_ed);
		mSureBtn = (Button) findViewById(R.id.forgetpw_sure_btn);
		mGetCondeAgainBtn.setEnabled(false);
		mSureBtn.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		if (v==mBackImg) {
			finish();
		}else if (v==mGetCondeAgainBtn) {
			sendCode(mUsername);
		}else if (v==mSureBtn) {
			String code = mCodeEd.getText().toString();
			String password = mPasswordEd.getText().toString();
			String pw = mpwagainEd.getText().toString();
			// The checks run in order and the first failure shows its toast. For example,
			// "12345"/"12345" fails the length check, and "123456"/"123457" fails the match check.
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "验证码不能为空或验证码不正确！", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(password)||TextUtils.isEmpty(pw)) {
				Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			}else if (password.length()<6 || pw.length()<6) {
				Toast.makeText(this, "密码至少为6位哦！", Toast.LENGTH_SHORT).show();
			}else if (!(password.equals(pw))) {
				Toast.makeText(this, "两次密码必须一致！", Toast.LENGTH_SHORT).show();
			}else {
				findpw(mUsername, code, password, pw);
			}
		}else if (v==mGetCodeBtn) {
			mUsername = mAccountEd.getText().toString();
			if (TextUtils.isEmpty(mUsername)) {
				Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
			}else {
				if (isPhoneNumberValid(mUsername)) {
					// 验证码由服务器生成并发送，找回密码时由服务器核对
					sendCode(mUsername);
				}else {
					Toast.makeText(this, "请填写正确的手机号!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
  //找回密码
	public void findpw(final String mobile,final String code,final String pw1,final String pw2){
		// An already showing dialog is reused; otherwise a new progress dialog is created.
		if (sendCodeDialog == null || !sendCodeDialog.isShowing()) {
			sendCodeDialog = Utils.createProgressDialog(ForgetPwActivity.this);
		}
		// If an earlier thread is alive, no request starts, and the dialog stays until that
		// request's message dismisses it.
		if (sendThread == null || !sendThread.isAlive()) {
			sendThread = new Thread(new Runnable() {

				@Override
				public void run() {
						// Core.findPw takes its arguments in the order mobile, both passwords,
						// then code, which differs from this method's parameter order.
						findpwModel = mCore.findPw(mobile, pw1, pw2, code);
						if (findpwModel == null) {
							mUiHandler.sendEmptyMessage(MESSAGE_FINDPW_ERROR);
						} else if (findpwModel.mError == 0) {
							mUiHandler.sendEmptyMessage(MESSAGE_FINDPW_DATA);
						} else {
							mUiHandler.sendEmptyMessage(MESSAGE_FINDPW_ERROR);
						}
				
				}
			});
			sendThread.start();
		}
	}
	/*
	 * 验证手机号是否正确
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        // Matches exactly 11 digits: a leading 1, then 3, 5 or 8 followed by any digit, or "47",
        // then eight digits. "13812345678" and "14712345678" match, while "14612345678" does not.
        String expression = "^(1(([358][0-9])|(47)|[8][01236789]))\\d{8}$";
        CharSequence inputStr = phoneNumber;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        } else {
            isValid = false;
        }
        return isValid;
    }
	 public void sendCode(final String mobile){
	    	sendCodeDialog = Utils.createProgressDialog(ForgetPwActivity.this);
	    	if (sendThread == null || !sendThread.isAlive()) {
				sendThread = new Thread(new Runnable() {

					@Override
					public void run() {
						sendCodeModel = mCore.sendCode(mobile);
						// A null result and a nonzero mError both post MESSAGE_TYPE_ERROR, and the
						// handler picks the network toast or the code-specific toast depending on
						// whether sendCodeModel is null.
						if (sendCodeModel != null) {
							if (sendCodeModel.mError == 0) {
								mUiHandler.sendEmptyMessage(MESSAGE_TYPE_DATA);
							} else {
								mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
							}
						}else {
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
						}
					
					}
				});
				sendThread.start();
			}
	    }
	    @Override
	    protected void onResume() {
	        super.onResume();
	        // The page name matches the one passed to onPageEnd in onPause, so the statistics
	        // service can pair the start and end of each visit.
	        StatService.onPageStart(this, "忘记密码");
	        
	    }
	    @Override
	    protected void onPause() {
	        super.onPause();
	        StatService.onPageEnd(this, "忘记密码");
	    }
}
