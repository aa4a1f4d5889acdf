// Replacement for AChartEngine's XYSeriesRenderer: how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private int mColor = Color.BLUE;
	/**
	 * CIRCLE is the default point style in this stub, unlike AChartEngine, where it is POINT.
	 */
	private PointStyle mPointStyle = PointStyle.CIRCLE;
	private boolean mFillPoints;
	private float mLineWidth = 1;

	public void setColor(int color) { mColor = color; }
	public void setPointStyle(PointStyle style) { mPointStyle = style; }
	public void setFillPoints(boolean fill) { mFillPoints = fill; }
	public void setLineWidth(float width) { mLineWidth = width; }

	public int getColor() { return mColor; }
	public PointStyle getPointStyle() { return mPointStyle; }
	public boolean isFillPoints() { return mFillPoints; }
	public float getLineWidth() { return mLineWidth; }
}
