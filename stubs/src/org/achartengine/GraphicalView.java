package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Stand-in for the chart library's chart view: draws each series plainly as a line with points,
 * scaled into the view inside the renderer's margins {top, left, bottom, right}, in the series
 * renderer's colour. The y range is the renderer's, widened to the data; no axes or labels.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(renderer.marginsColor);
		int[] m = renderer.margins;
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = renderer.yAxisMin, maxY = renderer.yAxisMax;
		for (TimeSeries s : dataset.getSeries()) {
			for (int i = 0; i < s.getItemCount(); i++) {
				minX = Math.min(minX, s.getX(i));
				maxX = Math.max(maxX, s.getX(i));
				minY = Double.isNaN(minY) ? s.getY(i) : Math.min(minY, s.getY(i));
				maxY = Double.isNaN(maxY) ? s.getY(i) : Math.max(maxY, s.getY(i));
			}
		}
		if (minX > maxX || right <= left || bottom <= top) {
			return;
		}
		double spanX = maxX > minX ? maxX - minX : 1;
		double spanY = maxY > minY ? maxY - minY : 1;
		// Series and renderers pair by index, and unmatched ones are skipped; the library's
		// ChartFactory throws IllegalArgumentException when their counts differ.
		for (int k = 0; k < dataset.getSeries().size() && k < renderer.seriesRenderers.size(); k++) {
			TimeSeries s = dataset.getSeries().get(k);
			XYSeriesRenderer r = renderer.seriesRenderers.get(k);
			int n = s.getItemCount();
			float[] xs = new float[n], ys = new float[n];
			Path line = new Path();
			for (int i = 0; i < n; i++) {
				xs[i] = (float) (left + (s.getX(i) - minX) / spanX * (right - left));
				ys[i] = (float) (bottom - (s.getY(i) - minY) / spanY * (bottom - top));
				if (i == 0) {
					line.moveTo(xs[i], ys[i]);
				} else {
					line.lineTo(xs[i], ys[i]);
				}
			}
			if (r.fillBelowLine && n > 0) {
				Path fill = new Path(line);
				fill.lineTo(xs[n - 1], bottom);
				fill.lineTo(xs[0], bottom);
				fill.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(r.fillBelowLineColor);
				canvas.drawPath(fill, paint);
			}
			paint.setColor(r.color);
			paint.setStrokeWidth(r.lineWidth);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(line, paint);
			if (r.pointStyle == PointStyle.CIRCLE) {
				paint.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
				for (int i = 0; i < n; i++) {
					canvas.drawCircle(xs[i], ys[i], r.lineWidth + 2, paint);
				}
			}
		}
	}
}
