package org.achartengine.chart;

/** Stand-in for the chart library's point styles: CIRCLE draws round points, the others none. */
public enum PointStyle {
	POINT, CIRCLE
}
