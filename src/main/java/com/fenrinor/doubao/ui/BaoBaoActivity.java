/*
 * Shows and edits a baby's birthday and sex for the logged-in user, loading current values from
 * Core on a worker thread and saving them the same way. Both worker threads report back through
 * mUiHandler with one of four message codes, and the handler updates views, dismisses the progress
 * dialog and, after a successful save, opens the next screen. The "type" intent extra is read
 * before the views are set up, and it decides whether the height and weight rows are hidden and
 * which screen follows a save. mThread and loadDialog are shared by the load and save paths, so
 * only one request runs at a time.
 */
package com.fenrinor.doubao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.CommModel;
import com.fenrinor.doubao.model.GetBabyInfoModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.Utils;
import com.fenrinor.doubao.wheelview.ScreenInfo;
import com.fenrinor.doubao.wheelview.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("HandlerLeak")
public class BaoBaoActivity extends Activity implements View.OnClickListener {

    private TextView mCenterTv;
    private TextView mHomepageTv;
    private ImageView mBackImg;
    private Button mSaveBtn;
    private GetBabyInfoModel mModel;
    private LinearLayout mBirthdayLayout;
    private TextView mMaleTv;
    private TextView mFeMaleTv;
    private TextView mBirthdayTv;
    private EditText mWeightEd;
    private EditText mHeightEd;
    private Core mCore;
    private Dialog loadDialog;
    private Thread mThread;
    /**
     * Sex code sent on save: 0 for the view mMaleTv and 1 for mFeMaleTv, set either by the click
     * handler or by the loaded model.
     */
    public int sex;
    /**
     * Birthday string last submitted; it is copied into the login model only after the server
     * accepts the save.
     */
    public String birthday;
    public final int MESSAGE_TYPE_DATA = 0;
    public final int MESSAGE_TYPE_ERROR = 1;
    public final int MESSAGE_UPDATE_DATA = 2;
    public final int MESSAGE_UPDATE_ERROR = 3;
    WheelMain wheelMain;
    /**
     * Shared "yyyy-MM-dd" format; the date picker callback builds strings in the same shape, so
     * they can be parsed back with this format.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    @SuppressLint("HandlerLeak")
    private Handler mUiHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
                case MESSAGE_TYPE_ERROR:
                    // mModel is null when the load returned nothing, and that case is reported as
                    // a network error rather than a mapped server error code.
                    if(mModel != null){
                        Toast.makeText(BaoBaoActivity.this, Utils.getErrorMessage(mModel.mError), Toast.LENGTH_SHORT).show();
                    } else{
                        Toast.makeText(BaoBaoActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                    loadDialog.dismiss();
                    break;
                case MESSAGE_TYPE_DATA:
                    // An all-zero date from the server means no birthday is stored, so the prompt
                    // text is shown instead; the save button refuses to send that prompt.
                    if ("0000-00-00".equals(mModel.birthday)) {
                        mBirthdayTv.setText("请选择宝宝生日");
                    }else {
                        mBirthdayTv.setText(mModel.birthday);
						}
                        sex = mModel.sex;
                        // Any value other than 1 highlights the male view, so an unexpected code
                        // is displayed like 0 while sex keeps the raw value.
                        if(mModel.sex == 1){
                            mMaleTv.setTextColor(0xff999999);
                            mFeMaleTv.setTextColor(0xffff6191);
                        } else{
                            mMaleTv.setTextColor(0xffff6191);
                            mFeMaleTv.setTextColor(0xff999999);
                        }
                    loadDialog.dismiss();
                    break;
                case MESSAGE_UPDATE_ERROR:
                    if(updateModel != null){
                        Toast.makeText(BaoBaoActivity.this, Utils.getErrorMessage(updateModel.mError), Toast.LENGTH_SHORT).show();
                    } else{
                        Toast.makeText(BaoBaoActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                    loadDialog.dismiss();
                    break;
                case MESSAGE_UPDATE_DATA:
                    // birthday is already set here: onClick assigns it right after starting the
                    // save, and this handler runs on the same UI thread, so it cannot run before
                    // onClick returns.
                    Constant.loginModel.birthday = birthday;
                    loadDialog.dismiss();
                    // updatebirthday is false when the screen was opened with type=false; then the
                    // age check runs and GrowthRecordActivity follows. Otherwise AddRecordActivity
                    // opens.
                    if(!updatebirthday){
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                            String str = formatter.format(curDate);
                            // 婴儿生日
                            // 今天日期
                            int months = getMonths(dateFormat.parse(Constant.loginModel.birthday),
                                    dateFormat.parse(str));
                            // For example, birthday 2023-01-15 and today 2023-05-10 give 3 months,
                            // so the notice about not adding solid food is shown.
                            if (months <= 4) {
                                Toast.makeText(
                                        BaoBaoActivity.this,
                                        "亲爱的麻麻，由于您的宝宝还未满四个月，吃" +
                                        		"母乳就可以补充身体所需营养，不需要添加辅食哦。",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (ParseException px) {
                            px.printStackTrace();
                        }
                        Intent intent = new Intent(BaoBaoActivity.this, GrowthRecordActivity.class);
                        startActivity(intent);
                    } else{
                        Intent intent = new Intent(BaoBaoActivity.this, AddRecordActivity.class);
                        startActivity(intent);
                    }
                    // Finishing removes this screen, so Back from the next screen does not return
                    // to the form.
                    finish();
                    break;
            }
            super.handleMessage(msg);
        };
    };
    private CommModel updateModel;
    private DatePickerDialog dateDialog;
    /**
     * Defaults to true when the extra is absent; it must be read before initViews, which hides the
     * height and weight layouts when it is true.
     */
    private boolean updatebirthday = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baobao);
        updatebirthday = getIntent().getBooleanExtra("type", true);
        // Views must be found before initdateDialog writes to mBirthdayTv and before setClick
        // attaches listeners.
        initViews();
        initdateDialog();
        setClick();
        // Runs last, so the loaded birthday and sex overwrite the default date that initdateDialog
        // put in the text view.
        getBabyInfo();
    }

    private void setClick() {
        mBackImg.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mBirthdayLayout.setOnClickListener(this);
        mMaleTv.setOnClickListener(this);
        mFeMaleTv.setOnClickListener(this);

        mHomepageTv.setOnClickListener(this);
        mCenterTv.setOnClickListener(this);
    }

    public void getBabyInfo(){
        // A showing progress dialog means a request is in flight, so a second call does nothing.
        if((loadDialog == null || !loadDialog.isShowing())){
            loadDialog = Utils.createProgressDialog(this);
            // mThread is shared with updateinfo, so a new load does not start while a save thread
            // is still alive.
            if(mThread == null || !mThread.isAlive()){
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Blocking network call made off the UI thread; the result is stored in
                        // the field for the handler to read.
                        mModel = mCore.getBabyInfo(Constant.loginModel.uid);
                        if(mModel == null){
                            mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
                        } else{
                            if(mModel.mError == 0){
                                mUiHandler.sendEmptyMessage(MESSAGE_TYPE_DATA);
                            } else{
                                mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
                            }
                        }
                    }
                });
                mThread.start();
            }
        }
    }

    /**
     * Uses the same guard and thread sharing as getBabyInfo; it sends the given birthday with the
     * current sex and routes the outcome to the two update message codes.
     */
    private void updateinfo(final String birthday) {
        if((loadDialog == null || !loadDialog.isShowing())){
            loadDialog = Utils.createProgressDialog(this);
            if(mThread == null || !mThread.isAlive()){
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateModel = mCore.updateBabyinfo(Constant.loginModel.uid, birthday, sex);
                        if(updateModel == null){
                            mUiHandler.sendEmptyMessage(MESSAGE_UPDATE_ERROR);
                        } else{
                            if(updateModel.mError == 0){
                                mUiHandler.sendEmptyMessage(MESSAGE_UPDATE_DATA);
                            } else{
                                mUiHandler.sendEmptyMessage(MESSAGE_UPDATE_ERROR);
                            }
                        }
                    }
                });
                mThread.start();
            }
        }
    }
    /**
     * Prefills the birthday text with today's date and builds a native date picker whose callback
     * writes the chosen date in dateFormat's shape.
     */
    private void initdateDialog(){
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH);
		int day = now.get(Calendar.DAY_OF_MONTH);
		mBirthdayTv.setText(dateFormat.format(now.getTime()));
		dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// DatePicker months are zero-based. For example, year 2023, monthOfYear 0 and
				// dayOfMonth 5 become "2023-01-05" after month and day are padded to two digits.
				int month  = monthOfYear + 1 ;
				String m  ;
				if(month<10){
					m = "0"+month;
				}else {
					m = month+"";
				}
				String d;
				if(dayOfMonth<10){
					d = "0"+dayOfMonth;
				}else {
					d = dayOfMonth+"";
				}
				mBirthdayTv.setText(year+"-"+m+"-"+d);
				
			}
		}, year, month, day);
		
	}

    private void initViews() {
        mCore = Core.getInstance();
        mBackImg = (ImageView)findViewById(R.id.title_back_img);
        ((TextView)findViewById(R.id.title_tv)).setText(R.string.center_baobao);
        mBirthdayTv = (TextView)findViewById(R.id.baobao_birthday_tv);
        mBirthdayLayout = (LinearLayout)findViewById(R.id.baobao_birthday_layout);
        mMaleTv = (TextView)findViewById(R.id.baobao_nan_tv);
        mFeMaleTv = (TextView)findViewById(R.id.baobao_nv_tv);
        mSaveBtn = (Button)findViewById(R.id.baobao_save_btn);
        mHeightEd = (EditText)findViewById(R.id.baobao_height_ed);
        mWeightEd = (EditText)findViewById(R.id.baobao_weight_ed);
        // When this is true only birthday and sex are edited, so the height and weight rows are
        // removed from the layout.
        if(updatebirthday){
           findViewById(R.id.baobao_height_layout).setVisibility(View.GONE);
            findViewById(R.id.baobao_weight_layout).setVisibility(View.GONE);
        }
        mHomepageTv = (TextView)findViewById(R.id.main_doubao_tv);
        mCenterTv = (TextView)findViewById(R.id.main_center_tv);
    }

    @Override
    public void onClick(View v) {
        if(v == mBackImg){
            finish();
        } else if(v == mBirthdayLayout){
		    // Builds a wheel-style picker that starts at today's date inside an alert dialog; only
		    // the confirm button writes wheelMain's time string into the birthday text.
		    View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		    ScreenInfo screenInfo = new ScreenInfo(this);
            wheelMain = new WheelMain(timepickerview);
            // The screen height is given to the wheel before it is initialised.
            wheelMain.screenheight = screenInfo.getHeight();
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            wheelMain.initDateTimePicker(year, month, day);
            new AlertDialog.Builder(this).setTitle("选择日期").setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mBirthdayTv.setText(wheelMain.getTime());
                    }

                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
		} else if(v == mMaleTv){
            mMaleTv.setTextColor(0xffff6191);
            mFeMaleTv.setTextColor(0xff999999);
            sex = 0;
        } else if(v == mFeMaleTv){
            mMaleTv.setTextColor(0xff999999);
            mFeMaleTv.setTextColor(0xffff6191);
            sex = 1;
        } else if(v == mSaveBtn){
            // The saved birthday is whatever text the view shows: the loaded value, a value from
            // either picker, or today's default.
            String birthday = mBirthdayTv.getText().toString().trim();
            // The prompt shown for an unset birthday is not a date and is not sent.
            if("请选择宝宝生日".equals(birthday)){
                Toast.makeText(this, "请选择宝宝的生日", Toast.LENGTH_SHORT).show();
            } else{
                updateinfo(birthday);
                // Stored after the thread starts; the success message reads it later on the UI
                // thread.
                this.birthday = birthday;
            }
        } else if(v == mHomepageTv){
            Intent intent = new Intent(this, MainActivity.class);
            // Clears the task so that MainActivity becomes the only activity in the stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if(v == mCenterTv){
            Intent intent = new Intent(this, MyCenterActivity.class);
            startActivity(intent);
            finish();
        }
    }

    protected void onResume()
    {
        super.onResume();
        // The page name must match the one in onPause so the analytics service can pair the start
        // and end.
        StatService.onPageStart(this, "宝宝信息");
    }
    protected void onPause()
    {
        super.onPause();
        StatService.onPageEnd(this, "宝宝信息");
    }

    /**
     *
     * function:计算两个日期相差的月份数
     */
    private int getMonths(Date d1, Date d2) {
        // Counts whole months between two dates given in either order; an equal pair gives 0.
        try {
            Calendar c1 = Calendar.getInstance();
            c1.setTime(d1);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(d2);
            if (c2.equals(c1)) {
                return 0;
            }
            // Swapping makes c1 the earlier date, so the result is never negative.
            if (c1.after(c2)) {
                Calendar temp = c1;
                c1 = c2;
                c2 = temp;
            }
            // A month counts only once its day of month is reached, so day subtracts 1 when the
            // later date's day is smaller than the earlier date's day.
            int day = c2.get(Calendar.DAY_OF_MONTH)
                    < c1.get(Calendar.DAY_OF_MONTH) ? 1 : 0;// 如果结束月份日期小于开始月份日期，则天数加一
            // Across years the result is the months left in c1's year, plus the months into c2's
            // year, plus 12 for each full year between. For example, 2022-11-20 to 2023-02-25
            // gives (1-0)+(12-10)+0*12 = 3.
            if (c2.get(Calendar.YEAR) > c1.get(Calendar.YEAR)) {
                return (c2.get(Calendar.MONTH) - day)
                        + (12 - c1.get(Calendar.MONTH))
                        + (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR) - 1)
                        * 12;
            } else {
                // Within the same year, for example, 2023-03-10 to 2023-03-31 gives 2-0-2 = 0.
                return c2.get(Calendar.MONTH) - day - c1.get(Calendar.MONTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught; the caller then treats the age as 0 months.
        return 0;
    }
}
