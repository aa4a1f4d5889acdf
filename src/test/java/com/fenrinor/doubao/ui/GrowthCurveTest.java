/*
 * Checks the height and weight chart screens. A birthday and two growth records are stored through
 * Core, and then each screen is started. The dataset inside the single chart view is read by
 * reflection and compared with the standard curve and the baby's points. A drag checks how far the
 * x axis can pan. A second test makes the load fail and expects a toast and no chart.
 */
package com.fenrinor.doubao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrinor.doubao.Host;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.LoginModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;

import java.io.File;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The height and weight curves against the standard curve. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrowthCurveTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	/**
	 * Waits until a chart is added to height_layout, which both screens use. It then checks that
	 * there is exactly one GraphicalView and reads its private mDataset field by reflection.
	 */
	private static XYMultipleSeriesDataset chartOf(Activity activity) {
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.height_layout);
		Host.waitFor(() -> layout.getChildCount() > 0);
		assertEquals(1, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof GraphicalView);
		return ReflectionHelpers.getField(layout.getChildAt(0), "mDataset");
	}

	/**
	 * points holds x,y pairs in order, so its length is twice the item count; for example, 3,
	 * 60.5, 6.5, 66.0 means two points.
	 */
	private static void assertSeries(XYSeries series, String title, double... points) {
		assertEquals(title, series.getTitle());
		assertEquals(points.length / 2, series.getItemCount());
		for (int i = 0; i < series.getItemCount(); i++) {
			assertEquals(points[2 * i], series.getX(i), 1e-9);
			assertEquals(points[2 * i + 1], series.getY(i), 1e-9);
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void heightAndWeightChartsHoldTheServersPoints() throws Exception {
		LoginModel user = Host.newUser();
		Core core = Core.getInstance();
		// A birthday of 2024-01-15 with records on 2024-04-15 and 2024-07-30 gives expected x
		// values of 3 and 6.5. The first is exactly 3 months; the second is 6 months and 15 days,
		// counted as half a month.
		core.updateBabyinfo(user.uid, "2024-01-15", 1);
		core.savebabyinfo(user.uid, "2024-04-15", "6.1", "60.5", 0);
		core.savebabyinfo(user.uid, "2024-07-30", "7.8", "66.0", 0);

		HeightActivity height = Host.start(HeightActivity.class, new Intent());
		assertEquals("身高曲线", ((TextView) height.findViewById(R.id.title_tv)).getText().toString());
		XYMultipleSeriesDataset heights = chartOf(height);
		assertEquals(2, heights.getSeriesCount());
		XYSeries standard = heights.getSeriesAt(0);
		assertEquals("标准身高", standard.getTitle());
		// The standard curve holds 13 points, one per month from 0 to 12.
		assertEquals(13, standard.getItemCount());
		assertEquals(0, standard.getX(0), 0);
		assertEquals(49.1, standard.getY(0), 1e-9);
		assertEquals(12, standard.getX(12), 0);
		assertEquals(74.0, standard.getY(12), 1e-9);
		assertSeries(heights.getSeriesAt(1), "宝宝身高", 3, 60.5, 6.5, 66.0);
		Host.screenshot(height, "height-chart");
		assertTrue(new File("target/height-chart.png").length() > 0);

		WeightActivity weight = Host.start(WeightActivity.class, new Intent());
		assertEquals("体重曲线", ((TextView) weight.findViewById(R.id.title_tv)).getText().toString());
		XYMultipleSeriesDataset weights = chartOf(weight);
		assertEquals(2, weights.getSeriesCount());
		assertEquals("标准体重", weights.getSeriesAt(0).getTitle());
		assertEquals(3.2, weights.getSeriesAt(0).getY(0), 1e-9);
		assertEquals(8.9, weights.getSeriesAt(0).getY(12), 1e-9);
		assertSeries(weights.getSeriesAt(1), "宝宝体重", 3, 6.1, 6.5, 7.8);

		Host.screenshot(weight, "weight-chart");
		View chart = ((ViewGroup) weight.findViewById(R.id.height_layout)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// The qualifier gives a 1080-pixel-wide display at xxhdpi, so x 900 lies on the chart. The
		// move then drags far to the left. The axis ends at 988 to 1000, which keeps its width of
		// 12 and stops at 1000 instead of following the drag.
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 900, 300, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, -90000, 300, 0));
		XYMultipleSeriesRenderer renderer = ReflectionHelpers.getField(chart, "mRenderer");
		assertEquals(1000, renderer.getXAxisMax(), 1e-9);
		assertEquals(988, renderer.getXAxisMin(), 1e-9);
	}

	@Test
	public void chartLoadErrorShowsTheErrorText() {
		Host.newUser();
		// A uid of -1 makes both loads fail with the parameter-error toast. Waiting for a second
		// toast ties the latest one to the weight screen, and neither screen adds a chart.
		Constant.loginModel.uid = -1;
		HeightActivity height = Host.start(HeightActivity.class, new Intent());
		Host.waitForToast("参数错误");
		WeightActivity weight = Host.start(WeightActivity.class, new Intent());
		Host.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) weight.findViewById(R.id.height_layout)).getChildCount());
		assertEquals(0, ((ViewGroup) height.findViewById(R.id.height_layout)).getChildCount());
	}
}
