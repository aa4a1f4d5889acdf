// Stand-in for the Weibo SDK's IWeiboHandler: the share answer's listener.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
