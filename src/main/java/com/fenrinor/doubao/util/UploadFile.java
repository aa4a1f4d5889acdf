package com.fenrinor.doubao.util;

import com.fenrinor.doubao.modify.Common;
import com.fenrinor.doubao.modify.UrlHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 上传头像
 */
public class UploadFile {

	/**
	 * 以multipart方式上传图片，返回服务器的应答
	 */
	public String uploadFile(String path, int uid) {
		String surl = UrlHelper.mUploadUrl;
		String key = Hash.md5(new StringBuilder().append(Hash.md5(surl)).append("_").append("YOUR_APP_SECRET").toString());
		HttpPost post = new HttpPost(surl);
		post.setEntity(MultipartEntityBuilder.create().setCharset(Charset.forName("UTF-8"))
				.addTextBody("uid", String.valueOf(uid))
				.addTextBody("appkey", key)
				.addBinaryBody("file", new File(path), ContentType.create("image/jpeg"), new File(path).getName())
				.build());
		try {
			HttpResponse response = new DefaultHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Common.NoneJsonStringErr;
	}
}
