/*
 * Search entry screen that loads the hot keywords on a background thread into a list. It opens
 * SearchActivity with the "key" extra, taken from either the typed text or a tapped hot keyword.
 * The hot-keyword reply is stored in mModel and handed to uiHandler as a DATA or ERROR message.
 * The bottom bar leads to the home screen or the personal centre.
 */
package com.fenrinor.doubao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.adapter.SearchGridViewAdapter;
import com.fenrinor.doubao.model.SearchHotKeyModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Utils;

//搜索
public class SearchKeyActivity extends Activity implements OnClickListener{

	private ImageView mBackImg;
	
	private TextView mSearchTv;
	private TextView mCenterTv;
	private TextView mHoepageTv;
	private EditText mContent;
	private Core mCore;
	private Dialog loadingDialog;
	private ListView listview;
	private SearchHotKeyModel mModel;
	private Thread getHotkeyThread;
	/**
	 * These message codes only need to differ from each other within uiHandler.
	 */
	public final int MESSAGE_TYPE_DATA = 0x4;
	public final int MESSAGE_TYPE_ERROR = 0x5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_searchkey);
		initviews();
		setClick();
		getHotKey();
			
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The keyword comes from the row view's tag rather than the adapter position.
				String hotkey = (String)view.getTag();
				Intent intent = new Intent(SearchKeyActivity.this,SearchActivity.class);
				intent.putExtra("key", hotkey);
				startActivity(intent);
				// Typed text is cleared whenever a hot keyword starts a search.
				mContent.setText("");
			}
		});
	}
	
	private void setClick(){
		mBackImg.setOnClickListener(this);
		
		mSearchTv.setOnClickListener(this);
		mHoepageTv.setOnClickListener(this);
		mCenterTv.setOnClickListener(this);
	}

	private void initviews() {
		mCore = Core.getInstance();
		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		TextView title=(TextView) findViewById(R.id.title_tv);
		title.setText("搜索");
		mContent = (EditText) findViewById(R.id.main_search_ed);
		
		mSearchTv = (TextView) findViewById(R.id.main_search_tv);
		listview = (ListView) findViewById(R.id.search_key_listview);
		mHoepageTv = (TextView) findViewById(R.id.main_doubao_tv);
		mCenterTv = (TextView) findViewById(R.id.main_center_tv);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackImg) {
			this.finish();
		}  else if (v == mSearchTv) {
			// The text is trimmed first, so input of only spaces counts as empty and is rejected.
			String content = mContent.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				Toast.makeText(SearchKeyActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(SearchKeyActivity.this,SearchActivity.class);
				intent.putExtra("key", content);
				startActivity(intent);
			}
			
		}else if(v == mHoepageTv){
			Intent intent=new Intent(SearchKeyActivity.this,MainActivity.class);
			// NEW_TASK with CLEAR_TASK leaves MainActivity as the only activity in a fresh task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}else if(v == mCenterTv){
			Intent intent=new Intent(SearchKeyActivity.this,MyCenterActivity.class);
			startActivity(intent);
			finish();
		}
	}
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MESSAGE_TYPE_DATA:
				// An empty hot list leaves the list view without an adapter, but the dialog is
				// still dismissed.
				if(mModel.hotList.size() > 0){
					SearchGridViewAdapter adapter = new SearchGridViewAdapter(SearchKeyActivity.this, mModel.hotList);
					listview.setAdapter(adapter);
				}
				loadingDialog.dismiss();
				break;
			case MESSAGE_TYPE_ERROR:
				if (null != mModel) {
					Toast.makeText(SearchKeyActivity.this, Utils.getErrorMessage(mModel.mError), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SearchKeyActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}
				loadingDialog.dismiss();
				break;
			}
		}
	};
	
	/**
	 *  获取热词 
	 */
	private void getHotKey(){
		// The dialog is created on every call, before the check for a running thread.
		loadingDialog = Utils.createProgressDialog(this);
		if(getHotkeyThread == null || !getHotkeyThread.isAlive()){
			getHotkeyThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the UI thread; a null reply or a non-zero mError both produce the
					// error message.
					mModel = mCore.getSearchHotKey();
					if(null != mModel){
							
						if(0 == mModel.mError){
							uiHandler.sendEmptyMessage(MESSAGE_TYPE_DATA);
						}else {
							uiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
						}
					}else{
						uiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
					}
				}
			});
			getHotkeyThread.start();
		}
	}
}
