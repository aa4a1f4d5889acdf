// Stand-in for the Weibo SDK's common type of shared text and pictures.
package com.sina.weibo.sdk.api;

public abstract class MediaObject {
}
