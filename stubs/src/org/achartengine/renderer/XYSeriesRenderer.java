package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** Stand-in for the chart library's per-series renderer: colour, line width, point and fill (public for GraphicalView). */
public class XYSeriesRenderer {
	public int color = Color.BLUE;
	public float lineWidth = 1;
	public PointStyle pointStyle = PointStyle.POINT;
	public boolean fillPoints;
	public boolean fillBelowLine;
	public int fillBelowLineColor;

	public void setColor(int color) {
		this.color = color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public void setFillBelowLine(boolean fillBelowLine) {
		this.fillBelowLine = fillBelowLine;
	}

	public void setFillBelowLineColor(int color) {
		this.fillBelowLineColor = color;
	}

	/** 数值标签不画 */
	public void setChartValuesTextSize(float size) {
	}

	/**
	 * Keeps nothing here, unlike AChartEngine, which stores the gap between a point and its value
	 * label.
	 */
	public void setChartValuesSpacing(float spacing) {
	}
}
