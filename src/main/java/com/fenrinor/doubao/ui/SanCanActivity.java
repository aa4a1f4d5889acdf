/*
 * Shows one page of meal plans for the meal type passed in the "type" extra, fetching it on a
 * background thread and drawing it on the UI thread through mUiHandler. initDatas requests
 * currentPage and stores the reply in mModel. The handler then rebuilds the list adapter and
 * records the page it now shows. On an error it shows a toast and puts currentPage back to that
 * shown page. The previous and next buttons move currentPage and call initDatas again, and a top
 * banner may send the user to profile or growth screens.
 */
package com.fenrinor.doubao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.adapter.SanCanAdapter;
import com.fenrinor.doubao.model.Cookbook;
import com.fenrinor.doubao.model.SanCanModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.Utils;
import com.fenrinor.doubao.views.MyListView;

/**
 * @Description - 三餐/两点配餐
 * 
 */
@SuppressLint("HandlerLeak")
public class SanCanActivity extends Activity implements OnClickListener{
	
	private int type = 0;//1早餐，2午餐，3晚餐，4早点，其他为午点
	
	private ImageView mBackImg;
	
	private TextView mCenterTv;
	private ImageView mDeleteImg;
	private MyListView listview;
	
	private Core mCore;
	private SanCanModel mModel;
	private LinearLayout mTopLayout;
	
	private Button mPreBtn;
	private Button mNextBtn;
	private TextView mDoubaoTv;
	
	private Dialog loadDialog;
	private Thread mThread;
	/**
	 * Picture size passed to the server with every fetch, so both are set in onCreate before
	 * initDatas runs.
	 */
	private int mWidth;
	private int mHeight;
	
	public final int MESSAGE_TYPE_DATA = 0x0;
	public final int MESSAGE_TYPE_ERROR = 0x1;
	
	//页数
	private int currentPage = 1;
	/** The page the list shows; a failed fetch puts currentPage back to it. */
	private int shownPage = 1;

	/**
	 * Total plan count from the last successful reply; the next button compares currentSize
	 * against it.
	 */
	private int totalSize = 0;

