/*
 * Shows a baby height chart that compares a standard curve with the baby's own measurements, drawn
 * with AChartEngine. onCreate binds the views, then getHeightData fetches the data on a worker
 * thread through Core and posts a message to mUiHandler. On the main thread the handler either
 * builds the chart with initChart or shows an error toast, and it dismisses the loading dialog in
 * both cases. initChart fills two series from the shared mModel, styles them and adds the chart
 * view to the layout; panning back to the x origin rebuilds the chart. The bottom buttons leave
 * this screen and finish it.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.BaseInfoModel;
import com.fenrinor.doubao.model.HeightInfoModel;
import com.fenrinor.doubao.model.HeightModel;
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

/**
 * 
 * 类说明：宝宝身高曲线
 * 
 */
public class HeightActivity extends Activity implements OnClickListener {
	private ImageView mBackImg;
	private GraphicalView chart;
	private TextView mHomepageTv, mCenterTv;

	/**
	 * line1 holds the standard curve and line2 the baby's points; initChart recreates both on
	 * every call, so points never pile up across rebuilds.
	 */
	private XYSeries line1, line2;//折线对象
	/**
	 * The worker thread writes this and the main thread reads it; initChart needs it non-null with
	 * both lists present, which only the MESSAGE_TYPE_DATA path guarantees.
	 */
	private HeightModel mModel;
	private Thread mThread;
	private Dialog loadDialog;
	private Core mCore;
	private XYSeriesRenderer renderer1, renderer2;//曲线1，曲线2渲染器
	private XYMultipleSeriesDataset mDataset;//图表 数据集管理容器
	private XYMultipleSeriesRenderer mXYMultipleSeriesRenderer;//图表渲染器
	private RelativeLayout layout;

	/**
	 * The worker sends MESSAGE_TYPE_DATA only when the model loaded with mError equal to 0; a null
	 * model or any non-zero mError sends MESSAGE_TYPE_ERROR.
	 */
	public final int MESSAGE_TYPE_DATA = 0;
	public final int MESSAGE_TYPE_ERROR = 1;

