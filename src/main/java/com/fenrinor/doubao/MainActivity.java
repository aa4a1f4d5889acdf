/*
 * Home screen that loads two data sets on worker threads and shows them once results return. The
 * recommendation set fills an image carousel in the list header, and the meal set fills the list
 * plus three header tiles. Each worker reports to uiHandler with a message code, and the handler
 * fills views and dismisses that load's progress dialog. A separate thread advances the carousel
 * every ten seconds through viewHandler, pausing while a finger is on it. Taps open detail
 * screens, with carousel taps going through tongji first; pull-to-refresh and the home label
 * reload both sets, and Back asks before ending the process.
 */
package com.fenrinor.doubao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.adapter.MainAdapter;
import com.fenrinor.doubao.adapter.ViewPagerAdapter;
import com.fenrinor.doubao.listener.MyPageChangeListener;
import com.fenrinor.doubao.listview.PullToRefreshBase;
import com.fenrinor.doubao.listview.PullToRefreshListView;
import com.fenrinor.doubao.model.CommModel;
import com.fenrinor.doubao.model.Cookbook;
import com.fenrinor.doubao.model.HomePageSanCanModel;
import com.fenrinor.doubao.model.HomepageRecommendModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.ui.BaoBaoActivity;
import com.fenrinor.doubao.ui.CourseDetailsActivity;
import com.fenrinor.doubao.ui.GrowthRecordActivity;
import com.fenrinor.doubao.ui.LoginActivity;
import com.fenrinor.doubao.ui.MyCenterActivity;
import com.fenrinor.doubao.ui.RiPeiCanActivity;
import com.fenrinor.doubao.ui.SanCanActivity;
import com.fenrinor.doubao.ui.SearchKeyActivity;
import com.fenrinor.doubao.ui.WebViewActivity;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.ImageCache;
import com.fenrinor.doubao.util.ImageUtil;
import com.fenrinor.doubao.util.Utils;
import com.fenrinor.doubao.views.PicViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements View.OnClickListener{
	/**
	 * Message codes for uiHandler; together with MESSAGE_TONGJI_DATA (6) and MESSAGE_TONGJI_ERROR
	 * (7) all six must stay distinct, since one switch serves every load.
	 */
	public static final int RECOMMEND_TYPE_DATA = 0;
	public static final int RECOMMEND_TYPE_ERROR = 1;

	public static final int SANCAN_TYPE_DATA = 2;
	public static final int SANCAN_TYPE_ERROR = 3;

	/**
	 * Image sizes sent to the server with each load; set once in onCreate before either load
	 * starts.
	 */
	private int mWidth;
	private int mHeight;
	private View view;
	private ListView listview;
	private PicViewPager viewPager;
	/**
	 * One inflated page per recommendation, rebuilt by initPhotos; its size bounds the carousel
	 * index in whatOption.
	 */
	private List<View> views = new ArrayList<View>();
	private LinearLayout all_dot;
	private ViewPagerAdapter headAdapter;
	private ImageView imageSign;
	/**
	 * Index of the next carousel page; written by the carousel thread and sent to the main thread
	 * as the message code.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Set by the pager's touch listener on the main thread and read by the carousel thread; false
	 * pauses auto-advance.
	 */
	private boolean isContinue = true;
	/** The carousel's auto-advance thread: one for the screen, ended when it is destroyed. */
	private Thread mCarouselThread;

	/**
	 * Held so a reload can tell whether a recommendation fetch is still running and skip starting
	 * a second one.
	 */
	Thread mRecommendThread; 

	public HomepageRecommendModel recommendModel;
	public Dialog mRecommendDialog;

	public HomePageSanCanModel sanCanModel;
	public Dialog sancanDialog;
	public Thread sancanThread;

	public CommModel tongjiModel;
	public Dialog tongjiDialog;
	public Thread tongjiThread;

	private Core mCore;

	private ImageView mTitleBaobaoImg;
	private ImageView mSearchImg;
	private ImageView mDeleteImg;
	private TextView mCenterTv;
	private PullToRefreshListView pullListview;
	private LinearLayout mTopLayout;

	//底部导航栏
	private TextView mDoubaoTv;

	private ImageView mZaoDianImg;
	private ImageView mRpcImg;
	private ImageView mWuDianImg;
	private ImageView mZaoCanImg;
	private ImageView mWuCanImg;
	private ImageView mWanCanImg;
	private ImageView mOneImg;
	private ImageView mTwoImg;
	private ImageView mThreeImg;


	private MyPageChangeListener mPageChange = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initViews();
		setClick();

		DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric);  
		mWidth = metric.widthPixels;

		// Worked example: a 1080-pixel-wide display gives mWidth 1030 and mHeight (int)(1030 /
		// 1.9) = 542.
		mWidth -= 50;
		mHeight = (int) (mWidth / 1.9);

		getRecommendDate();
		initDates();

		// With no login nothing here changes the banner's visibility; an empty birthday shows it
		// as a link to BaoBaoActivity.
		if (Constant.loginModel != null) {
			if (TextUtils.isEmpty(Constant.loginModel.birthday)) {
				mTopLayout.setVisibility(View.VISIBLE);
				mTopLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this,
								BaoBaoActivity.class);
						startActivity(intent);
					}
				});
			} else {
				// last_update_time is expected as a decimal integer string; values of 7 or more
				// show the banner as a link to the growth record, anything smaller hides it.
				if (!TextUtils.isEmpty(Constant.loginModel.last_update_time)) {
					if (Integer.parseInt(Constant.loginModel.last_update_time) >= 7) {
						mTopLayout.setVisibility(View.VISIBLE);
						mTopLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MainActivity.this,
										GrowthRecordActivity.class);
								startActivity(intent);
							}
						});
					} else {
						mTopLayout.setVisibility(View.GONE);
					}
				} else {
					mTopLayout.setVisibility(View.GONE);
				}
			}
		}

		// Items are matched by the Cookbook stored as a view tag rather than by position, so the
		// header row's position offset does not matter.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Cookbook model = (Cookbook) arg1.getTag(R.layout.layout_main_item);
				// The header row carries no cookbook.
				if (model == null) {
					return;
				}
				Intent intent = new Intent(MainActivity.this,
						CourseDetailsActivity.class);
				intent.putExtra("cookbook_id", model.cookbook_id);
				MainActivity.this.startActivity(intent);
			}
		});

		// Without a network neither load starts; only a toast is shown.
		pullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (Utils.checkNetwork(MainActivity.this)) {
					getRecommendDate();
					initDates();
				} else {
					Toast.makeText(MainActivity.this, "网络断开，请连接网络。。。",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * Rounds to nearest by adding 0.5 before truncating; at density 2.0, 10 dp gives 20.5,
	 * truncated to 20 px.
	 */
	public static int dip2px(Context context, float dipValue) { 
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int) (dipValue * scale + 0.5f); 
	} 


	/**
	 * Same rounding in the other direction; at density 2.0, 25 px gives 12.5 + 0.5 = 13 dp.
	 */
	public static int px2dip(Context context, float pxValue) { 
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int) (pxValue / scale + 0.5f); 
	} 

	/**
	 * A new progress dialog is created only when none is showing, so a reload during a visible
	 * dialog keeps that same dialog for uiHandler to dismiss.
	 */
	public void getRecommendDate() {
		if(mRecommendDialog == null || !mRecommendDialog.isShowing()) {
			mRecommendDialog = Utils.createProgressDialog(MainActivity.this);
		}

		// The fetch runs off the main thread; null or a nonzero mError both report
		// RECOMMEND_TYPE_ERROR, and only the data code makes uiHandler build the carousel.
		if(mRecommendThread == null || !mRecommendThread.isAlive()) {
			mRecommendThread = new Thread(new Runnable() {

				@Override
				public void run() {
					recommendModel = mCore.getRecommendData(mWidth, mHeight);

					if (recommendModel == null) {
						uiHandler.sendEmptyMessage(RECOMMEND_TYPE_ERROR);
					} else if (recommendModel.mError == 0) {
						uiHandler.sendEmptyMessage(RECOMMEND_TYPE_DATA);
					} else {
						uiHandler.sendEmptyMessage(RECOMMEND_TYPE_ERROR);
					}
				}
			});
			mRecommendThread.start();
		}
	}

	/**
	 * Mirrors getRecommendDate for the meal data, with its own dialog, thread and message codes.
	 */
	private void initDates() {
		if(sancanDialog == null || !sancanDialog.isShowing()) {
			sancanDialog = Utils.createProgressDialog(MainActivity.this);
		}

		if(sancanThread == null || !sancanThread.isAlive()) {
			sancanThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Sizes use integer division; with mWidth 1030, half is 515, 515 / 3 * 4 = 684
					// and 515 / 3 * 2 = 342.
					sanCanModel = mCore.getSancanData(mWidth, mHeight, 
							mWidth / 2, mWidth / 2 / 3 * 4, mWidth / 2, mWidth / 2 / 3 * 2);
					if (sanCanModel == null) {
						uiHandler.sendEmptyMessage(SANCAN_TYPE_ERROR);
					} else if (sanCanModel.mError == 0) {
						uiHandler.sendEmptyMessage(SANCAN_TYPE_DATA);
					}else {
						uiHandler.sendEmptyMessage(SANCAN_TYPE_ERROR);
					}
				}
			});
			sancanThread.start();
		}
	}

	/**
	 * Created on the main thread, so every worker message is handled there and views can be
	 * touched safely from these cases.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, so the pull-to-refresh indicator stops whichever load
			// finishes and whether it succeeded or failed.
			pullListview.onRefreshComplete();
			switch (msg.what) {
			case RECOMMEND_TYPE_ERROR:
				mRecommendDialog.dismiss();
				break;

			case RECOMMEND_TYPE_DATA:
				initPhotos();
				mRecommendDialog.dismiss();
				break;

			// The list adapter is replaced with a new one each time, then the three tiles are
			// filled from their models.
			case SANCAN_TYPE_DATA:
				MainAdapter adapter = new MainAdapter(MainActivity.this, sanCanModel.list);
				listview.setAdapter(adapter);

				Bitmap bitmap;
				// Each tile first tries the image cache; on a miss it asks Core to fetch and, on
				// message 200, reads the now-cached bitmap and sets it with corners rounded by 10.
				// A tile with an empty path keeps its current image.
				if (!TextUtils.isEmpty(sanCanModel.wudianModel2.img_path)) {
					bitmap = ImageCache.getInstance(
							MainActivity.this).getBitmapFromCache(sanCanModel.wudianModel2.img_path,
									Utils.ImageType.ImagePortrait, false);

					if (bitmap == null) {

						mCore.setNetworkImage(new Handler() {

							public void handleMessage(Message msg) {
								switch (msg.what) {
								case 200:
									Bitmap bitmap = ImageCache.getInstance(
											MainActivity.this).getBitmapFromCache(sanCanModel.wudianModel2.img_path,
													Utils.ImageType.ImagePortrait, false);
									mThreeImg.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bitmap, 10.0f));
									break;

								}

							};

						}, mThreeImg, sanCanModel.wudianModel2.img_path,
								Utils.ImageType.ImagePortrait, false);
					}else {
						mThreeImg.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bitmap, 10.0f));
					}
				}

				if (!TextUtils.isEmpty(sanCanModel.wudianModel1.img_path)) {
					bitmap = ImageCache.getInstance(MainActivity.this).getBitmapFromCache(sanCanModel.wudianModel1.img_path,
							Utils.ImageType.ImagePortrait, false);

					if (bitmap == null) {

						mCore.setNetworkImage(new Handler() {

							public void handleMessage(Message msg) {
								switch (msg.what) {
								case 200:
									Bitmap bitmap = ImageCache.getInstance(
											MainActivity.this).getBitmapFromCache(sanCanModel.wudianModel1.img_path,
													Utils.ImageType.ImagePortrait, false);
									mTwoImg.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bitmap, 10.0f));
									break;

								}

							};

						}, mTwoImg, sanCanModel.wudianModel1.img_path,
								Utils.ImageType.ImagePortrait, false);
					}else {
						mTwoImg.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bitmap, 10.0f));
					}
				}

				if (!TextUtils.isEmpty(sanCanModel.zaodianModel.img_path)) {
					bitmap = ImageCache.getInstance(MainActivity.this).getBitmapFromCache(sanCanModel.zaodianModel.img_path,
							Utils.ImageType.ImagePortrait, false);

					if (bitmap == null) {

						mCore.setNetworkImage(new Handler() {

							public void handleMessage(Message msg) {
								switch (msg.what) {
								case 200:
									Bitmap bitmap = ImageCache.getInstance(
											MainActivity.this).getBitmapFromCache(sanCanModel.zaodianModel.img_path,
													Utils.ImageType.ImagePortrait, false);
									mOneImg.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bitmap, 10.0f));
									break;
								}
							};

						}, mOneImg, sanCanModel.zaodianModel.img_path,
								Utils.ImageType.ImagePortrait, false);
					}else {
						mOneImg.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bitmap, 10.0f));
					}
				}
				sancanDialog.dismiss();
				break;	
			case SANCAN_TYPE_ERROR:
				sancanDialog.dismiss();
				break;
			// Only this code carries the Cookbook in msg.obj; the error path sends an empty
			// message.
			case MESSAGE_TONGJI_DATA:
				Cookbook model = (Cookbook) msg.obj;
				tongjiDialog.dismiss();
				// A cookbook_id of 0 marks a web entry opened from its url; any other id opens the
				// recipe details.
				if (model.cookbook_id == 0) {
					Intent intent = new Intent(MainActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", model.url);
					MainActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this,
							CourseDetailsActivity.class);
					intent.putExtra("cookbook_id", model.cookbook_id);
					MainActivity.this.startActivity(intent);
				}
				break;
			case MESSAGE_TONGJI_ERROR:
				tongjiDialog.dismiss();
				break;
			}
		};
	};

	/**
	 * Header widgets are looked up on the inflated header, not on the activity layout, because the
	 * header is not yet attached when these lookups run.
	 */
	private void initViews() {
		mCore = Core.getInstance();

		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent so ListView can take it as a header row.
		View header = inflater.inflate(R.layout.layout_listview_header, null);

		viewPager = (PicViewPager) header.findViewById(R.id.information_viewpager);
		all_dot = (LinearLayout) header.findViewById(R.id.information_select_dot);
		mTitleBaobaoImg = (ImageView) findViewById(R.id.main_title_baobao_img);
		mSearchImg = (ImageView) findViewById(R.id.main_search_img);
		mTopLayout = (LinearLayout) findViewById(R.id.man_top_layout);
		mDeleteImg = (ImageView) findViewById(R.id.main_delete_img);

		pullListview = (PullToRefreshListView) findViewById(R.id.listview);
		listview = pullListview.getRefreshableView();

		mDoubaoTv = (TextView) findViewById(R.id.main_doubao_tv);
		mCenterTv = (TextView) findViewById(R.id.main_center_tv);

		mDoubaoTv.setText("首页");

		mZaoDianImg = (ImageView) header.findViewById(R.id.main_zaodian_img);

		mRpcImg = (ImageView) header.findViewById(R.id.main_rpc_img);
		mWuDianImg = (ImageView) header.findViewById(R.id.main_wudian_img);
		mZaoCanImg = (ImageView) header.findViewById(R.id.main_zaocan_img);
		mWuCanImg = (ImageView) header.findViewById(R.id.main_wucan_img);
		mWanCanImg = (ImageView) header.findViewById(R.id.img_wancan_img);

		mOneImg = (ImageView) header.findViewById(R.id.main_ong_img);
		mTwoImg = (ImageView) header.findViewById(R.id.main_two_img);
		mThreeImg = (ImageView) header.findViewById(R.id.main_three_img);

		// Added here in onCreate, before any setAdapter call in uiHandler, which ListView requires
		// on older platform versions.
		listview.addHeaderView(header);

	}



	/**
	 * Called on each successful recommendation load, so it first clears the previous pages and
	 * dots before rebuilding them.
	 */
	private void initPhotos() {
		views.clear();
		all_dot.removeAllViews();

		// Dot sizes are raw pixels; every dot after the first gets a 10-pixel left gap, and the
		// first starts as the pressed dot.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams( 18, 18 );
		p.setMargins(10, 0, 0, 0);

		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams( 18, 18 );

		// An empty or null list leaves the carousel with no pages, no listeners and no
		// auto-advance thread.
		if(recommendModel.list != null && recommendModel.list.size() > 0) {

			for(int i = 0; i < recommendModel.list.size(); i++) {
				view = LayoutInflater.from(this).inflate(R.layout.picviewpage_item,null); 

				ImageView v = new ImageView(this); 
				if(i == 0) {
					v.setLayoutParams(p1);
					v.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dot_pressed));
				} else {
					v.setLayoutParams(p);
					v.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dot_normal));
				}

				imageSign = (ImageView) view.findViewById(R.id.health_head_item_img);
				// A null path shows the bundled background; any other path is loaded through
				// setViewBackground.
				if (recommendModel.list.get(i).img_path == null) {
					imageSign.setBackgroundResource(R.drawable.img_main_top_bg);
				} else {
					setViewBackground(imageSign, recommendModel.list.get(i).img_path);
				}
				views.add(view);
				all_dot.addView(v);
			}

			headAdapter = new ViewPagerAdapter(views);
			viewPager.setAdapter(headAdapter);
			mPageChange = new MyPageChangeListener(all_dot, this);
			viewPager.setOnPageChangeListener(mPageChange);

			// A single tap sends the page's recommendation through tongji, which opens it once
			// that call succeeds.
			viewPager.setOnSingleTouchListener(new PicViewPager.OnSingleTouchListener() { 

				public void onSingleTouch() { 
					Cookbook model = recommendModel.list.get(viewPager.getCurrentItem());
					MainActivity.this.tongji(model);
				} 
			});

			// Down and move pause auto-advance and up resumes it; returning false lets the pager
			// still receive the touch for swiping.
			viewPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isContinue = false;
						break;
					case MotionEvent.ACTION_MOVE:
						isContinue = false;
						break;
					case MotionEvent.ACTION_UP:
						isContinue = true;
						break;
					default:
						isContinue = true;
						break;
					}
					return false;
				}
			});

			// 轮播图自动翻页，手指按住时暂停；刷新时沿用已在运行的线程
			if (mCarouselThread != null && mCarouselThread.isAlive()) {
				return;
			}
			mCarouselThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (!isDestroyed()) {
						if (isContinue) {
							viewHandler.sendEmptyMessage(what.get());
							whatOption(); 
						}
					} 
				}
			});
			mCarouselThread.start();
		}

	}

	/**
	 * Cache-first image load: a hit is set at once; a miss hands the view to Core and sets the
	 * cached bitmap when message 200 arrives.
	 */
	@SuppressLint("HandlerLeak")
	private void setViewBackground(final ImageView view, final String url) {
		Bitmap bitmap = ImageCache.getInstance(this).getBitmapFromCache(url,
				Utils.ImageType.ImagePortrait, false);

		if (bitmap == null) {

			mCore.setNetworkImage(new Handler() {

				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 200:
						Bitmap bitmap = ImageCache.getInstance(
								MainActivity.this).getBitmapFromCache(url,
										Utils.ImageType.ImagePortrait, false);
						view.setImageBitmap(bitmap);
						break;

					}

				};

			}, view, url, Utils.ImageType.ImagePortrait, false);
		} else {
			view.setImageBitmap(bitmap);
		}

	}

	/**
	 * Runs on the carousel thread after each page post; with 3 pages an index of 2 becomes 3,
	 * which exceeds 2 and wraps to 3 - 3 = 0.
	 */
	private void whatOption() {
		what.incrementAndGet();
		if (what.get() > views.size() - 1) {
			what.getAndAdd(-views.size());
		}
		try {
			// Ten seconds between pages; the interrupt from onDestroy ends the sleep early, and
			// the loop then sees the destroyed screen and stops.
			Thread.sleep(10000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Receives the page index as the message code and moves the pager on the main thread.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(msg.what);	
			super.handleMessage(msg);
		}
	};


	private void setClick() {
		mTitleBaobaoImg.setOnClickListener(this);
		mSearchImg.setOnClickListener(this);
		mDeleteImg.setOnClickListener(this);
		mDoubaoTv.setOnClickListener(this);
		mCenterTv.setOnClickListener(this);
		mZaoDianImg.setOnClickListener(this);
		mRpcImg.setOnClickListener(this);
		mWuDianImg.setOnClickListener(this);
		mZaoCanImg.setOnClickListener(this);
		mWuCanImg.setOnClickListener(this);
		mWanCanImg.setOnClickListener(this);
		mOneImg.setOnClickListener(this);
		mTwoImg.setOnClickListener(this);
		mThreeImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleBaobaoImg) {
			// Without a login the baby's screens have no account to show, so the login screen opens.
			if (Constant.loginModel == null) {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			} else if (TextUtils.isEmpty(Constant.loginModel.birthday)) {
				Intent intent = new Intent(MainActivity.this,
						BaoBaoActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(MainActivity.this,
						GrowthRecordActivity.class);
				startActivity(intent);
			}
		} else if (v == mSearchImg) {

			Intent intent = new Intent(MainActivity.this,
					SearchKeyActivity.class);
			startActivity(intent);
		} else if (v == mDeleteImg) {
			mTopLayout.setVisibility(View.GONE);
		} else if (v == mCenterTv) {
			Intent intent = new Intent(MainActivity.this,
					MyCenterActivity.class);
			startActivity(intent);
		} else if (v == mZaoDianImg) {
			Intent intent = new Intent(MainActivity.this,
					SanCanActivity.class);
			intent.putExtra("type", 4);
			startActivity(intent);
		} else if (v == mRpcImg) {
			Intent intent = new Intent(MainActivity.this,
					RiPeiCanActivity.class);
			startActivity(intent);
		} else if (v == mWuDianImg) {
			Intent intent = new Intent(MainActivity.this,
					SanCanActivity.class);
			intent.putExtra("type", 5);
			startActivity(intent);
		} else if (v == mZaoCanImg) {
			Intent intent = new Intent(MainActivity.this,
					SanCanActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
		} else if (v == mWuCanImg) {
			Intent intent = new Intent(MainActivity.this,
					SanCanActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
		} else if (v == mWanCanImg) {
			Intent intent = new Intent(MainActivity.this,
					SanCanActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
		} else if ((v == mOneImg || v == mTwoImg || v == mThreeImg)
				&& (sanCanModel == null || sanCanModel.mError != 0)) {
			// The tiles have no recipes until a sancan load has succeeded.
		} else if (v == mOneImg) {
			Intent intent = new Intent(MainActivity.this,
					CourseDetailsActivity.class);
			intent.putExtra("cookbook_id", sanCanModel.zaodianModel.cookbook_id);
			startActivity(intent);
		} else if (v == mTwoImg) {
			Intent intent = new Intent(MainActivity.this,
					CourseDetailsActivity.class);
			intent.putExtra("cookbook_id", sanCanModel.wudianModel1.cookbook_id);
			startActivity(intent);
		} else if (v == mThreeImg) {
			Intent intent = new Intent(MainActivity.this,
					CourseDetailsActivity.class);
			intent.putExtra("cookbook_id", sanCanModel.wudianModel2.cookbook_id);
			startActivity(intent);
		} else if(v == mDoubaoTv) {
			getRecommendDate();
			initDates();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The dialog decides; Back itself does not close the screen.
			exitWithQuery();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出询问的对话框
	 */
	private void exitWithQuery() {
		AlertDialog.Builder exitQueryDialog = new AlertDialog.Builder(this);

		exitQueryDialog.setMessage("确定退出程序吗？");
		exitQueryDialog.setNegativeButton("取消", null);
		exitQueryDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						exit();
					}
				});
		exitQueryDialog.show();
	}

	/**
	 * 结束界面并杀掉进程
	 */
	private void exit() {
		finish();
		// finish alone would only close this screen; killing the process ends the whole app.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Codes handled by uiHandler for the click-report call; they must differ from codes 0 to 3.
	 */
	public final int MESSAGE_TONGJI_DATA = 6;
	public final int MESSAGE_TONGJI_ERROR = 7;


	/**
	 * The report runs only when no report dialog is showing and no report thread is alive, so
	 * repeated taps start at most one call.
	 */
	public void tongji(final Cookbook model) {
		if(tongjiDialog == null || !tongjiDialog.isShowing()) {
			tongjiDialog = Utils.createProgressDialog(MainActivity.this);
			if(tongjiThread == null || !tongjiThread.isAlive()) {
				tongjiThread = new Thread(new Runnable() {

					@Override
					public void run() {
						tongjiModel = mCore.adstongji(model.id);
						// The model rides in msg.obj so the main thread knows which entry to open
						// after the report succeeds.
						Message msg = new Message();
						msg.obj = model;
						if (tongjiModel == null) {
							uiHandler.sendEmptyMessage(MESSAGE_TONGJI_ERROR);
						} else if (tongjiModel.mError == 0) {
							msg.what = MESSAGE_TONGJI_DATA;
							uiHandler.sendMessage(msg);
						} else {
							uiHandler.sendEmptyMessage(MESSAGE_TONGJI_ERROR);
						}
					}
				});
				tongjiThread.start();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end use the same name so the analytics service can pair them into one
		// visit.
		StatService.onPageStart(this, "首页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "首页");

	}

	@Override
	protected void onDestroy() {
		// Any exception from dismissing the dialogs is caught and printed, so super.onDestroy is
		// still reached. The carousel thread is woken from its wait so it sees the screen is gone.
		if (mCarouselThread != null) {
			mCarouselThread.interrupt();
		}
		try {
			mRecommendDialog.dismiss();
			sancanDialog.dismiss();
			if (tongjiDialog != null) {
				tongjiDialog.dismiss();
			}
		}catch(Exception e) {
			System.out.println("myDialog取消，失败！");
		}
		super.onDestroy();
	}


}
