// Stand-in for the Weibo SDK's WeiboMessage: a share of one object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public MediaObject mediaObject;
}
