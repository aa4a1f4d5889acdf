/*
 * Shows a list of plain strings and colours one of them as selected. index holds the selected
 * position: that row gets the accent colour and all others grey. setDate replaces the list and the
 * selection together, and the caller must refresh the view.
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

public class PCAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> mList;
	private Context mContext;
	/**
	 * Starts at 0, so the first row is highlighted until setDate says otherwise. A value outside
	 * the list's range highlights no row.
	 */
	private int index=0;
	public PCAdapter(Context context, List<String> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
	}

	public void setDate(List<String> list,int dex) {
		mList = list;
		this.index=dex;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	public long getItemId(int position) {
		return mList.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String model = mList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_pc_item, null);
			holder.mNameTV = (TextView) convertView.findViewById(R.id.pc_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both colours are set on every bind, so a recycled row never keeps the highlight from an
		// earlier position.
		if (index==position) {
			// The colour is an ARGB int with full alpha.
			holder.mNameTV.setTextColor(0xFFFF6191);
		} else {
			holder.mNameTV.setTextColor(0xFF999999);
		}
		holder.mNameTV.setText(model);
		
		// The row keeps its string under a keyed tag, apart from the ViewHolder.
		convertView.setTag(R.layout.layout_pc_item, model);
		return convertView;
	}

	static class ViewHolder {
		TextView mNameTV;
		
	}
}