	/**
	 * Number of plans up to and including the shown page, derived from the page number and the
	 * page's list size.
	 */
	private int currentSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ripeican);
		
		type = getIntent().getIntExtra("type", 1);
		
		// Views are looked up here, before setClick and the banner code use them.
		initViews();
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric); 
		
		mWidth = metric.widthPixels;
		// Leaves a 50 px margin, then fixes a 1.9:1 ratio; on a 1080 px screen the width becomes
		// 1030 and the height (int)(1030/1.9) = 542.
		mWidth = mWidth - 50;
		//宽高比
		mHeight = (int)(mWidth/1.9);
		
		setClick();
		initDatas();
		
		// Banner routing: with no birthday it opens BaoBaoActivity. Otherwise, if last_update_time
		// parses to 7 or more, it opens GrowthRecordActivity, and if neither holds the banner
		// stays hidden. last_update_time must hold a decimal integer, because parseInt throws on
		// other text.
		if(TextUtils.isEmpty(Constant.loginModel.birthday)){
			
			mTopLayout.setVisibility(View.VISIBLE);
			mTopLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SanCanActivity.this, BaoBaoActivity.class);
					startActivity(intent);
				}
			});
			
		}else if(!TextUtils.isEmpty(Constant.loginModel.last_update_time) && Integer.parseInt(Constant.loginModel.last_update_time) >= 7){
			
			mTopLayout.setVisibility(View.VISIBLE);
			mTopLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SanCanActivity.this, GrowthRecordActivity.class);
					startActivity(intent);
				}
			});

		}else{
			mTopLayout.setVisibility(View.GONE);
		}
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's Cookbook is read from the view tag stored under the layout id as key,
				// not from the adapter position.
				Cookbook model = (Cookbook) view
						.getTag(R.layout.layout_main_item);
				Intent intent = new Intent(SanCanActivity.this,
						CourseDetailsActivity.class);
				intent.putExtra("cookbook_id", model.cookbook_id);
				startActivity(intent);
			}
		});

	}
	
	/**
	 *  获取数据
	 */
	private void initDatas() {
		// A new progress dialog is created only when none is on screen, so repeated calls do not
		// stack dialogs.
		if(loadDialog == null || !loadDialog.isShowing()){
			loadDialog = Utils.createProgressDialog(SanCanActivity.this);
		}
		// Only one fetch runs at a time; while a thread is still alive, the call starts nothing.
		if(mThread == null || !mThread.isAlive()){
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the UI thread; the result is left in the mModel field for the
					// handler to read. A null reply or a non-zero mError both lead to the error
					// message.
					mModel = mCore.getsancanliangdianDate(mWidth, mHeight, Constant.loginModel.uid, type, currentPage);
					if(null == mModel){
						mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
					}else{
						if(0 == mModel.mError){
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_DATA);
						}else {
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
						}
					}
				}
			});
			mThread.start();
		}
	}
	
	@SuppressLint("HandlerLeak")
	@SuppressWarnings("deprecation")
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_TYPE_DATA:
				// The scroll view is moved to y = 20 each time a new page is shown.
				findViewById(R.id.ripeican_scorllview).scrollTo(0, 20);
				totalSize = mModel.mCount;						//总条目数
				// Assumes five plans per earlier page: page 3 returning 4 plans gives (3-1)*5 + 4
				// = 14.
				currentSize = (currentPage-1)*5 + mModel.list.size();
				SanCanAdapter adapter = new SanCanAdapter(SanCanActivity.this, mModel.list, type);
				listview.setAdapter(adapter);
				// Only a successful load moves shownPage, which the error branch falls back to.
				shownPage = currentPage;
			
				loadDialog.dismiss();
				break;
			case MESSAGE_TYPE_ERROR:
				if (null != mModel) {
					Toast.makeText(SanCanActivity.this, Utils.getErrorMessage(mModel.mError), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SanCanActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}
				// Undoes the page step made by a previous or next click, so a failed fetch does
				// not leave the counter on a page that never appeared.
				currentPage = shownPage;
				loadDialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	// click setting
	private void setClick() {
		mBackImg.setOnClickListener(this);
		mDeleteImg.setOnClickListener(this);
		mPreBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mDoubaoTv.setOnClickListener(this);
		mCenterTv.setOnClickListener(this);
	}
	
	// 百度统计
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page name follows the same type-to-name mapping as the title; onPause must
		// end the same name it started.
		if(type == 1){
			StatService.onPageStart(this, "早餐");
		}else if(type == 2){
			StatService.onPageStart(this, "午餐");
		}else if(type == 3){
			StatService.onPageStart(this, "晚餐");
		}else if(type == 4){
			StatService.onPageStart(this, "早点");
		}else{
			StatService.onPageStart(this, "午点");
		}
	}
	// 百度统计
	@Override
	protected void onPause() {
		super.onPause();
		if(type == 1){
			StatService.onPageEnd(this, "早餐");
		}else if(type == 2){
			StatService.onPageEnd(this, "午餐");
		}else if(type == 3){
			StatService.onPageEnd(this, "晚餐");
		}else if(type == 4){
			StatService.onPageEnd(this, "早点");
		}else{
			StatService.onPageEnd(this, "午点");
		}
	}
	// viewInit
	private void initViews() {
		mCore = Core.getInstance();
		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		TextView mTitleTv = (TextView) findViewById(R.id.title_tv);
		
		if(type == 1){
			mTitleTv.setText("早餐");
		}else if(type == 2){
			mTitleTv.setText("午餐");
		}else if(type == 3){
			mTitleTv.setText("晚餐");
		}else if(type == 4){
			mTitleTv.setText("早点");
		}else{
			mTitleTv.setText("午点");
		}
		
		mTopLayout =(LinearLayout) findViewById(R.id.man_top_layout);
		TextView view=(TextView) findViewById(R.id.main_msg_tv);
		mDeleteImg=(ImageView) findViewById(R.id.main_delete_img);
		listview = (MyListView) findViewById(R.id.listview);
		mPreBtn = (Button) findViewById(R.id.main_pre_btn);
		mNextBtn = (Button) findViewById(R.id.main_next_btn);
		mDoubaoTv = (TextView) findViewById(R.id.main_doubao_tv);
		mCenterTv = (TextView) findViewById(R.id.main_center_tv);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are dispatched by comparing the view against the stored widget references.
		if (v == mBackImg) {
			this.finish();
		}else if(v == mDeleteImg){
			mTopLayout.setVisibility(View.GONE);
		} else if(v == mPreBtn){
			// Page 1 is the lower bound; the counter only moves before the fetch, and the error
			// handler restores it.
			if(currentPage == 1){
				Toast.makeText(this, "当前已经是第一套配餐！", Toast.LENGTH_SHORT).show();
			}else{
				currentPage--;
				initDatas();
			}
		}else if(v == mNextBtn){
			// With totalSize 14 and page 3 showing 4 plans, currentSize is 14, so the toast
			// appears and no fetch starts.
			if(currentSize >= totalSize){
				Toast.makeText(this, "当前已经是最后一套配餐！", Toast.LENGTH_SHORT).show();
			}else{
				currentPage++;
				initDatas();
			}
		}else if(v == mDoubaoTv){
			Intent intent=new Intent(SanCanActivity.this,MainActivity.class);
			// NEW_TASK with CLEAR_TASK leaves MainActivity as the only activity in a fresh task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}else if(v == mCenterTv){
			Intent intent=new Intent(SanCanActivity.this,MyCenterActivity.class);
			startActivity(intent);
			finish();
		}
		
	}

}
