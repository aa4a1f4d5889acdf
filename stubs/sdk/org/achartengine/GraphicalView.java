// Replacement for AChartEngine's GraphicalView: draws a line chart and pans its X range on a drag.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Only a horizontal drag is handled here, whereas AChartEngine's view also pans Y and zooms. The
 * renderer's zoom and Y-pan settings have no effect on this view.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final List<PanListener> mPanListeners = new ArrayList<PanListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat mFormat = new DecimalFormat("0.##");
	private float mLastX;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	public void addPanListener(PanListener listener) {
		mPanListeners.add(listener);
	}

	private RectF plotArea() {
		int[] m = mRenderer.getMargins();
		float legend = mRenderer.isShowLegend() ? mRenderer.getLegendTextSize() * 1.5f : 0;
		return new RectF(m[1], m[0], getWidth() - m[3], getHeight() - m[2] - legend);
	}

	/** The smallest step of 1, 2 or 5 times a power of ten that gives at most count steps. */
	private static double step(double range, int count) {
		double raw = range / Math.max(count, 1);
		double unit = Math.pow(10, Math.floor(Math.log10(raw)));
		for (double f : new double[] { 1, 2, 5 }) {
			if (f * unit >= raw) {
				return f * unit;
			}
		}
		return 10 * unit;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = mRenderer;
		RectF p = plotArea();
		double xMin = r.getXAxisMin(), xMax = r.getXAxisMax(), yMin = r.getYAxisMin(), yMax = r.getYAxisMax();
		float sx = (float) (p.width() / (xMax - xMin)), sy = (float) (p.height() / (yMax - yMin));
		mPaint.setStyle(Paint.Style.FILL);
		if (r.isApplyBackgroundColor()) {
			canvas.drawColor(r.getBackgroundColor());
		}
		mPaint.setColor(r.getMarginsColor());
		canvas.drawRect(0, 0, getWidth(), p.top, mPaint);
		canvas.drawRect(0, p.bottom, getWidth(), getHeight(), mPaint);
		canvas.drawRect(0, p.top, p.left, p.bottom, mPaint);
		canvas.drawRect(p.right, p.top, getWidth(), p.bottom, mPaint);

		float text = r.getLabelsTextSize();
		mPaint.setTextSize(text);
		mPaint.setStrokeWidth(1);
		double xStep = step(xMax - xMin, r.getXLabels());
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (double x = Math.ceil(xMin / xStep) * xStep; x <= xMax + xStep / 1000; x += xStep) {
			float px = p.left + (float) (x - xMin) * sx;
			if (r.isShowGrid()) {
				mPaint.setColor(r.getGridColor());
				canvas.drawLine(px, p.top, px, p.bottom, mPaint);
			}
			mPaint.setColor(r.getXLabelsColor());
			canvas.drawText(mFormat.format(x), px, p.bottom + text + 4, mPaint);
		}
		double yStep = step(yMax - yMin, r.getYLabels());
		Paint.Align align = r.getYLabelsAlign();
		mPaint.setTextAlign(align);
		float labelX = align == Paint.Align.RIGHT ? p.left - 4 : align == Paint.Align.LEFT ? p.left + 4 : p.left / 2;
		for (double y = Math.ceil(yMin / yStep) * yStep; y <= yMax + yStep / 1000; y += yStep) {
			float py = p.bottom - (float) (y - yMin) * sy;
			if (r.isShowGrid()) {
				mPaint.setColor(r.getGridColor());
				canvas.drawLine(p.left, py, p.right, py, mPaint);
			}
			mPaint.setColor(r.getYLabelsColor(0));
			canvas.drawText(mFormat.format(y), labelX, py + text / 3, mPaint);
		}
		mPaint.setColor(r.getAxesColor());
		canvas.drawLine(p.left, p.bottom, p.right, p.bottom, mPaint);
		canvas.drawLine(p.left, p.top, p.left, p.bottom, mPaint);
		float axisTitle = r.getAxisTitleTextSize();
		mPaint.setTextSize(axisTitle);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(r.getLabelsColor());
		canvas.drawText(r.getXTitle(), p.centerX(), p.bottom + text + axisTitle + 8, mPaint);
		// The Y title goes at the top of the Y axis, inside the plot, clear of the labels.
		mPaint.setTextAlign(Paint.Align.LEFT);
		// AChartEngine instead draws the Y title turned upright in the left margin, beside the
		// axis.
		canvas.drawText(r.getYTitle(), p.left + 8, p.top + axisTitle, mPaint);

		float s = r.getPointSize();
		canvas.save();
		canvas.clipRect(p.left - s, p.top - s, p.right + s, p.bottom + s);
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			XYSeriesRenderer sr = r.getSeriesRendererAt(i);
			mPaint.setColor(sr.getColor());
			mPaint.setStrokeWidth(sr.getLineWidth());
			Path line = new Path();
			for (int j = 0; j < series.getItemCount(); j++) {
				float px = p.left + (float) (series.getX(j) - xMin) * sx;
				float py = p.bottom - (float) (series.getY(j) - yMin) * sy;
				if (j == 0) {
					line.moveTo(px, py);
				} else {
					line.lineTo(px, py);
				}
			}
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(line, mPaint);
			for (int j = 0; j < series.getItemCount(); j++) {
				drawPoint(canvas, sr, p.left + (float) (series.getX(j) - xMin) * sx,
						p.bottom - (float) (series.getY(j) - yMin) * sy);
			}
		}
		canvas.restore();

		if (r.isShowLegend()) {
			float size = r.getLegendTextSize();
			float x = p.left, y = getHeight() - size * 0.5f;
			mPaint.setTextSize(size);
			mPaint.setTextAlign(Paint.Align.LEFT);
			for (int i = 0; i < mDataset.getSeriesCount(); i++) {
				XYSeriesRenderer sr = r.getSeriesRendererAt(i);
				mPaint.setColor(sr.getColor());
				mPaint.setStrokeWidth(sr.getLineWidth());
				canvas.drawLine(x, y - size / 3, x + size, y - size / 3, mPaint);
				drawPoint(canvas, sr, x + size / 2, y - size / 3);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(r.getLabelsColor());
				String title = mDataset.getSeriesAt(i).getTitle();
				canvas.drawText(title, x + size * 1.3f, y, mPaint);
				x += size * 2.3f + mPaint.measureText(title);
			}
		}
	}

	private void drawPoint(Canvas canvas, XYSeriesRenderer sr, float x, float y) {
		float s = mRenderer.getPointSize();
		mPaint.setColor(sr.getColor());
		mPaint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
		// The enum here has only two styles, so any point that is not a DIAMOND is drawn as a
		// circle, while AChartEngine offers more shapes.
		if (sr.getPointStyle() == PointStyle.DIAMOND) {
			Path d = new Path();
			d.moveTo(x, y - s);
			d.lineTo(x + s, y);
			d.lineTo(x, y + s);
			d.lineTo(x - s, y);
			d.close();
			canvas.drawPath(d, mPaint);
		} else {
			canvas.drawCircle(x, y, s, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mRenderer.isPanXEnabled()) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = event.getX();
			if (mRenderer.isInScroll() && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			double min = mRenderer.getXAxisMin(), span = mRenderer.getXAxisMax() - min;
			double newMin = min - (event.getX() - mLastX) * span / plotArea().width();
			mLastX = event.getX();
			double[] limits = mRenderer.getPanLimits();
			// Only the X pair of the limits bounds a pan here, while AChartEngine also bounds Y
			// with the last two.
			if (limits != null && limits.length == 4) {
				newMin = Math.max(limits[0], Math.min(newMin, limits[1] - span));
			}
			if (newMin != min) {
				mRenderer.setXAxisMin(newMin);
				mRenderer.setXAxisMax(newMin + span);
				invalidate();
				for (PanListener listener : mPanListeners) {
					listener.panApplied();
				}
			}
		}
		return true;
	}
}
