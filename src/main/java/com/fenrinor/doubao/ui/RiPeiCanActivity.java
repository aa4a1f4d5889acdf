/*
 * Shows one daily meal plan at a time as a list of cookbooks. A background thread asks Core for
 * the page numbered currentPage, passing an image size derived from the screen width, and
 * mUiHandler installs a new MainAdapter and records the total count. The previous and next buttons
 * move currentPage within 1..totalSize and fetch again; if a fetch fails, currentPage goes back to
 * the page still on screen. A top banner asks for baby info or a growth record, depending on
 * fields of Constant.loginModel. Tapping a row opens its course details.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.adapter.MainAdapter;
import com.fenrinor.doubao.model.Cookbook;
import com.fenrinor.doubao.model.RiPeicanModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.Utils;
import com.fenrinor.doubao.views.MyListView;

/**
 * 日配餐
 * 
 */
@SuppressLint("HandlerLeak")
public class RiPeiCanActivity extends Activity implements View.OnClickListener {

	/** 返回 */
	private ImageView mBackImg;
	/** 顶部提示栏 */
	private LinearLayout mTopLayout;
	/** 关闭顶部提示栏 */
	private ImageView mDeleteImg;
	/** listview */
	private MyListView listview;
	/** loading... */
	private Dialog loadDialog;

	/** 豆宝食疗 */
	private TextView mDoubaoTv;
	/** 个人中心 */
	private TextView mCenterTv;

	private Button mPreBtn;
	private Button mNextBtn;
	
	private RiPeicanModel mModel;
	private MainAdapter adapter;

	/** 网络请求 */
	private Core mCore;
	/** 获取数据线程 */
	private Thread mThread;
	/**
	 * Image size sent to the server: screen width minus 50 px, with height set to width/1.9. For
	 * example, 1080 px gives a width of 1030 and a height of (int)(1030/1.9) = 542.
	 */
	private int mWidth;
	private int mHeight;
	/** 获取数据成功*/
	public final int MESSAGE_TYPE_DATA = 0;
	/** 获取数据失败*/
	public final int MESSAGE_TYPE_ERROR = 1;

	@SuppressLint("HandlerLeak")
	private Handler mUiHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_TYPE_DATA:
				// Each successful load scrolls the enclosing scroll view to y = 20 and replaces
				// the adapter rather than appending to it.
				findViewById(R.id.ripeican_scorllview).scrollTo(0, 20);
				// mCount bounds the next button. With mCount 3, pages 1 to 3 can be reached.
				totalSize = mModel.mCount;
				adapter = new MainAdapter(
						RiPeiCanActivity.this, mModel.list);
				listview.setAdapter(adapter);
				// shownPage is updated only on success, so it always names the page whose list is
				// displayed.
				shownPage = currentPage;
				loadDialog.dismiss();
				break;
			case MESSAGE_TYPE_ERROR:
				if(mModel != null){
					Toast.makeText(RiPeiCanActivity.this, Utils.getErrorMessage(mModel.mError), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RiPeiCanActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}
				// Undoes the button's change of page. For example, on page 2 a next press sets
				// currentPage to 3; if that fetch fails, it returns to 2.
				currentPage = shownPage;
				loadDialog.dismiss();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 1-based page to request; the buttons change it before calling initDatas, so the worker
	 * thread reads the new value.
	 */
	private int currentPage = 1;
	/** The page the list shows; a failed fetch puts currentPage back to it. */
	private int shownPage = 1;
	/**
	 * Stays 0 until the first successful load, so next is refused until then because 1 >= 0.
	 */
	private int totalSize = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	 	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ripeican);
        
        DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mWidth = metric.widthPixels; // 屏幕宽度
		mWidth = mWidth-50 ;
		mHeight = (int) (mWidth/1.9); 
       
        initViews();  
        setClick();
        initDatas();
      
