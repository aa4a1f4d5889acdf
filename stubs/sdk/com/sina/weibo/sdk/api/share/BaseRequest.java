// Stand-in for the Weibo SDK's base share request.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
