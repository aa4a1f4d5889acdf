/*
 * Shows search results for the "key" extra as a pull-to-refresh list that grows one page at a
 * time. getsearchlist fetches currentPage on a background thread into mModel. On success the
 * handler appends the page to mList, advances currentPage and adds the page size to startIndex.
 * The footer text reflects whether startIndex has reached the server's count. A footer tap loads
 * the next page, while a pull refresh clears the list and counters and starts again from page 1.
 */
package com.fenrinor.doubao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.adapter.CollectAdapter;
import com.fenrinor.doubao.listview.PullToRefreshBase;
import com.fenrinor.doubao.listview.PullToRefreshListView;
import com.fenrinor.doubao.model.Cookbook;
import com.fenrinor.doubao.model.SearchModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.Utils;

import java.util.ArrayList;
import java.util.List;

//搜索结果
public class SearchActivity extends Activity {
	/**
	 * Accumulates every loaded page; the adapter is built on this same list, which the refresh
	 * path clears.
	 */
	private List<Cookbook> mList = new ArrayList<Cookbook>();
	private CollectAdapter adapter;
	
	private PullToRefreshListView pullListview;
	private ListView listview;
	private ImageView mBackImg;
	
	private Dialog loadDialog;
	
	private Thread mThread;
	private Core mCore;
	private SearchModel mModel;
	private TextView mNoCollectTv;
	
	public final int MESSAGE_TYPE_DATA = 0x0;
	
	public final int MESSAGE_TYPE_ERROR = 0x1;
	private TextView foot;
	private View footerView;
	private String key;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_search);
		initviews();
		// The key must be read before getsearchlist, which sends it with every request.
		key=getIntent().getStringExtra("key");
		getsearchlist();
		
		mBackImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SearchActivity.this.finish();
			}
		});
		pullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Refreshes only with a network connection; otherwise the pull indicator is
				// stopped at once so it does not spin.
				if(Utils.checkNetwork(SearchActivity.this)){
					// Resets the count, list and page together so the next reply is treated as
					// page 1.
					startIndex = 0;
					mList.clear();
					adapter.notifyDataSetChanged();
					currentPage = 1;
					getsearchlist();
				}else{
					pullListview.onRefreshComplete();
					Toast.makeText(SearchActivity.this, "网络断开，请连接网络。。。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Cookbook model = (Cookbook) view
						.getTag(R.layout.layout_collect_item);
				// The footer row carries no cookbook.
				if (model == null) {
					return;
				}
				Intent intent = new Intent(SearchActivity.this,
						CourseDetailsActivity.class);
				intent.putExtra("cookbook_id", model.cookbook_id);
				startActivity(intent);
			}
		});
	}

	private void initviews() {
		mCore = Core.getInstance();
		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		TextView title=(TextView) findViewById(R.id.title_tv);
		title.setText("搜索详情");
		pullListview = (PullToRefreshListView) findViewById(R.id.collect_listview);
		listview = pullListview.getRefreshableView();

		mNoCollectTv = (TextView) findViewById(R.id.collect_nocollectmsg);
		mNoCollectTv.setVisibility(View.GONE);
		// The footer is added before setAdapter, since older platform ListViews accept footers
		// only before an adapter is set.
		footerView = getLayoutInflater().inflate(R.layout.footer_collect_listview, null);
		listview.addFooterView(footerView);
		foot = (TextView) footerView.findViewById(R.id.load_more);
		adapter = new CollectAdapter(this, mList);
		listview.setAdapter(adapter);
		// 加载更多
		foot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a reply has arrived, or once startIndex has reached the
				// server's total count.
				if (mModel != null && startIndex < mModel.mCount) {
					getsearchlist();
					foot.setText("加载中...");
				}
			}
		});
	}
	@SuppressLint("HandlerLeak")
	private Handler mUiHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// The pull indicator is stopped for every message, success or error.
			pullListview.onRefreshComplete();// 下拉刷新结束
			switch (msg.what) {
			case MESSAGE_TYPE_DATA: 
				mList.addAll(mModel.list);
				adapter.setDate(mList,false);
				adapter.notifyDataSetChanged();
				// currentPage advances only on success, so a failed request is retried for the
				// same page.
				currentPage++;
				// 设置开始位置
				startIndex += mModel.list.size();
				// 设置foot为加载下一页或者无更多
				if (startIndex < mModel.mCount) {
					foot.setText("点击加载更多");
				} else {
					foot.setText("没有更多了哦");
				}
				loadDialog.dismiss();
				break;
			case MESSAGE_TYPE_ERROR:
				if (null != mModel) {
					// Code 2001 replaces the list with the no-results text instead of showing a
					// toast.
					if(mModel.mError == 2001){
						mNoCollectTv.setVisibility(View.VISIBLE);
						pullListview.setVisibility(View.GONE);
					}else{
						Toast.makeText(SearchActivity.this, Utils.getErrorMessage(mModel.mError), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SearchActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}
				loadDialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	private int startIndex = 0;
	public void getsearchlist() {
		// 只有在没有正在显示的加载框时才发起请求
		if(loadDialog == null || !loadDialog.isShowing()){
			loadDialog = Utils.createProgressDialog(SearchActivity.this);
	
			// Even with no dialog showing, a still-running fetch thread blocks a new one.
			if(mThread == null || !mThread.isAlive()){
			mThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The page number and key are read when the thread runs, and mModel is
					// overwritten for the handler.
					mModel =mCore.getSearchList(currentPage, Constant.loginModel.uid, key);
					if(null == mModel){
						mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
					}else{
						if(0 == mModel.mError){
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_DATA);
						}else{
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
						}
					}
				}
			});
			mThread.start();
			}
		}
	}
	private int currentPage = 1;
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "搜索结果");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this , "搜索结果");
	}
}
