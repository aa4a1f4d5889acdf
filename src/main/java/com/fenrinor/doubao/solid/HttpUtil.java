/*
 * Sends GET and form-encoded POST requests, each on a new DefaultHttpClient. get hands back the
 * raw response and lets IOException escape, so its caller has to check the status itself.
 * getInfoByGet and getInfoByPost return the reply body as text through getBody.
 */
package com.fenrinor.doubao.solid;

import android.util.Log;

import com.fenrinor.doubao.modify.Common;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求，失败时返回Common.NoneJsonStringErr
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";

	public static HttpResponse get(String url) throws IOException {
		return newClient().execute(new HttpGet(url));
	}

	public static String getInfoByGet(String url) {
		return getBody(new HttpGet(url));
	}

	public static String getInfoByPost(String url, List<NameValuePair> params) {
		HttpPost post = new HttpPost(url);
		try {
			// Parameters are form-encoded as UTF-8, and if that fails the request is never sent.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (IOException e) {
			return Common.NoneJsonStringErr;
		}
		return getBody(post);
	}

	/** android-all's SSLSocketFactory (the older socket factory API) serves https through Scheme's adaptor. */
	private static DefaultHttpClient newClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		// Each new client gets https on port 443, and no client is kept between calls.
		client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return client;
	}

	/** The body of a request's 200 reply, else Common.NoneJsonStringErr. */
	public static String getBody(HttpUriRequest request) {
		try {
			HttpResponse response = newClient().execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			// A reply other than 200 is logged with the address and status line before the error
			// string is returned.
			Log.w(TAG, request.getURI() + " " + response.getStatusLine());
		} catch (IOException e) {
			Log.w(TAG, request.getURI() + " " + e);
		}
		return Common.NoneJsonStringErr;
	}
}
