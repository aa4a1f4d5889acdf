// Replacement for AChartEngine's PanListener: told after a drag moved the X range.
package org.achartengine.tools;

public interface PanListener {
	void panApplied();
}
