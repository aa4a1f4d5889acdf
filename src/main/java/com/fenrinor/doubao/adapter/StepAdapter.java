/*
 * Binds step models to list rows. Each row shows the step's order label and its text, plus a
 * picture when the step has an image path. Pictures come from ImageCache when present. Otherwise
 * Core is handed mUiHandler, and message 200 on that handler makes the adapter rebind every
 * visible row so they look in the cache again. The adapter keeps the caller's list and never
 * changes it.
 */
package com.fenrinor.doubao.adapter;

import android.annotation.SuppressLint;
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
import com.fenrinor.doubao.model.StepModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.ImageCache;
import com.fenrinor.doubao.util.Utils;

import java.util.List;

@SuppressLint("HandlerLeak")
public class StepAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<StepModel> mList;
	private Context mContext;
	private Core mCore;

	public StepAdapter(Context context, List<StepModel> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
		mCore = Core.getInstance();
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
		StepModel model = mList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_step_item, null);
			holder.mPicImg = (ImageView) convertView.findViewById(R.id.step_item_img);
			holder.mContentTv = (TextView) convertView.findViewById(R.id.step_item_content);
			holder.mSortTv = (TextView) convertView.findViewById(R.id.step_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mSortTv.setText(model.sort);
		holder.mContentTv.setText(model.mContent);
		// A step without a picture hides the image.
		if (TextUtils.isEmpty(model.img_path)) {
			holder.mPicImg.setVisibility(View.GONE);
		} else {
			// Both branches set visibility because a recycled row may still carry the other state
			// from an earlier step.
			holder.mPicImg.setVisibility(View.VISIBLE);
			setViewBackground(holder.mPicImg, model.img_path);
		}
		return convertView;
	}

	/**
	 * A cache hit is shown now; on a miss Core loads the picture and mUiHandler's refresh rebinds
	 * the row.
	 */
	private void setViewBackground(ImageView img, String url) {
		// The lookup is keyed by the path string as given, so whatever loads the picture has to
		// store it under that same string.
		Bitmap bitmap = ImageCache.getInstance(mContext).getBitmapFromCache(url,
				Utils.ImageType.ImagePortrait, false);
		if (bitmap == null) {
			mCore.setNetworkImage(mUiHandler, img, url, Utils.ImageType.ImagePortrait, false);
		} else {
			img.setImageBitmap(bitmap);
		}
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * adapter has to be created on the UI thread for notifyDataSetChanged to run there.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	static class ViewHolder {
		ImageView mPicImg;
		TextView mContentTv;
		TextView mSortTv;
	}
}
