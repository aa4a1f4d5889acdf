/*
 * Sends an image file as a multipart POST to UrlHelper.mUploadUrl, together with the user id and
 * an appkey, and returns the reply body that HttpUtil.getBody produces.
 */
package com.fenrinor.doubao.util;

import com.fenrinor.doubao.modify.UrlHelper;
import com.fenrinor.doubao.solid.HttpUtil;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * 上传头像
 */
public class UploadFile {

	/**
	 * 以multipart方式上传图片，返回服务器的应答
	 */
	public String uploadFile(String path, int uid) {
		String surl = UrlHelper.mUploadUrl;
		// The appkey is Hash.md5 of three parts joined in order: Hash.md5 of the upload URL, "_",
		// and a fixed string. A different upload URL therefore gives a different key.
		String key = Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		HttpPost post = new HttpPost(surl);
		post.setEntity(MultipartEntityBuilder.create().setCharset(Charset.forName("UTF-8"))
				.addTextBody("uid", String.valueOf(uid))
				.addTextBody("appkey", key)
				.addBinaryBody("file", new File(path), ContentType.create("image/jpeg"), new File(path).getName())
				.build());
		return HttpUtil.getBody(post);
	}
}