	   // An empty birthday makes the banner open baby-info setup. Otherwise, a last_update_time
	   // that, parsed as an integer, is at least 7 makes it open the growth record. In all other
	   // cases the banner is hidden.
	   if(TextUtils.isEmpty(Constant.loginModel.birthday)){
         mTopLayout.setVisibility(View.VISIBLE);
         mTopLayout.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  Intent intent = new Intent(RiPeiCanActivity.this,BaoBaoActivity.class);
				  startActivity(intent);
			  }
		  });
		 } else if (!TextUtils.isEmpty(Constant.loginModel.last_update_time) 
		  		&& Integer.parseInt(Constant.loginModel.last_update_time) >= 7){
			  mTopLayout.setVisibility(View.VISIBLE);
		         mTopLayout.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  Intent intent = new Intent(RiPeiCanActivity.this,GrowthRecordActivity.class);
					  startActivity(intent);
				  }
			  });
		  } else
		 {
			 mTopLayout.setVisibility(View.GONE);
		 }
	   
	   //方案列表点击事件
	   listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					// Relies on each row view carrying its Cookbook under the
					// R.layout.layout_main_item tag key.
					Cookbook model = (Cookbook) arg1.getTag(R.layout.layout_main_item);
					Intent intent = new Intent(RiPeiCanActivity.this,CourseDetailsActivity.class);
					intent.putExtra("cookbook_id", model.cookbook_id);
					startActivity(intent);
				}
			});

    }
    
	/**
	 * Reuses the dialog while it is showing and starts a new fetch thread only when none is alive.
	 */
	private void initDatas() {
		
		/** 获取配餐数据 */
		if (loadDialog == null || !loadDialog.isShowing()) {
			loadDialog = Utils.createProgressDialog(RiPeiCanActivity.this);
		}

		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					mModel = mCore.getripeicandate(mWidth,mHeight, Constant.loginModel.uid,currentPage);
					if(mModel == null){
						mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
					} else if(mModel.mError == 0){
						mUiHandler.sendEmptyMessage(MESSAGE_TYPE_DATA);
					} else {
						mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
					}
				}
			});
			mThread.start();
		}
	}

	private void setClick() {
		mBackImg.setOnClickListener(this);
		mDeleteImg.setOnClickListener(this);
		mPreBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mDoubaoTv.setOnClickListener(this);
		mCenterTv.setOnClickListener(this);
	}

	private void initViews() {
		mCore = Core.getInstance();
		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		TextView mTitleTv = (TextView)findViewById(R.id.title_tv);
		mTitleTv.setText("日配餐");
		mTopLayout = (LinearLayout) findViewById(R.id.man_top_layout);
		TextView msg = (TextView) findViewById(R.id.main_msg_tv);
		mDeleteImg = (ImageView) findViewById(R.id.main_delete_img);
		listview = (MyListView)findViewById(R.id.listview);
		mPreBtn = (Button)findViewById(R.id.main_pre_btn);
		mNextBtn = (Button)findViewById(R.id.main_next_btn);
		mDoubaoTv = (TextView) findViewById(R.id.main_doubao_tv);
		mCenterTv = (TextView) findViewById(R.id.main_center_tv);
	}

	@Override
	public void onClick(View v) {
		if(v == mBackImg){
			finish();
		} else if(v == mDeleteImg){
			mTopLayout.setVisibility(View.GONE);
		} else if(v == mPreBtn) {
			// Page 1 is the lower bound, and page numbers never go below it.
			if(currentPage == 1){
				Toast.makeText(this, "当前已经是第一套配餐！", Toast.LENGTH_SHORT).show();
			} else {
				currentPage --;
				initDatas();
			}
		} else if(v == mNextBtn) {
			if(currentPage >= totalSize){
				Toast.makeText(this, "当前已经是最后一套配餐！", Toast.LENGTH_SHORT).show();
			} else {
				currentPage ++;
				initDatas();
			}
		} else if(v == mDoubaoTv){
			Intent intent = new Intent(RiPeiCanActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else if(v == mCenterTv){
			// Unlike the home button, this keeps the task and only finishes this screen.
			Intent intent = new Intent(this, MyCenterActivity.class);
			startActivity(intent);
			finish();
		} 
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(RiPeiCanActivity.this, "日配餐");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, so each visit is counted as one page view.
		StatService.onPageEnd(RiPeiCanActivity.this, "日配餐");
	}
}