	@SuppressLint("HandlerLeak")
	private Handler mUiHandler = new Handler() {
		// This Handler is built during activity construction on the main thread, so this runs
		// there and may touch views and the chart.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_TYPE_DATA:
				initChart();
				loadDialog.dismiss();
				break;
			case MESSAGE_TYPE_ERROR:
				// A null model means the fetch returned nothing, so a fixed network-error text is
				// shown instead of a message mapped from mError.
				if (mModel != null) {
					Toast.makeText(HeightActivity.this,
							Utils.getErrorMessage(mModel.mError),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(HeightActivity.this, "网络错误",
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
		setContentView(R.layout.activity_height);
		initViews();
		// The chart is not built here; it appears later, when the worker's message reaches
		// mUiHandler.
		getHeightData();
		setClick();
	}

	private void setClick() {
		mBackImg.setOnClickListener(this);
		mHomepageTv.setOnClickListener(this);
		mCenterTv.setOnClickListener(this);
	}

	private void initViews() {
		mCore = Core.getInstance();
		mBackImg = (ImageView) findViewById(R.id.title_back_img);
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText("身高曲线");
		layout = (RelativeLayout) findViewById(R.id.height_layout);
		mHomepageTv = (TextView) findViewById(R.id.main_doubao_tv);
		mCenterTv = (TextView) findViewById(R.id.main_center_tv);
	}

	private void initChart() {
		line1 = new XYSeries("标准身高");// 对应图例的标签
		line2 = new XYSeries("宝宝身高");// 对应图例的标签

		renderer1 = new XYSeriesRenderer();
		renderer2 = new XYSeriesRenderer();

		mDataset = new XYMultipleSeriesDataset();
		mXYMultipleSeriesRenderer = new XYMultipleSeriesRenderer();
		// Series and renderers are added in the same order below, because AChartEngine pairs the
		// first renderer with the first series: green circles for the standard line, pink diamonds
		// for the baby's line.
		initLineOne(line1);
		initLinetwo(line2);
		initRenderer(renderer1, Color.GREEN, PointStyle.CIRCLE, true);
		initRenderer(renderer2, 0xFFFF6191, PointStyle.DIAMOND, true);
		// 将点集添加到这个数据集中
		mDataset.addSeries(line1);
		mDataset.addSeries(line2);
		// 以下添加曲线的样式
		mXYMultipleSeriesRenderer.addSeriesRenderer(renderer1);
		mXYMultipleSeriesRenderer.addSeriesRenderer(renderer2);
		// 设置图表样式及x轴、y轴的取值范围
		setChartSettings(mXYMultipleSeriesRenderer, "时间", "身高", 0, 12, 0, 200,
				Color.BLACK, Color.BLACK);
		// 利用ChartFactory的getLineChartView生成折线图，第一个参数为上下文，第二个参数是数据集，第三个参数是此前创建的渲染器；后生成的图表显示到RelativeLayout中
		chart = ChartFactory.getLineChartView(this, mDataset,
				mXYMultipleSeriesRenderer);
		// 添加图表
		layout.addView(chart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// The listener logs the visible range after each drag and watches for the user reaching
		// the left edge.
		chart.addPanListener(new PanListener() {
			@Override
			public void panApplied() {
				System.out.println("New X range=["
						+ mXYMultipleSeriesRenderer.getXAxisMin() + ", "
						+ mXYMultipleSeriesRenderer.getXAxisMax()
						+ "], Y range=["
						+ mXYMultipleSeriesRenderer.getYAxisMin() + ", "
						+ mXYMultipleSeriesRenderer.getYAxisMax() + "]");

				// 拖动到x轴起点时重新生成图表
				if (mXYMultipleSeriesRenderer.getXAxisMin() <= 0) {
					mXYMultipleSeriesRenderer.setPanEnabled(false, false);
					layout.removeAllViews();
					initChart();
				}
			}
		});
	}

	/**
	 * 
	 * 方法说明：设置曲线的样式
	 * 
	 * @param renderer
	 * @param color
	 * @param pointStyle
	 * @param fillPoint
	 * @return XYSeriesRenderer
	 */
	private XYSeriesRenderer initRenderer(XYSeriesRenderer renderer, int color,
			PointStyle pointStyle, boolean fillPoint) {
		renderer.setColor(color);
		renderer.setPointStyle(pointStyle);
		renderer.setFillPoints(fillPoint);
		renderer.setLineWidth(3);
		return renderer;
	}

	/**
	 * 
	 * 方法说明：添加标准身高曲线的数据点
	 * 
	 * @param line
	 */
	private void initLineOne(XYSeries line) {
		// Each entry gives one point: month on x and the weight field on y, in list order; an
		// empty list gives an empty series.
		for (int i = 0; i < mModel.list.size(); i++) {
			BaseInfoModel info = mModel.list.get(i);
			line.add(info.month, info.weight);
		}
	}

	/**
	 * 
	 * 方法说明：添加宝宝身高曲线的数据点
	 * 
	 * @param line
	 */
	private void initLinetwo(XYSeries line) {
		// Each entry gives one point with range on x and height on y.
		for (int i = 0; i < mModel.heightList.size(); i++) {
			HeightInfoModel info = mModel.heightList.get(i);
			line.add(info.range, info.height);
		}
	}

	/**
	 * 
	 * 方法说明：设置图表的样式
	 * 
	 * @param mXYMultipleSeriesRenderer
	 * @param xTitle
	 *            x轴标题
	 * @param yTitle
	 *            y轴标题
	 * @param xMin
	 *            x轴的最小值
	 * @param xMax
	 *            x轴的最大值
	 * @param yMin
	 *            y轴的最小值
	 * @param yMax
	 *            y轴的最大值
	 * @param axesColor
	 *            坐标轴颜色
	 * @param labelsColor
	 *            字体颜色
	 */
	protected void setChartSettings(
			XYMultipleSeriesRenderer mXYMultipleSeriesRenderer, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax,
			int axesColor, int labelsColor) {
		// 有关对图表的渲染可参看api文档

		mXYMultipleSeriesRenderer.setXAxisMin(xMin);
		mXYMultipleSeriesRenderer.setAxisTitleTextSize(40);// 设置轴标题文字的大小
		mXYMultipleSeriesRenderer.setXTitle(xTitle);
		mXYMultipleSeriesRenderer.setYTitle(yTitle);
		mXYMultipleSeriesRenderer.setChartTitleTextSize(60);// 设置图表标题文字的大小
		mXYMultipleSeriesRenderer.setLabelsTextSize(30);// 设置标签的文字大小
		// With initChart's arguments the first view spans x 0..12 and y 0..200.
		mXYMultipleSeriesRenderer.setXAxisMax(xMax);
		mXYMultipleSeriesRenderer.setYAxisMin(yMin);
		mXYMultipleSeriesRenderer.setYAxisMax(yMax);
		mXYMultipleSeriesRenderer.setAxesColor(axesColor);
		mXYMultipleSeriesRenderer.setLabelsColor(labelsColor);
		mXYMultipleSeriesRenderer.setXLabelsColor(labelsColor);
		mXYMultipleSeriesRenderer.setYLabelsColor(0, labelsColor);
		mXYMultipleSeriesRenderer.setShowGrid(true);
		mXYMultipleSeriesRenderer.setGridColor(Color.GRAY);
		mXYMultipleSeriesRenderer.setXLabels(20);// 设置x轴显示多少个点
		mXYMultipleSeriesRenderer.setYLabels(10);// 设置y轴显示多少个点
		// x may scroll anywhere from 0 to 1000 while y stays pinned to yMin..yMax, for example
		// 0..200. Together with setPanEnabled(true, false) this allows only horizontal dragging.
		mXYMultipleSeriesRenderer.setPanLimits(new double[] { 0, 1000, yMin, yMax });// 设置图表拖动边界: x 最小、最大, y 最小、最大
		// 设置x轴、y轴方向是否可以拖动
		mXYMultipleSeriesRenderer.setPanEnabled(true, false);
		// 设置x轴、y轴方向是否可以缩放
		mXYMultipleSeriesRenderer.setZoomEnabled(false, false);
		mXYMultipleSeriesRenderer.setZoomRate(1f);
		mXYMultipleSeriesRenderer.setInScroll(true);
		// AChartEngine reads the margins as top, left, bottom, right; the larger bottom margin
		// leaves room for the legend.
		mXYMultipleSeriesRenderer.setMargins(new int[] { 30, 60, 90, 30 });
		mXYMultipleSeriesRenderer.setApplyBackgroundColor(false);// 设置是否显示图表背景颜色
		mXYMultipleSeriesRenderer.setBackgroundColor(Color.WHITE);
		mXYMultipleSeriesRenderer.setMarginsColor(Color.WHITE);
		mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);// 设置y轴刻度显示位置
		mXYMultipleSeriesRenderer.setPointSize(5f);// 设置点的大小
		mXYMultipleSeriesRenderer.setShowLegend(true);
		mXYMultipleSeriesRenderer.setLegendTextSize(50);

		mXYMultipleSeriesRenderer.setPointSize(10);
	}

	public void getHeightData() {
		// A new dialog is made only when none is showing, and a new thread only when the previous
		// one is no longer alive, so a repeat call during loading starts no second fetch.
		if (loadDialog == null || !loadDialog.isShowing()) {
			loadDialog = Utils.createProgressDialog(HeightActivity.this);

			if (mThread == null || !mThread.isAlive()) {
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// This runs on the worker thread and needs Constant.loginModel to be set.
						// mModel is assigned before any message is sent, so the handler always
						// reads the result of this fetch.
						mModel = mCore.getHeightData(Constant.loginModel.uid);
						if (mModel == null) {
							mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
						} else {
							if (mModel.mError == 0) {
								mUiHandler.sendEmptyMessage(MESSAGE_TYPE_DATA);
							} else {
								mUiHandler.sendEmptyMessage(MESSAGE_TYPE_ERROR);
							}
						}
					}
				});
				mThread.start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBackImg) {
			finish();
		} else if (v == mHomepageTv) {
			// These flags clear the existing task, so MainActivity becomes the only activity on
			// the back stack.
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else if (v == mCenterTv) {
			// No flags are set here; finish drops this screen, so Back from the centre page does
			// not return to the chart.
			Intent intent = new Intent(this, MyCenterActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts and ends under the same name in onResume and onPause, so each
		// visible period is counted once.
		StatService.onPageStart(this, "身高曲线");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "身高曲线");
	}
}
