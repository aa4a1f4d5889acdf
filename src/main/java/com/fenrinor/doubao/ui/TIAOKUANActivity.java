package com.fenrinor.doubao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.modify.UrlHelper;

public class TIAOKUANActivity extends Activity implements View.OnClickListener {

	private ImageView mBackImg;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		mBackImg.setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText("服务条款");
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(UrlHelper.mUrl);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackImg) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "条款");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "条款");
	}
}
