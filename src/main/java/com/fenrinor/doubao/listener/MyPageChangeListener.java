/*
 * Repaints every dot on each page selection rather than only the old and new ones, so the
 * indicator stays right even after a jump of several pages. A position past the last dot leaves
 * all dots normal.
 */
package com.fenrinor.doubao.listener;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrinor.doubao.R;

/** Marks the dot of the selected banner page (child i of the dots layout) as pressed. */
public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
	private LinearLayout mDots;

	public MyPageChangeListener(LinearLayout dots, Context context) {
		mDots = dots;
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			// Every child of the dots layout has to be an ImageView, or this cast throws.
			ImageView dot = (ImageView) mDots.getChildAt(i);
			dot.setImageResource(i == position ? R.drawable.dot_pressed : R.drawable.dot_normal);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
