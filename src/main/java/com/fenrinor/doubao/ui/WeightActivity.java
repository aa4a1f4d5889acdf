/*
 * Shows a weight curve for the logged-in user. onCreate looks up the views and then fetches a
 * WeightModel on a background thread, keyed by Constant.loginModel.uid. That thread posts a
 * success or error code to mUiHandler, which on success builds an achartengine line chart from the
 * model and adds it to height_layout, and otherwise shows a toast. The chart plots a
 * standard-weight series against the baby's weight series and is rebuilt when the user pans left
 * of zero. Footer texts lead to the home and personal center screens, and page visits are reported
 * to StatService.
 */
package com.fenrinor.doubao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.BaseInfoModel;
import com.fenrinor.doubao.model.WeightInfoModel;
import com.fenrinor.doubao.model.WeightModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.Utils;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;

public class WeightActivity extends Activity implements View.OnClickListener {
    private ImageView mBackImg;
    private TextView mHomepageTv,mCenterTv;
    private Core mCore;
    private Thread mThread;
    private Dialog loadDialog;
    /**
     * Written by the fetch thread and read by the handler and the series builders. It holds the
     * standard list and the baby's weightList.
     */
    private WeightModel mModel;
    private XYMultipleSeriesDataset mDataset;
    /**
     * line1 holds standard weight by month and line2 the baby's weight by range. Both are replaced
     * each time initChart runs.
     */
    private XYSeries line1,line2;
    private XYMultipleSeriesRenderer mXYMultipleSeriesRenderer;
    private XYSeriesRenderer renderer1,renderer2;
    private GraphicalView chart;
    private double mx;
    private RelativeLayout layout;
    public final int MESSAGE_TYPE_DATA = 0,MESSAGE_TYPE_ERROR = 1;
    @SuppressLint("HandlerLeak")
    private Handler mUiHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // initChart reads mModel, which the fetch thread set before posting this code.
                case MESSAGE_TYPE_DATA:
                    initChart();
                    loadDialog.dismiss();
                    break;
                case MESSAGE_TYPE_ERROR:
                    // A non-null model here means the server answered with a non-zero error code,
                    // which Utils.getErrorMessage turns into text. A null model gets a fixed
                    // network-error text.
                    if(mModel!=null){
                        Toast.makeText(WeightActivity.this,Utils.getErrorMessage(mModel.mError),Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(WeightActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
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
        setContentView(R.layout.activity_height);
        // initViews must run first: getWeightData uses mCore, and the handler later adds the chart
        // to layout.
        initViews();
        getWeightData();
        setClick();
    }

    private void setClick(){
        mBackImg.setOnClickListener(this);
        mHomepageTv.setOnClickListener(this);
        mCenterTv.setOnClickListener(this);
    }

    private void initViews(){
        mCore  = Core.getInstance();
        mBackImg = (ImageView) findViewById(R.id.title_back_img);
        TextView titlte = (TextView) findViewById(R.id.title_tv);
        titlte.setText("体重曲线");
        layout = (RelativeLayout) findViewById(R.id.height_layout);
        mHomepageTv = (TextView) findViewById(R.id.main_doubao_tv);
        mCenterTv = (TextView) findViewById(R.id.main_center_tv);
    }

    /**
     * Builds everything from scratch on every call, so a rebuild keeps no pan position or
     * settings. Series and renderers are added in the same order, which pairs line1 with the green
     * circle renderer and line2 with the pink diamond one.
     */
    private void initChart(){
        line1 = new XYSeries("标准体重");
        line2 = new XYSeries("宝宝体重");
        renderer1 = new XYSeriesRenderer();
        renderer2 = new XYSeriesRenderer();
        mDataset = new XYMultipleSeriesDataset();
        mXYMultipleSeriesRenderer = new XYMultipleSeriesRenderer();
        this.initLineOne(line1);
        this.initLinetwo(line2);
        this.initRenderer(renderer1, Color.GREEN, PointStyle.CIRCLE, true);
        this.initRenderer(renderer2, 0xFFFF6191, PointStyle.DIAMOND, true);
        mDataset.addSeries(line1);
        mDataset.addSeries(line2);
        mXYMultipleSeriesRenderer.addSeriesRenderer(renderer1);
        mXYMultipleSeriesRenderer.addSeriesRenderer(renderer2);
        // The initial view shows x from 0 to 12 and y from 0 to 150, with black axes and labels.
        setChartSettings(mXYMultipleSeriesRenderer, "时间", "体重", 0, 12, 0, 150,Color.BLACK, Color.BLACK);
        chart = ChartFactory.getLineChartView(this,mDataset, mXYMultipleSeriesRenderer);
        layout.addView(chart, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        chart.addPanListener(new PanListener() {
            @Override
            public void panApplied() {
                System.out.println("New X range=[" + mXYMultipleSeriesRenderer.getXAxisMin() + ", "
                        + mXYMultipleSeriesRenderer.getXAxisMax() + "], Y range=["
                        + mXYMultipleSeriesRenderer.getYAxisMin() + ", "
                        + mXYMultipleSeriesRenderer.getYAxisMax() + "]");
                // When a pan leaves x min at or below 0, panning is switched off on the old
                // renderer and the old chart view is removed. initChart then builds a fresh chart
                // with panning on again. For example, a pan ending at x min -0.5 resets the view
                // to x 0 to 12.
                if(mXYMultipleSeriesRenderer.getXAxisMin()<=0){
                    mXYMultipleSeriesRenderer.setPanEnabled(false, false);
                    layout.removeAllViews();
                    initChart();
                }
            }
        });
    }

    /**
     * Styles the given renderer in place with a line width of 3 and returns the same object; the
     * callers ignore the return value.
     */
    private XYSeriesRenderer initRenderer(XYSeriesRenderer renderer,
                                          int color, PointStyle style, boolean isFill) {
        renderer.setColor(color);
        renderer.setPointStyle(style);
        renderer.setFillPoints(isFill);
        renderer.setLineWidth(3f);
        return renderer;
    }

    /**
     * Each entry of mModel.list becomes a point at (month, weight). mModel must be non-null here,
     * and an empty list leaves the series empty.
     */
    private void initLineOne(XYSeries series) {
        for(int i=0;i<mModel.list.size();i++){
            BaseInfoModel infoModel = mModel.list.get(i);
            series.add(infoModel.month, infoModel.weight);
        }
    }

    /**
     * Works like initLineOne but reads weightList, using range as the x value.
     */
    private void initLinetwo(XYSeries series) {
        for(int i=0;i<mModel.weightList.size();i++){
            WeightInfoModel model = mModel.weightList.get(i);
            series.add(model.range, model.weight);
        }
    }

    /**
     * The parameter shadows the field of the same name, so these settings apply to whichever
     * renderer is passed in. initChart passes the field itself.
     */
    protected void setChartSettings(XYMultipleSeriesRenderer mXYMultipleSeriesRenderer, String xTitle,String yTitle,
                                    double xMin, double xMax, double yMin, double yMax,int axesColor, int labelsColor) {
        mXYMultipleSeriesRenderer.setAxisTitleTextSize(40);
        mXYMultipleSeriesRenderer.setXTitle(xTitle);
        mXYMultipleSeriesRenderer.setYTitle(yTitle);
        mXYMultipleSeriesRenderer.setChartTitleTextSize(60);
        mXYMultipleSeriesRenderer.setLabelsTextSize(30);
        mXYMultipleSeriesRenderer.setXAxisMax(xMax);
        mXYMultipleSeriesRenderer.setYAxisMin(yMin);
        mXYMultipleSeriesRenderer.setYAxisMax(yMax);
        mXYMultipleSeriesRenderer.setXAxisMin(xMin);
        mXYMultipleSeriesRenderer.setAxesColor(axesColor);
        mXYMultipleSeriesRenderer.setLabelsColor(labelsColor);
        mXYMultipleSeriesRenderer.setXLabelsColor(labelsColor);
        mXYMultipleSeriesRenderer.setYLabelsColor(0, labelsColor);
        mXYMultipleSeriesRenderer.setShowGrid(true);// 显示网格
        mXYMultipleSeriesRenderer.setGridColor(Color.GRAY);
        // About 20 x labels and 15 y labels are requested across the axes.
        mXYMultipleSeriesRenderer.setXLabels(20);
        mXYMultipleSeriesRenderer.setYLabels(15);
        // Panning is limited to x between 0 and 1000; the limits take x min, x max, y min, y max.
        mXYMultipleSeriesRenderer.setPanLimits(new double[] { 0, 1000, yMin, yMax });
        // Only horizontal panning is on, and zoom is off in both directions, so the user scrolls
        // along time while the y range stays fixed.
        mXYMultipleSeriesRenderer.setPanEnabled(true, false);
        mXYMultipleSeriesRenderer.setZoomEnabled(false, false);
        mXYMultipleSeriesRenderer.setZoomRate(1.0f);
        mXYMultipleSeriesRenderer.setInScroll(true); // 设置滚动
        // Margins are given as top, left, bottom and right, in pixels.
        mXYMultipleSeriesRenderer.setMargins(new int[]{30, 60, 90, 30});
        mXYMultipleSeriesRenderer.setApplyBackgroundColor(false);//设置背景
        mXYMultipleSeriesRenderer.setBackgroundColor(Color.WHITE);
        mXYMultipleSeriesRenderer.setMarginsColor(Color.WHITE);
        mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mXYMultipleSeriesRenderer.setPointSize(5f);
        mXYMultipleSeriesRenderer.setShowLegend(true);//展示文字说明
        mXYMultipleSeriesRenderer.setLegendTextSize(50f);
        // This second call overrides the earlier point size of 5, so points are drawn at 10.
        mXYMultipleSeriesRenderer.setPointSize(10f);
    }


    /**
     * Returns at once while a fetch dialog is showing, and starts a thread only if none is alive.
     */
    public void getWeightData(){
        if(loadDialog!=null && loadDialog.isShowing()){
            return;
        }
        loadDialog = Utils.createProgressDialog(this);
        if(mThread==null || mThread.isAlive()==false){
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Needs Constant.loginModel to be set, as StartActivity does after a
                    // successful login. The error code is sent for a null model or a non-zero
                    // mError.
                    mModel = mCore.getWeightData(Constant.loginModel.uid);
                    if(mModel==null){
                        mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
                    }else{
                        if(mModel.mError==0){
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

    @Override
    public void onClick(View v) {
        if(v==mBackImg){
            finish();
        }else if(v==mHomepageTv){
            Intent intent = new Intent(WeightActivity.this,MainActivity.class);
            // These flags clear the existing task, so MainActivity starts as the only activity in
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }else if(v==mCenterTv){
            // Opens the personal center and closes this screen, so pressing back there does not
            // come back here.
            Intent intent = new Intent(WeightActivity.this,MyCenterActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so StatService can time the
        // visit.
        StatService.onPageStart(this, "体重曲线");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "体重曲线");
    }
}
