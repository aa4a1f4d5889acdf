/*
 * Feeds a list of search words to a grid. Each cell is inflated from search_gridview_item once,
 * then reused through a ViewHolder, and shows one word. A null list counts as empty, so the grid
 * asks for no views.
 */
package com.fenrinor.doubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrinor.doubao.R;

import java.util.List;

public class SearchGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> mList;
	private Context mContext;

	public SearchGridViewAdapter(Context context, List<String> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String word = mList.get(position);
		final ViewHolder holder;
		// The plain tag is the word (SearchKeyActivity reads it), so the holder goes under a key.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_gridview_item, null);
			holder.mContentTv = (TextView) convertView.findViewById(R.id.search_item_content);
			// View.setTag with a key needs an app resource id, and the layout id serves as one.
			convertView.setTag(R.layout.search_gridview_item, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.layout.search_gridview_item);
		}
		holder.mContentTv.setText(word);
		// This is set on every bind, not only on inflation, so a recycled cell reports its current
		// word.
		convertView.setTag(word);
		return convertView;
	}

	static class ViewHolder {
		TextView mContentTv;
	}
}
