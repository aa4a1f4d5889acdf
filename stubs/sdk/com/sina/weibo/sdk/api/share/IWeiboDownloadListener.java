// Stand-in for the Weibo SDK's IWeiboDownloadListener: the offer to download the Weibo client.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
