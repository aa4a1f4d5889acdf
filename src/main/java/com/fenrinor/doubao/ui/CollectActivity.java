/*
 * Shows the logged-in user's saved cookbooks as a paged pull-to-refresh list and lets the user
 * delete selected entries. getCollectList and delete each run a Core network call on a background
 * thread and post a message code to mUiHandler. On the main thread, mUiHandler appends the page
 * and updates the footer text, shows an error, or, after a delete, resets paging and reloads from
 * page 1. Both calls share mThread and loadDialog, so a request starts only when no progress
 * dialog is showing and no earlier thread is alive. A long press switches the adapter into delete
 * mode, and the delete button sends the ids held in the static Constant.idList.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.adapter.CollectAdapter;
import com.fenrinor.doubao.listview.PullToRefreshBase;
import com.fenrinor.doubao.listview.PullToRefreshListView;
import com.fenrinor.doubao.model.CollectModel;
import com.fenrinor.doubao.model.CommModel;
import com.fenrinor.doubao.model.Cookbook;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends Activity implements View.OnClickListener{
	private ImageView mBackImg;
	private TextView mDeleteTv;
	private com.fenrinor.doubao.listview.PullToRefreshListView pullListview;
	private ListView listview;
	private CollectAdapter adapter;
	/**
	 * The adapter is given this same list, so pages are appended here and the list is cleared on
	 * refresh and after a delete, followed by notifyDataSetChanged.
	 */
	private List<Cookbook> mList = new ArrayList<Cookbook>();
	/**
	 * True while the adapter shows delete mode and the delete button is visible.
	 */
	private boolean isEditext = false;
	/**
	 * Written by the worker thread and read by mUiHandler once the message arrives; mcount is
	 * compared with startIndex to decide whether more pages exist.
	 */
	private CollectModel mModel;// 返回的集合
	private CommModel delModel;

	private Core mCore;
	private Thread mThread;
	private Dialog loadDialog;
	private View footerView;
	private TextView foot;
	private TextView mNoCollectTv;
	private TextView mHomepageTv;
	private TextView mCenterTv;

	// 消息处理

	public final int MESSAGE_TYPE_DATA = 0;
	public final int MESSAGE_TYPE_ERROR = 1;
	public final int DELE_TYPE_DATA = 2;
	public final int DELE_TYPE_ERROR = 3;
	/**
	 * Rows received so far; currentPage is the next page to request, and both advance only on a
	 * successful load.
	 */
	private int startIndex = 0;
	private int currentPage = 1;// 当前页码
	@SuppressLint("HandlerLeak")
	private Handler mUiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message ends the pull-to-refresh animation, including delete results.
			pullListview.onRefreshComplete();
			switch (msg.what) {
			case MESSAGE_TYPE_DATA:// 成功
				
				mList.addAll(mModel.list);
				adapter.setDate(mList,false);
				adapter.notifyDataSetChanged();
				currentPage ++;
				// Example: with mcount 25 and pages of 10, startIndex goes 10, 20, 25, and the
				// footer switches to "没有更多了哦" only after the third page.
				startIndex += mModel.list.size();
				if (startIndex < mModel.mcount) {
					foot.setText("点击加载更多");
				} else {
					foot.setText("没有更多了哦");
				}
				loadDialog.dismiss();
				break;
			case MESSAGE_TYPE_ERROR:
				if (mModel != null) {
					// Code 2001 is treated as an empty collection: the list is hidden and the
					// no-collection message is shown instead of a toast.
					if (mModel.mError == 2001) {
						mNoCollectTv.setVisibility(View.VISIBLE);
						pullListview.setVisibility(View.GONE);
					} else {
						Toast.makeText(CollectActivity.this,
								Utils.getErrorMessage(mModel.mError),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(CollectActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
				loadDialog.dismiss();
				break;
			case DELE_TYPE_DATA:
				// The dialog must be dismissed before getCollectList runs, because getCollectList
				// starts nothing while loadDialog is showing.
				loadDialog.dismiss();
				mDeleteTv.setVisibility(View.GONE);
				isEditext = false;
				startIndex = 0;
				mList.clear();
				adapter.notifyDataSetChanged();
				currentPage = 1;
				getCollectList();
				break;
			case DELE_TYPE_ERROR:
				if (delModel != null) {
					Toast.makeText(CollectActivity.this,
							Utils.getErrorMessage(delModel.mError),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CollectActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
				loadDialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		initviews();
		setClick();
		getCollectList();
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press on the footer is consumed without entering delete mode.
				if (view == footerView) {
					return true;
				} else {
					// Entering delete mode happens only once; further long presses change nothing
					// until a reload resets isEditext.
					if (!isEditext) {
						adapter.setDate(mList,true);
						adapter.notifyDataSetChanged();
						mDeleteTv.setVisibility(View.VISIBLE);
						isEditext = true;
					}
				}
				return true;
			}
		});
		pullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (Utils.checkNetwork(CollectActivity.this)) {
					startIndex = 0;
					mList.clear();
					adapter.notifyDataSetChanged();
					currentPage = 1;
					getCollectList();
					mDeleteTv.setVisibility(View.GONE);
					// The reloaded list leaves delete mode, so a long press can enter it again.
					isEditext = false;
				} else {
					// When offline no request is made, so no message will arrive to stop the
					// refresh animation; it is stopped here.
					pullListview.onRefreshComplete();
					Toast.makeText(CollectActivity.this, "网络断开，请连接网络。。。",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    // The row's Cookbook is read from its tag under the key
			    // R.layout.layout_collect_item.
			    Cookbook model = (Cookbook) view.getTag(R.layout.layout_collect_item);
			    // The footer row carries no cookbook.
			    if (model == null) {
				return;
			    }
				Intent intent = new Intent(CollectActivity.this,CourseDetailsActivity.class);
				intent.putExtra("cookbook_id", model.cookbook_id);
				startActivity(intent);
				
			}
		});
	}

	private void setClick() {
		mBackImg.setOnClickListener(this);
		mDeleteTv.setOnClickListener(this);
		mHomepageTv.setOnClickListener(this);
		mCenterTv.setOnClickListener(this);
	}

	private void initviews() {
		mCore = Core.getInstance();
		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		TextView mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText(R.string.center_collect);
		mDeleteTv = (TextView) findViewById(R.id.title_save_tv);
		mDeleteTv.setText("删除");
		pullListview = (com.fenrinor.doubao.listview.PullToRefreshListView) findViewById(R.id.collect_listview);
		listview = pullListview.getRefreshableView();
		mNoCollectTv = (TextView) findViewById(R.id.collect_nocollectmsg);
		mNoCollectTv.setVisibility(View.GONE);
		footerView = getLayoutInflater().inflate(
				R.layout.footer_collect_listview, null);
		TextView tv = (TextView) footerView.findViewById(R.id.collect_tv);
		tv.setVisibility(View.VISIBLE);
		// The footer is added before setAdapter, which older Android versions require for
		// addFooterView.
		listview.addFooterView(footerView);
		foot = (TextView) footerView.findViewById(R.id.load_more);
		adapter = new CollectAdapter(this, mList);
		listview.setAdapter(adapter);
		mHomepageTv = (TextView) findViewById(R.id.main_doubao_tv);
		mCenterTv = (TextView) findViewById(R.id.main_center_tv);
		// 点击加载更多
		foot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap loads more only after at least one page has arrived and fewer than mcount
				// rows are shown; otherwise it is ignored.
				if (mModel != null && startIndex < mModel.mcount) {
					getCollectList();
					foot.setText("加载中...");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v==mDeleteTv) {
			// The selected ids are joined with commas, e.g. ["3","7","9"] becomes "3,7,9".
			if (Constant.idList.size() > 0) {
				String ids = null;
				for (int i = 0; i < Constant.idList.size(); i++) {
					if (i == 0) {
						ids = Constant.idList.get(i);
					} else {
						ids += "," + Constant.idList.get(i);
					}
				}
				delete(ids);
			}else {
				Toast.makeText(this, "请选择要删除的收藏信息", Toast.LENGTH_SHORT).show();
			}
		}else if (v==mBackImg) {
			finish();
		}else if (v==mHomepageTv) {
			Intent intent = new Intent(this,MainActivity.class);
			// These flags start MainActivity in a fresh task, which clears the existing back
			// stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}else if (v==mCenterTv) {
			Intent intent = new Intent(this,MyCenterActivity.class);
			startActivity(intent);
			finish();
		}
	}

    /**
     * Calls Core.deletecollect for the logged-in uid. A null result or a nonzero mError posts
     * DELE_TYPE_ERROR, and 0 posts DELE_TYPE_DATA. The call is ignored while loadDialog is
     * showing.
     */
    public void delete(final String ids){
    	if (loadDialog == null || !loadDialog.isShowing()) {
			loadDialog = Utils.createProgressDialog(CollectActivity.this);
			if (mThread == null || !mThread.isAlive()) {
				mThread = new Thread(new Runnable() {

					@Override
					public void run() {
						delModel = mCore.deletecollect(Constant.loginModel.uid, ids);
						if (delModel == null) {
							mUiHandler.sendEmptyMessage(DELE_TYPE_ERROR);
						} else if (delModel.mError == 0) {
							mUiHandler.sendEmptyMessage(DELE_TYPE_DATA);
						} else {
							mUiHandler.sendEmptyMessage(DELE_TYPE_ERROR);
						}
					}
				});
				mThread.start();
			}
		}
    }
	/**
	 * Fetches currentPage for the logged-in uid on a background thread. A null result or a nonzero
	 * mError posts MESSAGE_TYPE_ERROR, and 0 posts MESSAGE_TYPE_DATA, where the page is appended.
	 * The call is ignored while a progress dialog is showing.
	 */
	public void getCollectList() {

		if (loadDialog == null || !loadDialog.isShowing()) {
			loadDialog = Utils.createProgressDialog(CollectActivity.this);
			if (mThread == null || !mThread.isAlive()) {
				mThread = new Thread(new Runnable() {

					@Override
					public void run() {
							mModel = mCore.getCollectList(Constant.loginModel.uid,
									currentPage);
							if (mModel == null) {
								mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
							} else if (mModel.mError == 0) {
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
	    protected void onResume() {
	        super.onResume();
	        // Reports the page view to Baidu Mobile Statistics; it is paired with onPageEnd in
	        // onPause using the same page name.
	        StatService.onPageStart(this, "收藏");
	    }
	    @Override
	    protected void onPause() {
	        super.onPause();
	        StatService.onPageEnd(this, "收藏");
	    }
}
