/*
 * Shows growth records as rows, each with weight, height, a time and a date from one
 * BabyInfoModel. Rows are recycled through a ViewHolder kept in the unkeyed tag, and the model
 * goes under a keyed tag. setDate only swaps the list, so the caller must refresh the view.
 */
package com.fenrinor.doubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.BabyInfoModel;

import java.util.List;

public class GrowthRecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BabyInfoModel> mList;
	private Context mContext;

	public GrowthRecordAdapter(Context context, List<BabyInfoModel> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
	}

	public void setDate(List<BabyInfoModel> list) {
		mList = list;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	public long getItemId(int position) {
		// Returns the list size for every position, so all rows share one id.
		return mList.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BabyInfoModel model = mList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_growthrecord_item, null);
			holder.mWeightTv = (TextView) convertView.findViewById(R.id.record_item_weight_tv);
			holder.mHeightTV = (TextView) convertView.findViewById(R.id.record_item_height_tv);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.record_item_time_tv);
			holder.mDataTv = (TextView) convertView.findViewById(R.id.record_item_date_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The "" concatenation turns the numbers into Strings, so setText does not treat them as
		// resource ids.
		holder.mWeightTv.setText(model.mWeight+"");
		holder.mHeightTV.setText(model.mHeight+"");
		holder.mTimeTv.setText(model.mTime);
		holder.mDataTv.setText(model.mdata);

		// The row's model sits under the layout id as key, apart from the ViewHolder in the
		// unkeyed tag.
		convertView.setTag(R.layout.layout_growthrecord_item, model);
		return convertView;
	}

	static class ViewHolder {
		TextView mHeightTV;
		TextView mTimeTv;
		TextView mDataTv;
		TextView mWeightTv;
		
	}
}
