// Replacement for AChartEngine's PointStyle: the shapes a series' points are drawn with.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE, DIAMOND
}
