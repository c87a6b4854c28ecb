package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's chart renderer: keeps what GraphicalView draws (series
 * renderers, margins and their colour, y range); titles, labels, grid and legend are not drawn,
 * so their setters keep nothing. Fields are public for GraphicalView.
 */
public class XYMultipleSeriesRenderer {
	public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	public int[] margins = { 20, 30, 10, 20 };
	public int marginsColor;
	public double yAxisMin = Double.NaN;
	public double yAxisMax = Double.NaN;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public void setYAxisMin(double min) {
		this.yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		this.yAxisMax = max;
	}

	public void setShowGridX(boolean showGridX) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setAxesColor(int color) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setLabelsColor(int color) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabelsColor(int axis, int color) {
	}

	public void setXLabels(int count) {
	}

	public void setShowLegend(boolean show) {
	}

	/**
	 * Keeps nothing, as this stub's view has no touch handling; the library's GraphicalView pans
	 * on drag when panning is enabled.
	 */
	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setInScroll(boolean inScroll) {
	}
}
