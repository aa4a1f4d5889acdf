/*
 * Shows UrlHelper.mUrl in the web page screen, writing it into the intent before super.onCreate
 * reads it, then retitles the page.
 */
package com.fenrinor.doubao.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrinor.doubao.R;
import com.fenrinor.doubao.modify.UrlHelper;

/**
 * 服务条款页面
 */
public class TIAOKUANActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", UrlHelper.mUrl);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_tv)).setText("服务条款");
	}
}
