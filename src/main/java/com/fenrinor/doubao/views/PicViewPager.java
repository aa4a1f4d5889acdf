/*
 * Remembers where each touch went down. When it lifts within the system touch slop on both axes,
 * the single-touch listener is called. The event is then always passed on to the ViewPager, so
 * swiping still works and a tap reaches both the listener and the pager.
 */
package com.fenrinor.doubao.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** The banner pager; a tap (down and up without a swipe) is reported to OnSingleTouchListener. */
public class PicViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener mOnSingleTouchListener;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;

	public PicViewPager(Context context) {
		super(context);
		// The slop is density-scaled and both constructors must set it: with a slop of 0, the
		// strict comparison would never count a touch as a tap.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public PicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mOnSingleTouchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (mOnSingleTouchListener != null && Math.abs(ev.getX() - mDownX) < mTouchSlop
					&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				mOnSingleTouchListener.onSingleTouch();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
