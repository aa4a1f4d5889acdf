/*
 * Receives WeChat SDK callbacks from the intent it is started with, and from later intents through
 * onNewIntent, then finishes after each one. Only a successful authorization response stores its
 * code in Constant.code. Any other request or response just closes the screen and leaves the code
 * unchanged.
 */
package com.fenrinor.doubao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrinor.doubao.util.Constant;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调：授权成功时把 code 交给 Constant.code，LoginActivity.onResume 接着登录。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current on a reused instance before the SDK reads the new
		// intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Constant.code = ((SendAuth.Resp) resp).code;
		}
		finish();
	}
}
