/*
 * Decides at launch where the user goes next. Unless the launching intent carries a "tag" extra,
 * it reads the saved login details and takes one of three paths: it logs in by mobile and
 * password, it logs in through authLogin for reg_type 2, 3 or 4, or it opens LoginActivity after a
 * 3000 ms delay. Each login runs on its own thread, which stores its result in a field and posts a
 * message code. mUiHandler then reads that field on the UI thread, saves it in Constant on
 * success, and opens MainActivity or LoginActivity before finishing.
 */
package com.fenrinor.doubao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.InfoModel;
import com.fenrinor.doubao.model.LoginModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.PreferenceUtils;
import com.fenrinor.doubao.util.Utils;

/**
 * 启动页面
 *
 */

@SuppressLint("HandlerLeak")
public class StartActivity extends Activity
{
    private Core mCore;
    private Thread loginThread;
    public Thread authThread;
    private LoginModel mModel;
    public LoginModel authModel;
    private Dialog loadDialog;
    public Dialog authDialog;
    private InfoModel infoModel;
    public final int START_NEW_ACTIVITY = 2;
    /**
     * Delay in milliseconds before LoginActivity opens when no saved mobile and password exist.
     */
    private long time = 3000;
    /**
     * The five message codes are distinct (0, 1, 2, 4, 5). Being final ints set from constants,
     * they can serve as case labels in mUiHandler.
     */
    public final int MESSAGE_TYPE_DATA = 0,MESSAGE_TYPE_ERROR = 1,AUTH_TYPE_DATA = 4,AUTH_TYPE_ERROR = 5;
    @SuppressLint("HandlerLeak")
    private Handler mUiHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Password login succeeded, so mModel is published as the global login before
                // MainActivity starts. WeightActivity later reads Constant.loginModel.uid.
                case MESSAGE_TYPE_DATA:
                    Constant.islogin = true;
                    Constant.loginModel = mModel;
                    loadDialog.dismiss();
                    Intent intent = new Intent(StartActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                // Any failure, including a null model, returns the user to LoginActivity.
                case MESSAGE_TYPE_ERROR:
                    Intent logIntent = new Intent(StartActivity.this,LoginActivity.class);
                    startActivity(logIntent);
                    loadDialog.dismiss();
                    finish();
                    break;
                case START_NEW_ACTIVITY:
                    Intent login = new Intent(StartActivity.this,LoginActivity.class);
                    startActivity(login);
                    finish();
                    break;
                case AUTH_TYPE_DATA:
                    Constant.islogin = true;
                    Constant.loginModel = authModel;
                    authDialog.dismiss();
                    Intent authIntent = new Intent(StartActivity.this,MainActivity.class);
                    startActivity(authIntent);
                    finish();
                    break;
                case AUTH_TYPE_ERROR:
                    Intent autLogin = new Intent(StartActivity.this,LoginActivity.class);
                    startActivity(autLogin);
                    finish();
                    authDialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // With a non-empty tag none of the branches below run, so no login starts and no screen
        // change is scheduled.
        String tag = getIntent().getStringExtra("tag");
        PushManager.startWork(getApplicationContext(), 0,Utils.getMetaValue(this, "api_key"));
        if (TextUtils.isEmpty(tag)){
            mCore = Core.getInstance();
            infoModel = PreferenceUtils.getPreLoginModel(this);
            // reg_type 2, 3 and 4 are third-party accounts that log in through authLogin
            if(infoModel.reg_type!=2 && infoModel.reg_type!=3 && infoModel.reg_type!=4){
                // Both saved fields must be non-empty; otherwise the login screen opens after the
                // delay.
                if(!TextUtils.isEmpty(infoModel.mobile) && !TextUtils.isEmpty(infoModel.password)){
                    login(infoModel.mobile,infoModel.password);
                }else{
                    mUiHandler.sendEmptyMessageDelayed(START_NEW_ACTIVITY, time);
                }
            }else{
                authLogin();
            }
        }
    }

    /**
     * Shows a progress dialog, then runs mCore.login off the UI thread. A new thread starts only
     * if none is alive, but the dialog is created on every call.
     */
    private void login(final String name,final String password){
        loadDialog = Utils.createProgressDialog(this);
        if(loginThread==null || loginThread.isAlive()==false){
            loginThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // mModel is written here and read by mUiHandler only after the message
                    // arrives, so each message is sent after this assignment.
                    mModel = mCore.login(name, password);
                    if (mModel != null) {
                        if (mModel.mError == 0) {
                            mUiHandler.sendEmptyMessage(MESSAGE_TYPE_DATA);
                        } else {
                            mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
                        }
                    }else{
                        mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
                    }
                }
            });
            loginThread.start();
        }
    }

    /**
     * Logs in with the saved openid, reg_type and nickName. It returns early while its dialog is
     * still showing, so a repeat call cannot start a second request.
     */
    public void authLogin(){
        if(authDialog!=null && authDialog.isShowing()){
            return;
        }
        authDialog = Utils.createProgressDialog(this);
        if(authThread==null || authThread.isAlive()==false){
            authThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads infoModel and mCore, which are set in onCreate before authLogin is
                    // called.
                    authModel = mCore.authLogin(infoModel.openid,infoModel.reg_type,infoModel.nickName);
                    if(authModel==null){
                        mUiHandler.sendEmptyMessage(AUTH_TYPE_ERROR);
                    }else{
                        if(authModel.mError==0){
                            mUiHandler.sendEmptyMessage(AUTH_TYPE_DATA);
                        }else{
                            mUiHandler.sendEmptyMessage(AUTH_TYPE_ERROR);
                        }
                    }
                }
            });
            authThread.start();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Leaving during the delay must not open the login screen afterwards.
        mUiHandler.removeMessages(START_NEW_ACTIVITY);
        super.onDestroy();
    }

}
