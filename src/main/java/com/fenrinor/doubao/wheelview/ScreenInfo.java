/*
 * Reads the default display's height in pixels once, in the constructor, and afterwards always
 * returns that stored value.
 */
package com.fenrinor.doubao.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {
	private int mHeight;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mHeight = metric.heightPixels;
	}

	public int getHeight() {
		return mHeight;
	}
}
