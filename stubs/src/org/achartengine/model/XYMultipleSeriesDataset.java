package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the chart library's dataset: the series to draw, in order. */
public class XYMultipleSeriesDataset {
	private final List<TimeSeries> series = new ArrayList<TimeSeries>();

	public void addSeries(TimeSeries s) {
		series.add(s);
	}

	public List<TimeSeries> getSeries() {
		return series;
	}
}
