/*
 * Wraps a plain ListView and reports it ready for a pull when it is empty or when its first row
 * sits at the top, not scrolled up under the top padding.
 */
package com.fenrinor.doubao.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = mRefreshableView;
		if (list.getCount() == 0) {
			return true;
		}
		if (list.getFirstVisiblePosition() == 0) {
			View first = list.getChildAt(0);
			// No child yet means nothing is laid out, which also counts as being at the top.
			return first == null || first.getTop() >= list.getPaddingTop();
		}
		return false;
	}
}
