// Stand-in for the Weibo SDK's Oauth2AccessToken: only declared by the app.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
}
