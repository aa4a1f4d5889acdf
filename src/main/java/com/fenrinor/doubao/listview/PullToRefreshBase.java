/*
 * Turns a downward drag at the top of a child view into a refresh request. onInterceptTouchEvent
 * watches a gesture until it moves down past the touch slop while isReadyForPull holds, then
 * claims it. onTouchEvent scrolls the layout through pullTo and, on a release past the header's
 * height, enters REFRESHING and calls the listener. While refreshing, both touch methods refuse
 * every event, so the owner has to call onRefreshComplete before pulling works again.
 */
package com.fenrinor.doubao.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrinor.doubao.R;

/**
 * A vertical LinearLayout holding the pull_to_refresh_header above its refreshable view. The
 * header sits above the top edge (negative top padding); pulling down scrolls it into sight.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * mState steps from PULL_TO_REFRESH to RELEASE_TO_REFRESH as the pull grows, and reaches
	 * REFRESHING only on release.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	protected T mRefreshableView;
	private View mHeader;
	private TextView mHeaderText;
	private View mHeaderProgress;
	private View mHeaderImage;
	private int mHeaderHeight;
	private int mState = PULL_TO_REFRESH;
	private int mTouchSlop;
	private float mInitY;
	private boolean mIsBeingDragged;
	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_progress);
		mHeaderImage = mHeader.findViewById(R.id.pull_to_refresh_image);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		// Zero height with weight 1 lets the refreshable view take all the room left below the
		// header.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		resetHeader();
		// The header is measured by hand, unconstrained, because its height is needed for the
		// padding before any layout pass. resetHeader runs first so the header is measured in its
		// pull state.
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeader.measure(spec, spec);
		mHeaderHeight = mHeader.getMeasuredHeight();
		setPadding(0, -mHeaderHeight, 0, 0);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a pull down may start. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mState = PULL_TO_REFRESH;
		mIsBeingDragged = false;
		resetHeader();
		scrollTo(0, 0);
	}

	private void resetHeader() {
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderImage.setVisibility(View.VISIBLE);
	}

	private void setRefreshing() {
		mState = REFRESHING;
		mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
		mHeaderImage.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		// Scrolling to minus the header height shows exactly the whole header while the refresh
		// runs.
		scrollTo(0, -mHeaderHeight);
		// The listener runs at once on the UI thread, inside the touch event that released the
		// pull.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	/** Shows as much header as half the pulled distance; past its height it asks for release. */
	private void pullTo(float y) {
		// Example: mInitY 100 and y 400 give a distance of 150. Against a 120 pixel header that
		// passes the threshold, so the label asks for release. Moving above the start gives 0, and
		// a distance equal to the height still counts as pull.
		int distance = (int) Math.max(0, (y - mInitY) / 2);
		scrollTo(0, -distance);
		int state = distance > mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
		// The label is only rewritten when the state changes, not on every move.
		if (state != mState) {
			mState = state;
			mHeaderText.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mState == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The pull is counted from where the view reached its top.
			if (!isReadyForPull()) {
				mInitY = ev.getY();
			} else if (ev.getY() - mInitY > mTouchSlop) {
				mIsBeingDragged = true;
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitY = ev.getY();
			// A down event that reaches this layout is only taken when a pull could start from
			// here.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && isReadyForPull() && ev.getY() - mInitY > mTouchSlop) {
				mIsBeingDragged = true;
			}
			if (mIsBeingDragged) {
				pullTo(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// The last finger position decides between refreshing and snapping back, and a
				// cancel is treated like a release.
				pullTo(ev.getY());
				if (mState == RELEASE_TO_REFRESH) {
					setRefreshing();
				} else {
					scrollTo(0, 0);
				}
			}
			return true;
		}
		return false;
	}
}
