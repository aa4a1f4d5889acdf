/*
 * Lists a baby's growth records page by page in a pull-to-refresh list, with a footer to load
 * more, a popup menu to other screens, and deletion of a record after confirmation. Paging state
 * is kept in mList, startIndex and currentPage. getDateList fetches the page currentPage on a
 * worker thread into mModel, and mUiHandler appends it on the main thread. Deletes run the same
 * way through delete, and a successful delete resets the paging state and reloads from page 1.
 * Both workers share mThread and loadDialog, so only one network call runs at a time.
 */
package com.fenrinor.doubao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.adapter.GrowthRecordAdapter;
import com.fenrinor.doubao.listview.PullToRefreshBase;
import com.fenrinor.doubao.listview.PullToRefreshListView;
import com.fenrinor.doubao.model.BabyInfoListModel;
import com.fenrinor.doubao.model.BabyInfoModel;
import com.fenrinor.doubao.model.CommModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GrowthRecordActivity extends Activity implements OnClickListener {
	private Core mCore;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private Thread mThread;
	private Dialog loadDialog;
	public BabyInfoListModel mModel;
	public final int MESSAGE_TYPE_DATA = 0;
	public final int MESSAGE_TYPE_ERROR = 1;
	public final int DELETE_TYPE_DATA = 2;
	public final int DELETE_TYPE_ERROR = 3;
	/**
	 * Holds every record loaded so far across pages. The adapter is built over this same list, so
	 * clearing it and calling notifyDataSetChanged empties the screen.
	 */
	private List<BabyInfoModel> mList = new ArrayList<BabyInfoModel>();
	private GrowthRecordAdapter adapter;
	private View footerView;
	private TextView foot;
	/**
	 * startIndex counts records already received and is compared with the server total.
	 * currentPage is the next page to request and starts at 1.
	 */
	private int startIndex = 0;
	private int currentPage = 1;
	private ImageView mMoreImg;
	private LinearLayout mListLayout;
	private TextView mAddTv, mHeightTv, mWeightTv, mCenterTv, mHomepageTv,mBirthdayTv;
	private ImageView mBackImg;
	private CommModel deleteModel;
	private TextView mTipTv;//没有数据的时候提示

	@SuppressLint("HandlerLeak")
	private Handler mUiHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Ends the pull-to-refresh animation for every message type, so a failed load or
			// delete also stops the spinner.
			pullListView.onRefreshComplete();
			switch (msg.what) {
			case MESSAGE_TYPE_DATA:
				// New records are appended only when the page holds some. An empty result with
				// nothing loaded before shows the no-data tip.
				if (mModel.list != null && mModel.list.size() > 0) {
					mList.addAll(mModel.list);
				}
				if (mList.size() > 0) {
					adapter.setDate(mList);
					adapter.notifyDataSetChanged();
					mTipTv.setVisibility(View.GONE);
					// 改变下一页的页码
					currentPage++;
					// 控制加载下一页的按钮
					startIndex += mModel.list.size();
					if (startIndex < mModel.mcount) {
						foot.setText("点击加载更多");
					} else {
						foot.setText("没有更多了哦");
					}
				} else {
					mTipTv.setVisibility(View.VISIBLE);
				}
				loadDialog.dismiss();
				break;
			case MESSAGE_TYPE_ERROR:
				if (mModel != null) {
					// Error 2001 is shown as the empty-list tip rather than as an error toast.
					if(mModel.mError == 2001){
						mTipTv.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(GrowthRecordActivity.this, Utils.getErrorMessage(mModel.mError), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(GrowthRecordActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
				loadDialog.dismiss();
				break;
			case DELETE_TYPE_DATA:
				loadDialog.dismiss();
				// The paging state must be reset before the reload so that page 1 replaces the
				// whole list, not just the deleted row.
				startIndex = 0;
				mList.clear();
				adapter.notifyDataSetChanged();
				currentPage = 1;
				// The delete worker that sent this is done, so the reload can start at once.
				mThread = null;
				getDateList();
				break;
			case DELETE_TYPE_ERROR:
				if (deleteModel != null) {
					Toast.makeText(GrowthRecordActivity.this,
							Utils.getErrorMessage(deleteModel.mError),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(GrowthRecordActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
				loadDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growthrecord);
		initViews();
		setClick();
		adapter = new GrowthRecordAdapter(GrowthRecordActivity.this, mList);
		listView.setAdapter(adapter);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Without a network connection the existing list is kept and only the spinner is
				// stopped.
				if (Utils.checkNetwork(GrowthRecordActivity.this)) {
					startIndex = 0;
					mList.clear();
					adapter.notifyDataSetChanged();
					currentPage = 1;
					getDateList();
				} else {
					pullListView.onRefreshComplete();
					Toast.makeText(GrowthRecordActivity.this, "网络断开，请连接网络。。。",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int poistion, long arg3) {
				final BabyInfoModel model = (BabyInfoModel) view
						.getTag(R.layout.layout_growthrecord_item);
				// The footer row carries no record.
				if (model == null) {
					return;
				}
				// Deletion needs confirmation. The record is captured as final so the positive
				// button can pass its id to delete.
				AlertDialog.Builder exitQueryDialog = new AlertDialog.Builder(
						GrowthRecordActivity.this);
				exitQueryDialog.setMessage("确定删除吗？");
				exitQueryDialog.setNegativeButton("取消", null);
				exitQueryDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								delete(model.id);
							}
						});
				exitQueryDialog.show();
				return;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every time the screen becomes visible, for example after returning from the add-record
		// screen, the list is rebuilt from page 1 so new records appear.
		startIndex = 0;
		mList.clear();
		adapter.notifyDataSetChanged();
		currentPage = 1;
		getDateList();
		StatService.onPageStart(this,"宝宝成长记录");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"宝宝成长记录");
		
	}

	private void setClick() {
		mBackImg.setOnClickListener(this);
		mMoreImg.setOnClickListener(this);
		mAddTv.setOnClickListener(this);
		mWeightTv.setOnClickListener(this);
		mHeightTv.setOnClickListener(this);
		mHomepageTv.setOnClickListener(this);
		mCenterTv.setOnClickListener(this);
		mBirthdayTv.setOnClickListener(this);
	}

	private void initViews() {
		mCore = Core.getInstance();
		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		TextView mTitle = (TextView) findViewById(R.id.title_tv);
		mTitle.setText("宝宝成长记录");
		mMoreImg = (ImageView) findViewById(R.id.title_more_img);
		mMoreImg.setVisibility(View.VISIBLE);
		mTipTv = (TextView) findViewById(R.id.growthrecord_tip_tv);
		pullListView = (PullToRefreshListView) findViewById(R.id.record_listview);
		listView = pullListView.getRefreshableView();
		mListLayout = (LinearLayout) findViewById(R.id.record_lsit_layout);
		mAddTv = (TextView) findViewById(R.id.record_add_tv);
		mHeightTv = (TextView) findViewById(R.id.record_height_tv);
		mWeightTv = (TextView) findViewById(R.id.record_weight_tv);
		mHomepageTv = (TextView) findViewById(R.id.main_doubao_tv);
		mCenterTv = (TextView) findViewById(R.id.main_center_tv);
		mBirthdayTv = (TextView) findViewById(R.id.record_birthday_tv);
		// 给ListView添加加载更多的脚部
		footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
		foot = (TextView) footerView.findViewById(R.id.load_more);
		listView.addFooterView(footerView);
		foot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A footer click loads the next page only after a first result exists and fewer
				// records than the server total have arrived. The text shows loading until the
				// handler replaces it.
				if (mModel != null && startIndex < mModel.mcount) {
					getDateList();
					foot.setText("加载中...");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The menu entries open their screen and hide the menu. The homepage and personal-center
		// entries instead finish this screen.
		if (v == mBackImg) {
			finish();
		} else if (v == mMoreImg) {
			if (mListLayout.getVisibility() == View.GONE) {
				mListLayout.setVisibility(View.VISIBLE);
			} else {
				mListLayout.setVisibility(View.GONE);
			}
		} else if (v == mAddTv) {
			Intent intent = new Intent(GrowthRecordActivity.this,
					AddRecordActivity.class);
			startActivity(intent);
			mListLayout.setVisibility(View.GONE);
		} else if (v == mWeightTv) {
			Intent intent = new Intent(GrowthRecordActivity.this,
					WeightActivity.class);
			startActivity(intent);
			mListLayout.setVisibility(View.GONE);
		} else if (v == mHeightTv) {
			Intent intent = new Intent(GrowthRecordActivity.this,
					HeightActivity.class);
			startActivity(intent);
			mListLayout.setVisibility(View.GONE);
		} else if (v == mHomepageTv) {
			Intent intent = new Intent(GrowthRecordActivity.this,
					MainActivity.class);
			// These flags start the main screen in a fresh task and clear the screens beneath it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else if (v == mCenterTv) {
			Intent intent = new Intent(GrowthRecordActivity.this,
					MyCenterActivity.class);
			startActivity(intent);
			finish();
		
		}else if (v == mBirthdayTv){
			Intent intent = new Intent(GrowthRecordActivity.this,BaoBaoActivity.class);
			intent.putExtra("type", true);
			startActivity(intent);
			mListLayout.setVisibility(View.GONE);
		}
	}

	private void delete(final int id) {
		if (loadDialog == null || loadDialog.isShowing() == false) {
			loadDialog = Utils.createProgressDialog(this);
			// A delete is skipped while any worker, including a page load, is still alive.
			if (mThread == null || mThread.isAlive() == false) {
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						deleteModel = mCore.deletebabyifno(Constant.loginModel.uid,id);
						if (deleteModel == null) {
							mUiHandler.sendEmptyMessage(DELETE_TYPE_ERROR);
							return;
						}
						if (deleteModel.mError == 0) {
							mUiHandler.sendEmptyMessage(DELETE_TYPE_DATA);
						} else {
							mUiHandler.sendEmptyMessage(DELETE_TYPE_ERROR);
						}
					}
				});
				mThread.start();
			}
		}
	}

	private void getDateList() {
		if (loadDialog == null || loadDialog.isShowing() == false) {
			loadDialog = Utils.createProgressDialog(this);
			if (mThread == null || mThread.isAlive() == false) {
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// currentPage is read when the worker runs, so the page requested is the
						// value set by the last reset or handled page.
						mModel = mCore.getBabyinfoList(Constant.loginModel.uid,currentPage);
						if (mModel == null) {
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
							return;
						}
						if (mModel.mError == 0) {
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_DATA);
						} else {
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
						}
					}
				});
				mThread.start();
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the popup menu is visible, a touch outside its bounds hides it. Returning false
		// keeps that touch away from the views underneath.
		if (mListLayout.getVisibility() == View.VISIBLE) {
			Rect rectwindow = new Rect();
			mListLayout.getWindowVisibleDisplayFrame(rectwindow);
			int[] location = new int[2];
			mListLayout.getLocationInWindow(location);
			Rect rect = new Rect(location[0], location[1], location[0]+ mListLayout.getWidth(), location[1]+ mListLayout.getHeight());
			if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				mListLayout.setVisibility(View.GONE);
				return false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
