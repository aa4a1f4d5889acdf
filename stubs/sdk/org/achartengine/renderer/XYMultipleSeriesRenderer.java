// Replacement for AChartEngine's XYMultipleSeriesRenderer: ranges, labels, colours and pan of a chart.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	/**
	 * An axis whose range is never set stays at 0 to 10 here, while AChartEngine fits an unset
	 * range to the data.
	 */
	private double mXMin, mXMax = 10, mYMin, mYMax = 10;
	private float mAxisTitleTextSize, mChartTitleTextSize, mLabelsTextSize = 12, mLegendTextSize = 12;
	private int mAxesColor = Color.GRAY, mLabelsColor = Color.GRAY, mXLabelsColor = Color.GRAY, mYLabelsColor = Color.GRAY;
	private boolean mShowGrid;
	private int mGridColor = Color.GRAY;
	private int mXLabels = 5, mYLabels = 5;
	private double[] mPanLimits;
	private String mXTitle = "", mYTitle = "";
	private boolean mPanXEnabled, mPanYEnabled, mZoomXEnabled, mZoomYEnabled, mInScroll;
	private float mZoomRate = 1;
	private int[] mMargins = { 20, 30, 10, 20 };
	private boolean mApplyBackgroundColor;
	private int mBackgroundColor = Color.BLACK, mMarginsColor = Color.TRANSPARENT;
	private Paint.Align mYLabelsAlign = Paint.Align.CENTER;
	private float mPointSize = 3;
	private boolean mShowLegend = true;

	public void addSeriesRenderer(XYSeriesRenderer renderer) { mRenderers.add(renderer); }
	public void setXAxisMin(double min) { mXMin = min; }
	public void setXAxisMax(double max) { mXMax = max; }
	public void setYAxisMin(double min) { mYMin = min; }
	public void setYAxisMax(double max) { mYMax = max; }
	public void setAxisTitleTextSize(float size) { mAxisTitleTextSize = size; }
	/**
	 * The size is only stored, since this renderer has no chart title and the view draws none.
	 */
	public void setChartTitleTextSize(float size) { mChartTitleTextSize = size; }
	public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
	public void setLegendTextSize(float size) { mLegendTextSize = size; }
	public void setAxesColor(int color) { mAxesColor = color; }
	public void setLabelsColor(int color) { mLabelsColor = color; }
	public void setXLabelsColor(int color) { mXLabelsColor = color; }
	/** The chart has one Y scale; scale is its index, 0. */
	public void setYLabelsColor(int scale, int color) { mYLabelsColor = color; }
	public void setShowGrid(boolean show) { mShowGrid = show; }
	public void setGridColor(int color) { mGridColor = color; }
	public void setXLabels(int count) { mXLabels = count; }
	public void setYLabels(int count) { mYLabels = count; }
	/** x min, x max, y min, y max that a drag can reach; an array of another size sets no limits. */
	public void setPanLimits(double[] limits) { mPanLimits = limits; }
	public void setXTitle(String title) { mXTitle = title; }
	public void setYTitle(String title) { mYTitle = title; }
	public void setPanEnabled(boolean x, boolean y) { mPanXEnabled = x; mPanYEnabled = y; }
	/**
	 * The zoom flags, the zoom rate and the Y pan flag are only stored and never read back, unlike
	 * in AChartEngine, whose view acts on them.
	 */
	public void setZoomEnabled(boolean x, boolean y) { mZoomXEnabled = x; mZoomYEnabled = y; }
	public void setZoomRate(float rate) { mZoomRate = rate; }
	public void setInScroll(boolean inScroll) { mInScroll = inScroll; }
	/** top, left, bottom, right */
	public void setMargins(int[] margins) { mMargins = margins; }
	public void setApplyBackgroundColor(boolean apply) { mApplyBackgroundColor = apply; }
	public void setBackgroundColor(int color) { mBackgroundColor = color; }
	public void setMarginsColor(int color) { mMarginsColor = color; }
	public void setYLabelsAlign(Paint.Align align) { mYLabelsAlign = align; }
	public void setPointSize(float size) { mPointSize = size; }
	public void setShowLegend(boolean show) { mShowLegend = show; }

	public XYSeriesRenderer getSeriesRendererAt(int index) { return mRenderers.get(index); }
	public double getXAxisMin() { return mXMin; }
	public double getXAxisMax() { return mXMax; }
	public double getYAxisMin() { return mYMin; }
	public double getYAxisMax() { return mYMax; }
	public float getAxisTitleTextSize() { return mAxisTitleTextSize; }
	public String getXTitle() { return mXTitle; }
	public String getYTitle() { return mYTitle; }
	public float getLabelsTextSize() { return mLabelsTextSize; }
	public float getLegendTextSize() { return mLegendTextSize; }
	public int getAxesColor() { return mAxesColor; }
	public int getLabelsColor() { return mLabelsColor; }
	public int getXLabelsColor() { return mXLabelsColor; }
	public int getYLabelsColor(int scale) { return mYLabelsColor; }
	public boolean isShowGrid() { return mShowGrid; }
	public int getGridColor() { return mGridColor; }
	public int getXLabels() { return mXLabels; }
	public int getYLabels() { return mYLabels; }
	public double[] getPanLimits() { return mPanLimits; }
	public boolean isPanXEnabled() { return mPanXEnabled; }
	public boolean isInScroll() { return mInScroll; }
	public int[] getMargins() { return mMargins; }
	public boolean isApplyBackgroundColor() { return mApplyBackgroundColor; }
	public int getBackgroundColor() { return mBackgroundColor; }
	public int getMarginsColor() { return mMarginsColor; }
	public Paint.Align getYLabelsAlign() { return mYLabelsAlign; }
	public float getPointSize() { return mPointSize; }
	public boolean isShowLegend() { return mShowLegend; }
}
