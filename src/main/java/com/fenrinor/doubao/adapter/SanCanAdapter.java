/*
 * Shows cookbooks for one meal category in the same row layout as the main feed. The category icon
 * comes from the type given to the constructor, not from each cookbook, so every row shows the
 * same icon. A picture is taken from ImageCache as it is, with no rounding. If it is missing,
 * Core.setNetworkImage loads it with mUiHandler, and a message with what 200 makes the list rebind
 * so the cache is checked again. Rows without an image path get the default background.
 */
package com.fenrinor.doubao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.Cookbook;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.ImageCache;
import com.fenrinor.doubao.util.Utils;

import java.util.List;

public class SanCanAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Cookbook> mList;
	private Context mContext;
	private Core mCore;
	/**
	 * Fixed for the adapter's life; setDate changes only the list, never the category.
	 */
	private int type;
	public SanCanAdapter(Context context, List<Cookbook> list,int type) {
		inflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
		this.type=type;
		mCore=Core.getInstance();
	}

	public void setDate(List<Cookbook> list) {
		mList = list;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	public long getItemId(int position) {
		// Returns the list size for every position, so row ids are not unique.
		return mList.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Cookbook model = mList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_main_item, null);
			holder.labelView = (ImageView) convertView.findViewById(R.id.main_item_icon);
			holder.mContent = (TextView) convertView.findViewById(R.id.main_item_content_tv);
			holder.mName = (TextView) convertView.findViewById(R.id.main_item_name_tv);
			holder.picView = (ImageView) convertView.findViewById(R.id.main_item_img);
			holder.praise = (TextView) convertView.findViewById(R.id.main_item_praise_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Types 1 to 4 pick their own icons. Any other value shows the last icon.
		if(type==1){
			holder.labelView.setBackgroundResource(R.drawable.img_zaocan_icon);
		}else if(type==2){
			holder.labelView.setBackgroundResource(R.drawable.img_wucan_icon);
		}else if(type==3){
			holder.labelView.setBackgroundResource(R.drawable.img_wancan_icon);
		}else if(type==4){
			holder.labelView.setBackgroundResource(R.drawable.img_zaodian_icon);
		}else{
			holder.labelView.setBackgroundResource(R.drawable.img_wudian_icon);
		}
		holder.mContent.setText(model.content);
		holder.mName.setText(model.mTitle);
		holder.praise.setText(model.praise);
		if(!TextUtils.isEmpty(model.img_path)){
			setViewBackground(holder.picView, model.img_path);
		}else{
			// A recycled row drops the picture it showed before.
			holder.picView.setImageDrawable(null);
			holder.picView.setBackgroundResource(R.drawable.bg_main_item_bg);
		}
		
		// The bound cookbook is stored under the layout id as key.
		convertView.setTag(R.layout.layout_main_item, model);
		return convertView;
	}
	private void setViewBackground(ImageView headImg, String headUrl) {

		Bitmap bitmap = ImageCache.getInstance(mContext).getBitmapFromCache(
				headUrl, Utils.ImageType.ImagePortrait, false);

		if (bitmap == null) {
			mCore.setNetworkImage(mUiHandler, headImg, headUrl,
					Utils.ImageType.ImagePortrait, false);
		} else {
			// Unlike the main feed, the cached bitmap is shown without rounded corners.
			headImg.setImageBitmap(bitmap);
		}
	}
	/**
	 * Bound to the Looper of the constructing thread, so the adapter must be built on a Looper
	 * thread such as the UI thread.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 耗时任务完成，通知UI线程
			case 200:
				// Rebinds visible rows so those still waiting for a picture check the cache again.
				notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}

	};

	static class ViewHolder {
		ImageView labelView;
		TextView mContent;
		TextView mName;
		ImageView picView;
		TextView praise;
	}
}
