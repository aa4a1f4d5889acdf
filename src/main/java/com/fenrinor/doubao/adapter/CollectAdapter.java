/*
 * Shows saved cookbooks as rows with a title and content text, and in edit mode adds a delete
 * toggle to each row. The selection lives in the shared static Constant.idList, which holds
 * cookbook ids as strings. getView sets each toggle's picture from that list, and a tap on a
 * toggle flips the picture and adds or removes the id. setDate swaps both the list and the edit
 * mode at once, but it does not call notifyDataSetChanged, so the change shows only after the
 * caller refreshes the view.
 */
package com.fenrinor.doubao.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.Cookbook;
import com.fenrinor.doubao.util.Constant;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Cookbook> mList;
	private Context mContext;
	/**
	 * Whether the delete toggles are shown. It starts false and changes only through setDate.
	 */
	private boolean isEditext=false;
	public CollectAdapter(Context context, List<Cookbook> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
	}

	/**
	 * Only replaces the references. Visible rows keep their old toggle visibility until the list
	 * view rebinds them.
	 */
	public void setDate(List<Cookbook> list,boolean iseditext) {
		mList = list;
		isEditext=iseditext;
	}

	public int getCount() {
		// A null list counts as empty, so the list view never calls getView on it.
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	public long getItemId(int position) {
		// The row id is simply the position, so ids are not stable when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Relies on getCount being above zero, which only holds when the list is non-null.
		Cookbook model = mList.get(position);
		final ViewHolder holder;
		// A fresh row finds its child views once and keeps them in a ViewHolder under the unkeyed
		// tag. Recycled rows get them back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_collect_item, null);
			holder.mContent = (TextView) convertView.findViewById(R.id.collect_item_content);
			holder.mName = (TextView) convertView.findViewById(R.id.collect_item_name_tv);
			holder.switchImg = (ImageView) convertView.findViewById(R.id.collect_switch_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// GONE rather than INVISIBLE, so outside edit mode the toggle takes no space in the row.
		if(isEditext){
			holder.switchImg.setVisibility(View.VISIBLE);
		}else{
			holder.switchImg.setVisibility(View.GONE);
		}
		
		// The unkeyed tag records which delete drawable the toggle stands for. Every bind sets it,
		// and the picture with it, from whether this cookbook is chosen in Constant.idList, so a
		// recycled row shows its own state.
		int state = Constant.idList.contains(model.id + "") ? R.drawable.img_collect_delete_pressed
				: R.drawable.img_collect_delete_normal;
		holder.switchImg.setTag(state);
		holder.switchImg.setImageResource(state);
		// The keyed tag carries this row's cookbook to the shared listener code. A recycled row is
		// re-tagged on each bind, so a tap always acts on the cookbook now shown.
		holder.switchImg.setTag(R.id.collect_switch_img, model);
		holder.switchImg.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The unkeyed tag on the toggle is the drawable id set at bind time or on the last
				// tap. It is not the row's ViewHolder.
				int drawableId = (Integer) v.getTag();
				final Cookbook model = (Cookbook) v.getTag(R.id.collect_switch_img);
				// For example, an id of 42 becomes "42", which is the form Constant.idList stores
				// and compares.
				final String id=model.id + "";
				
				// Going from normal to pressed adds the id to Constant.idList, once only. Going
				// from pressed back to normal drops it.
				if(drawableId==R.drawable.img_collect_delete_normal)
				{
					((ImageView)v).setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.img_collect_delete_pressed));
					v.setTag(R.drawable.img_collect_delete_pressed);
					if(!Constant.idList.contains(id)){
						Constant.idList.add(id);
					}
					
				}else{
					((ImageView)v).setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.img_collect_delete_normal));
					v.setTag(R.drawable.img_collect_delete_normal);
					if(Constant.idList.contains(id)){
						Constant.idList.remove(id);
					}
				}
			}
		});
		
		holder.mContent.setText(model.content);
		holder.mName.setText(model.mTitle);

		// The row keeps its cookbook under a keyed tag, next to the ViewHolder in the unkeyed one.
		convertView.setTag(R.layout.layout_collect_item, model);
		return convertView;
	}

	static class ViewHolder {
		TextView mContent;
		TextView mName;
		ImageView switchImg;
		
	}
}
