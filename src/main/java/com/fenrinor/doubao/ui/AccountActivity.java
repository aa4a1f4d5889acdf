/*
 * Shows the signed-in user's account details from the "model" intent extra and, when the "tag"
 * extra is true, lets the user edit the nickname, relation, province and city, and head image.
 * Province and city lists are fetched by background threads through Core.getPcList. Each worker
 * stores its reply in a field and posts one code to mUiHandler, which reads that field on the main
 * thread. Saving uploads a newly cropped head image first when there is one, then passes the
 * returned path to saveInfo. The head image comes from the camera or the gallery through
 * startActivityForResult.
 */
package com.fenrinor.doubao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.adapter.PCAdapter;
import com.fenrinor.doubao.model.CommModel;
import com.fenrinor.doubao.model.P_CityModel;
import com.fenrinor.doubao.model.ShenModel;
import com.fenrinor.doubao.model.UplodModel;
import com.fenrinor.doubao.model.UserInfoModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.ImageCache;
import com.fenrinor.doubao.util.ImageUtil;
import com.fenrinor.doubao.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountActivity extends Activity implements View.OnClickListener {
	private ImageView mBackImg;// 返回
	private TextView mSaveTv;// 保存
	private TextView mHomepageTv;// 首页
	private TextView mCenterTv;// 个人中心
	private LinearLayout mHeadLayout;// 头像
	private TextView mheadTv; //头像View
	private ImageView mHeadImg;// 头像图片
	/**
	 * Set only by the crop result (request 3024); while non-null, pressing save uploads this image
	 * before saving the profile.
	 */
	private Bitmap cameraBitmap;
	private EditText mNikenameTv;// 昵称
	private LinearLayout mPasswordLayout;// 密码
	private TextView mpasswordTv;// 密码
	private TextView mAccountTv;// 账号
	private EditText mRelacationEd;// 亲属关系
	private LinearLayout mLocationLayout;// 地址
	private TextView mLocationTv;// 地址view
	private LinearLayout mListviewLayout;// 省市listview布局
	private ListView shengListview;
	private ListView shiListview;
	private PCAdapter pAdapter;
	private PCAdapter cAdapter;
	private Core mCore;
	/**
	 * Must be present in the starting intent: onCreate reads its fields with no null check.
	 */
	private UserInfoModel mModel;
	/**
	 * The province and city sent on save; they start as the model's values and change only through
	 * the two list clicks.
	 */
	private String province;
	private String city;
	/**
	 * Written by pcThread and read by mUiHandler only after the PC_TYPE_DATA or PC_TYPE_ERROR
	 * message arrives.
	 */
	private P_CityModel pdModel;
	/**
	 * While this dialog is showing, getpcList ignores new requests.
	 */
	public Dialog pcDialog;
	/**
	 * Shared by the upload and the save, so each handler branch for either one dismisses whichever
	 * dialog was created last.
	 */
	public Dialog loadDialog;
	private UplodModel upLoadModel;
	private CommModel saveModel;
	/**
	 * Shared by the upload and the save; a new request is not started while the previous worker is
	 * still alive.
	 */
	private Thread saveThread;
	private Thread pcThread;
	private String nickname;
	private String mobile;
	private String role;
	private List<ShenModel> shengList = new ArrayList<ShenModel>();
	/**
	 * Province names; both adapters start on this same list object until the first province reply
	 * replaces it.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Message codes for mUiHandler; each worker sends exactly one of its pair, the DATA code only
	 * when mError is 0.
	 */
	public final int UPLOAD_TYPE_DATA = 2;
	public final int UPLOAD_TYPE_ERROR = 3;
	public final int USERINFO_TYPE_DATA = 4;
	public final int USERINFO_TYPE_ERROR = 5;
	public final int PC_TYPE_DATA = 0;
	public final int PC_TYPE_ERROR = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		// Runs first because setClick and initShengshiDate use the view fields that initviews
		// assigns.
		initviews();
		setClick();
		initShengshiDate();
		mModel = (UserInfoModel) getIntent().getSerializableExtra("model");
		boolean isEditext = getIntent().getBooleanExtra("tag", false);
		// Read-only mode. The text placeholders set here are overwritten a few lines below by the
		// model's values, except the password when Constant.password is empty; the disabled views,
		// hidden save button and head label stay.
		if(!isEditext){
			mHeadLayout.setEnabled(false);
			mNikenameTv.setEnabled(false);
			mPasswordLayout.setEnabled(false);
			mpasswordTv.setText("-");
			mNikenameTv.setText("-");
			mAccountTv.setText("-");
			mRelacationEd.setText("-");
			mLocationTv.setText("-");
			mRelacationEd.setEnabled(false);
			mLocationLayout.setEnabled(false);
			mSaveTv.setVisibility(View.GONE);
			mheadTv.setText("头像");
		}
		// An empty argument requests the province list; because isgetCity is still false, the
		// handler treats the reply as provinces and then requests cities for the first one.
		getpcList("");
		mobile = mModel.mobile;
		province = mModel.province;
		city = mModel.city;
		mNikenameTv.setText(mModel.nickname);
		mAccountTv.setText(mModel.mobile);
		mRelacationEd.setText(mModel.role);
		mLocationTv.setText(mModel.province + " - " + mModel.city);
		// 设置密码(第三方登录没有密码)
		if (!TextUtils.isEmpty(Constant.password)) {
			// Builds one star per character, so a 6-character password shows "******".
			int size = Constant.password.length();
			String pw = null;
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					pw = "*";
				} else
					pw = pw + "*";
			}
			mpasswordTv.setText(pw);
		}
		// 设置头像
		if(!TextUtils.isEmpty(mModel.path)){
			// Tries the image cache first; on a miss, Core is asked to load it and the handler
			// re-reads the cache when a message with what 200 arrives.
			Bitmap bitmap = ImageCache.getInstance(this).getBitmapFromCache(
					mModel.path, Utils.ImageType.ImagePortrait, false);
			if(bitmap == null){
				mCore.setNetworkImage(new Handler(){
					public void handleMessage(android.os.Message msg) {
						switch (msg.what) {
						case 200:
							Bitmap bitmap = ImageCache.getInstance(AccountActivity.this)
									.getBitmapFromCache(
											mModel.path, Utils.ImageType.ImagePortrait, false);
							mHeadImg.setImageBitmap(ImageUtil.toRoundBitmap(bitmap));
							break;

						default:
							break;
						}
					};
				}, mHeadImg, mModel.path, Utils.ImageType.ImagePortrait,false);
			} else {
				mHeadImg.setImageBitmap(ImageUtil.toRoundBitmap(bitmap));
			}
		}
	}

	/**
	 * 初始化省市view
	 */
	private void initShengshiDate() {
		pAdapter = new PCAdapter(this, list);
		cAdapter = new PCAdapter(this, list);
		shengListview.setAdapter(pAdapter);
		shiListview.setAdapter(cAdapter);
		shengListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Highlights the clicked row and takes the province name from the row view's tag.
				pAdapter.setDate(list, arg2);
				pAdapter.notifyDataSetChanged();
				String sheng = (String) arg1.getTag(R.layout.layout_pc_item);
				province = sheng;
				// The old city belongs to the old province; none is kept until one is picked.
				city = "";
				// Makes the coming reply fill the city list; the request is skipped if pcDialog is
				// still showing.
				isgetCity = true;
				getpcList(sheng);
				mLocationTv.setText(sheng);

			}
		});
		shiListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Picking a city completes the location text and closes the picker.
				String shi = (String) arg1.getTag(R.layout.layout_pc_item);
				city = shi;
				mLocationTv.setText(province + " - " + city);
				mListviewLayout.setVisibility(View.GONE);

			}
		});
	}

	private void setClick() {
		mBackImg.setOnClickListener(this);
		mHeadLayout.setOnClickListener(this);
		mLocationLayout.setOnClickListener(this);
		mSaveTv.setOnClickListener(this);
		mHomepageTv.setOnClickListener(this);
		mCenterTv.setOnClickListener(this);
		mPasswordLayout.setOnClickListener(this);
	}

	private void initviews() {
		mCore = Core.getInstance();
		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		TextView tView = (TextView) findViewById(R.id.title_tv);
		tView.setText(R.string.center_account);
		mSaveTv = (TextView) findViewById(R.id.title_save_tv);
		mSaveTv.setVisibility(View.VISIBLE);
		mHeadLayout = (LinearLayout) findViewById(R.id.account_head_layout);
		mHeadImg = (ImageView) findViewById(R.id.account_head_img);
		mNikenameTv = (EditText) findViewById(R.id.account_nickname_ed);
		mAccountTv = (TextView) findViewById(R.id.account_account_tv);
		mRelacationEd = (EditText) findViewById(R.id.account_relation_ed);
		mLocationLayout = (LinearLayout) findViewById(R.id.account_location_layout);
		mLocationTv = (TextView) findViewById(R.id.account_location_tv);
		mListviewLayout = (LinearLayout) findViewById(R.id.account_listview_layout);
		shengListview = (ListView) findViewById(R.id.account_sheng_listview);
		shiListview = (ListView) findViewById(R.id.account_shi_listview);
		mListviewLayout.setVisibility(View.GONE);
		mHomepageTv = (TextView) findViewById(R.id.main_doubao_tv);
		mCenterTv = (TextView) findViewById(R.id.main_center_tv);
		mheadTv = (TextView) findViewById(R.id.account_head_tv);
		mPasswordLayout = (LinearLayout) findViewById(R.id.account_password_layout);
		mpasswordTv = (TextView) findViewById(R.id.account_pw_tv);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackImg) {
			finish();
		} else if (v == mHeadLayout) {
			doPickPhotoAction();
		} else if (v == mLocationLayout) {
			// Toggles the province and city picker.
			if (mListviewLayout.getVisibility() == View.GONE) {
				mListviewLayout.setVisibility(View.VISIBLE);
			} else {
				mListviewLayout.setVisibility(View.GONE);
			}

		} else if (v == mSaveTv) {
			String localPath = null;
			// SaveImageByScale turns the cropped bitmap into a local file path; an empty result
			// falls back to saving the profile without a new image.
			if(cameraBitmap != null){
				localPath = Utils.SaveImageByScale(cameraBitmap);
			}
			// Captured on the main thread before any worker starts, because the save thread reads
			// these fields.
			nickname = mNikenameTv.getText().toString();
			role = mRelacationEd.getText().toString();
			if(TextUtils.isEmpty(localPath)){
				saveInfo("");
			} else {
				saveHeadimg(localPath);
			}

		} else if (v == mHomepageTv) {
			Intent intent = new Intent(this, MainActivity.class);
			// Clears the task so MainActivity becomes the only screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else if (v == mCenterTv) {
			Intent intent = new Intent(this, MyCenterActivity.class);
			startActivity(intent);
			finish();
		} else if (v == mPasswordLayout) {
			// An empty Constant.password means a third-party login, so the password screen is not
			// offered.
			if (TextUtils.isEmpty(Constant.password)) {
				Toast.makeText(this, "第三方账号不能更改密码！", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent(this, ChanegPwActivity.class);
				startActivity(intent);
			}
		}

	}

	public void saveInfo(final String path) {
		// The progress dialog is created before the alive check, so it is shown even when the
		// request is not started.
		loadDialog = Utils.createProgressDialog(this);
		if (saveThread == null || !saveThread.isAlive()) {
			saveThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// The path argument is "" when the head image is unchanged, or the uploaded
					// image's path when called from UPLOAD_TYPE_DATA.
					saveModel = mCore.updateUserinfo(Constant.loginModel.uid,
							nickname, role, province, city, path, mobile
							);
					if (saveModel == null) {
						mUiHandler.sendEmptyMessage(USERINFO_TYPE_ERROR);
					} else if (saveModel.mError == 0) {
						mUiHandler.sendEmptyMessage(USERINFO_TYPE_DATA);
					} else {
						mUiHandler.sendEmptyMessage(USERINFO_TYPE_ERROR);
					}
				}
			});
			saveThread.start();
		}
	}
	
	public void saveHeadimg(final String file){
		loadDialog = Utils.createProgressDialog(this);
		if (saveThread == null || !saveThread.isAlive()) {
			saveThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// A success reply's path is handed to saveInfo by the handler, so the profile
					// save always follows a successful upload.
					upLoadModel = mCore.upload(file,Constant.loginModel.uid);
					if (upLoadModel == null) {
						mUiHandler.sendEmptyMessage(UPLOAD_TYPE_ERROR);
					} else if (upLoadModel.mError == 0) {
						mUiHandler.sendEmptyMessage(UPLOAD_TYPE_DATA);
					} else {
						mUiHandler.sendEmptyMessage(UPLOAD_TYPE_ERROR);
					}
				}
			});
			saveThread.start();
		}
		
	}

	/**
	 * 获取图片
	 */
	private void doPickPhotoAction() {

		Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices;
		choices = new String[2];
		// The index of the tapped choice selects the action: 0 takes a photo, 1 opens the gallery.
		choices[0] = "拍照"; // 拍照
		choices[1] = "相册"; // 从相册中选择
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle("选择");
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							String status = Environment
									.getExternalStorageState();
							// The camera writes into external storage, so it is offered only when
							// that storage is mounted.
							if (status.equals(Environment.MEDIA_MOUNTED)) {

								takePhoto();
							} else {

								Toast.makeText(AccountActivity.this, "没有sdcard",
										Toast.LENGTH_LONG).show();
							}

							break;
						case 1:
							doPickPhotoFromGallery(); // 从相册中去获取
							break;
						default:
							break;
						}
					}
				});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 从相册中获取
	 */
	protected void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// Request code 3021 is matched in onActivityResult, which crops the returned URI.
		startActivityForResult(intent, 3021);
	}

	/**
	 * 获取本地图片保存地址
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	private Uri mImageUri;

	/**
	 * 拍照
	 */
	protected void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
		// A timestamped file in the external storage root; onActivityResult (request 3023) reads
		// it back through mCurrentPhotoFile.
		mCurrentPhotoFile = new File(Environment.getExternalStorageDirectory(),
				getpPhotoFileName());
		// 照相后的图片存入这个文件
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(mCurrentPhotoFile));
		startActivityForResult(intent, 3023);
	}

	private void doGetphoto() {
		Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = getContentResolver();
		Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
		// Asks the media scanner to index the new photo. The query below finds its row only if the
		// scan finishes within the three-second wait, which blocks the main thread.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// Matches rows on the file name. With several matches the last row is taken, and column 0
		// is read as the row id. With no match, the photo file itself is cropped.
		mImageUri = fileUri;
		Cursor cursor = cr.query(imgUri, null, "_display_name='"
				+ mCurrentPhotoFile.getName() + "'", null, null);
		// 查询图片是否已经存入数据库
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToLast();
			long id = cursor.getLong(0);
			mImageUri = ContentUris.withAppendedId(imgUri, id);
		}
		if (cursor != null) {
			cursor.close();
		}
		Utils.photoCroped(mImageUri, this);
	}

	@SuppressLint("SimpleDateFormat")
	private String getpPhotoFileName() {
		// The quoted 'IMG' is a literal, so names look like IMG_ followed by yyyyMMdd_HHmmss and
		// .jpg, unique per second.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; a cancelled pick or capture leaves every field as
		// it was, and super is not called.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 3021:
				// The gallery's content URI is cropped directly.
				mImageUri = data.getData();
				Utils.photoCroped(mImageUri, this);
				
				break;
			case 3023:
				doGetphoto();
				break;
			case 3024:
				// Decodes whatever mImageUri points at, which is the URI last handed to
				// photoCroped; a failed decode keeps the old head image.
				cameraBitmap = decodeUriAsBitmap(mImageUri);
				if(cameraBitmap != null){
					mHeadImg.setImageBitmap(ImageUtil
							.toRoundBitmap(cameraBitmap));
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		// Try-with-resources closes the stream; a missing or unreadable URI throws an IOException
		// and yields null.
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * False until the first province reply is handled; after that every reply fills the city list.
	 */
	private boolean isgetCity = false;

	/**
	 * 获取全国省市信息
	 */
	public void getpcList(final String province) {
		// A second request while one is loading is dropped, not queued.
		if (pcDialog == null || !pcDialog.isShowing()) {
			pcDialog = Utils.createProgressDialog(this);
			if (pcThread == null || !pcThread.isAlive()) {
				pcThread = new Thread(new Runnable() {

					@Override
					public void run() {
						pdModel = mCore.getPcList(province);
						if (pdModel == null) {
							mUiHandler.sendEmptyMessage(PC_TYPE_ERROR);
						} else if (pdModel.mError == 0) {
							mUiHandler.sendEmptyMessage(PC_TYPE_DATA);
						} else {
							mUiHandler.sendEmptyMessage(PC_TYPE_ERROR);
						}
					}
				});
				pcThread.start();
			}
		}
	}
	/**
	 * Created on the main thread, so every branch runs there and can touch views and dialogs.
	 */
	private Handler mUiHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
		    switch (msg.what) {
			case PC_TYPE_DATA:
				// Dismiss first. getpcList skips any request while pcDialog is showing, so the
				// city request a few lines below would otherwise never start. The worker that sent
				// this reply is done with it, even if it has not quite ended yet.
				pcDialog.dismiss();
				pcThread = null;
				if(isgetCity){
					// -1 is the selected-row argument; the province branch passes 0 to highlight
					// the first row.
					cAdapter.setDate(pdModel.list, -1);
					cAdapter.notifyDataSetChanged();
				} else {
					// Replacing list also changes what later province clicks pass to pAdapter. For
					// example, provinces [A, B, C] highlight A and start a request for A's cities.
					list = pdModel.list;
					pAdapter.setDate(list, 0);
					pAdapter.notifyDataSetChanged();
					getpcList(pdModel.list.get(0));
					// Setting this after starting the request is enough, because the reply is
					// handled as a later message.
					isgetCity = true;
				}
				break;
			case PC_TYPE_ERROR:
				if (pdModel != null) {
					Toast.makeText(AccountActivity.this,
							Utils.getErrorMessage(pdModel.mError),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AccountActivity.this, "网络错误，请重新提交。",
							Toast.LENGTH_SHORT).show();
				}
				// pcThread is not cleared here; the next request starts a new worker once the old
				// one is no longer alive.
				pcDialog.dismiss();
				break;
			case UPLOAD_TYPE_DATA:
				// The upload's dialog goes before saveInfo shows its own, and the upload worker
				// that sent this is done, so the save can start at once.
				loadDialog.dismiss();
				saveThread = null;
				saveInfo(upLoadModel.path);
				break;
			case UPLOAD_TYPE_ERROR:
				if (upLoadModel != null) {
					Toast.makeText(AccountActivity.this,
							Utils.getErrorMessage(upLoadModel.mError),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AccountActivity.this, "网络错误，请重新提交。",
							Toast.LENGTH_SHORT).show();
				}
				loadDialog.dismiss();
				break;
			case USERINFO_TYPE_DATA:
				// Sets Constant.isRefresh as the screen closes after a successful save.
				finish();
				Constant.isRefresh = true;
				loadDialog.dismiss();
				break;
			case USERINFO_TYPE_ERROR:
				if (saveModel != null) {
					Toast.makeText(AccountActivity.this,
							Utils.getErrorMessage(saveModel.mError),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AccountActivity.this, "网络错误",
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
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so each visit is counted from
		// resume to pause.
		StatService.onPageStart(this, "账号信息");
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "账号信息");
	}
}
