// Stand-in for the WeChat SDK's WXAPIFactory: sign-in answers through the app's WXEntryActivity, shares kept.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "wx_err_code";
	private static final String EXTRA_CODE = "wx_code";
	public static BaseReq lastRequest;
	private static String sCode;

	public static void signIn(String code) {
		sCode = code;
	}

	public static void signOut() {
		sCode = null;
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	private static class Api implements IWXAPI {
		private final Context mContext;

		Api(Context context) {
			mContext = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Shares are only kept here, while the WeChat SDK hands them to the WeChat client.
			if (!(req instanceof SendAuth.Req)) {
				lastRequest = req;
				return true;
			}
			// Instead of going through WeChat, this opens the app's WXEntryActivity directly, with
			// the signed-in code or a cancel.
			Intent intent = new Intent();
			intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (sCode != null) {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				intent.putExtra(EXTRA_CODE, sCode);
			} else {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			}
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Unlike the WeChat SDK, this reads only this stub's own sign-in extras, always as a
			// SendAuth.Resp, and never calls onReq.
			if (!intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			resp.code = intent.getStringExtra(EXTRA_CODE);
			handler.onResp(resp);
			return true;
		}
	}
}
