/*
 * Shows comments as rows with text, nickname, creation time and a praise count. The praise count's
 * left icon tells whether the user has already supported the comment. Tapping the count sends that
 * comment's id to praisecomment on the static CourseDetailsActivity.mActivity, so that activity
 * field must be set whenever these rows can be tapped. setDate only swaps the list; the caller
 * must refresh the view itself.
 */
package com.fenrinor.doubao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.CommentModel;
import com.fenrinor.doubao.ui.CourseDetailsActivity;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CommentModel> mList;
	private Context mContext;

	public CommentAdapter(Context context, List<CommentModel> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
	}

	public void setDate(List<CommentModel> list) {
		mList = list;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	public long getItemId(int position) {
		// Every position gets the same id, the current list size.
		return mList.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CommentModel model = mList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_comment_item, null);
			holder.mContent = (TextView) convertView
					.findViewById(R.id.comment_item_item_content);
			holder.mNameTV = (TextView) convertView
					.findViewById(R.id.comment_item_name_tv);
			holder.mTimeTv = (TextView) convertView
					.findViewById(R.id.comment_item_time_tv);
			holder.praiseTv = (TextView) convertView
					.findViewById(R.id.comment_item_praise_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mContent.setText(model.context);
		holder.mNameTV.setText(model.nickname);
		holder.mTimeTv.setText(model.create_time);
		// Concatenating with "" hands setText a String, so a numeric count is never read as a
		// string resource id.
		holder.praiseTv.setText(model.mPraise+"");
		// Only a value of exactly 1 shows the pressed icon; any other value shows the plain one.
		if(model.is_support==1){
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_praise_pressed_icon);
			// setCompoundDrawables draws nothing for a drawable without bounds, so its bounds are
			// set to its intrinsic minimum size first.
			drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			holder.praiseTv.setCompoundDrawables(drawable,null, null, null);
		}else{
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_praise_icon);
			drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			holder.praiseTv.setCompoundDrawables(drawable,null, null, null);
		}
		
		// The tag is reset on every bind, so after recycling the listener reads the comment now in
		// the row, not the one from the first bind.
		holder.praiseTv.setTag(model);
		holder.praiseTv.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				CommentModel bean=(CommentModel) v.getTag();
				// Goes through a static activity reference. If that field is null, the tap throws
				// a NullPointerException.
				CourseDetailsActivity.mActivity.praisecomment(bean.id);
			}
		});
		

		return convertView;
	}

	static class ViewHolder {
		TextView mContent;
		TextView mNameTV;
		TextView mTimeTv;
		TextView praiseTv;
	}
}
