/*
 * Shows help items as rows with a title, content text and an optional picture. A picture is first
 * looked up in ImageCache. On a hit it is scaled by big to the width given to the constructor. On
 * a miss, Core.setNetworkImage is asked to load it and is given mUiHandler. A message with what
 * 200 then calls notifyDataSetChanged, so visible rows bind again and ask the cache once more.
 * Items with no image path get the default background and no bitmap.
 */
package com.fenrinor.doubao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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
import com.fenrinor.doubao.model.HelpItemModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.ImageCache;
import com.fenrinor.doubao.util.Utils;

import java.util.List;

@SuppressLint("HandlerLeak") 
public class HelpAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HelpItemModel> mList;
	private Context mContext;
	private Core mCore;
	/**
	 * The width in pixels that every cached picture is scaled to. It is set once in the
	 * constructor.
	 */
	private int mWidth;
	public HelpAdapter(Context context, List<HelpItemModel> list,int widht) {
		inflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
		mCore=Core.getInstance();
		mWidth=widht;
	}

	public void setDate(List<HelpItemModel> list) {
		mList = list;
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
		HelpItemModel model = mList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_help_item, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.function_one_tv);
			holder.picView = (ImageView) convertView.findViewById(R.id.function_one_img);
			holder.mContentTv = (TextView) convertView.findViewById(R.id.function_content_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTitle.setText(model.title);
		holder.mContentTv.setText(model.context);
		if(!TextUtils.isEmpty(model.img_path)){
			setViewBackground(holder.picView, model.img_path,model.width);
		}else{
			// A recycled row drops the picture it showed before.
			holder.picView.setImageDrawable(null);
			holder.picView.setBackgroundResource(R.drawable.bg_main_item_bg);
		}
		
		return convertView;
	}
	/**
	 * A cache hit is scaled and shown at once. A miss hands the view, URL and mUiHandler to Core,
	 * which loads the image outside this call.
	 */
	private void setViewBackground(ImageView headImg, String headUrl,int widht) {

		Bitmap bitmap = ImageCache.getInstance(mContext).getBitmapFromCache(
				headUrl, Utils.ImageType.ImagePortrait, false);

		if (bitmap == null) {
			mCore.setNetworkImage(mUiHandler, headImg, headUrl,
					Utils.ImageType.ImagePortrait, false);
		} else {
			big(bitmap,headImg);
		}
	}
	
	  private void big(Bitmap bmp,ImageView view) {  
	        float scaleWidth = 1;  
	        float scaleHeight = 1;  
	        int bmpWidth=bmp.getWidth();
	        int bmpHeight=bmp.getHeight();
	        // Both axes use the same factor, so the aspect ratio is kept. For example, with mWidth
	        // 720 and a 360x240 bitmap the factor is 2.0 and the result is 720x480.
	        double bili=mWidth/(double)bmpWidth;
	        scaleWidth= (float) (scaleWidth*bili);
	        scaleHeight= (float) (scaleHeight*bili);
	        // 缩放图片动作  
	        Matrix matrix = new Matrix();  
	        matrix.postScale(scaleWidth, scaleHeight);  
	        // Builds a new scaled bitmap on every bind; the filter flag smooths the scaled pixels.
	        Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth,bmpHeight, matrix, true);  
	        view.setImageBitmap(resizeBmp); 
	    }
	  
	  /**
	   * Handler() binds to the Looper of the thread that builds the adapter, so the adapter must
	   * be created on a thread with a Looper, normally the UI thread.
	   */
	  private Handler mUiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 耗时任务完成，通知UI线程
				case 200:
					// Rebinding makes getView query ImageCache again for rows whose pictures were
					// still loading.
					notifyDataSetChanged();
					break;
				}
				// Other message codes are ignored here and only passed on to the base handler.
				super.handleMessage(msg);
			}

		};

	static class ViewHolder {
		TextView mTitle;
		ImageView picView;
		TextView mContentTv;
	}
}
