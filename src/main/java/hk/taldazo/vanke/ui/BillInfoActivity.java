/*
 * Shows one month's water or electricity bill: it reads a bill response and a type string from the
 * launching intent, plots twelve monthly values as a time chart, and fills the title, analysis and
 * ranking texts. initView drives everything. The dataset is built before the renderer, so the
 * Y-axis bounds gathered while filling chart points are already set when the renderer reads them.
 * The month search shares the indexSign cursor across fillChartData calls, and getChartDataList
 * resets it afterwards. The list button forwards the same extras to BillListActivity.
 */
package hk.taldazo.vanke.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.BillVO;
import hk.taldazo.vanke.network.vo.QueryBillRespVO;
import hk.taldazo.vanke.util.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BillInfoActivity extends SlideBackActivity implements
		View.OnClickListener {
	QueryBillRespVO queryBill;
	BillVO currentBill;

	private static final String TAG = "message";
	private GraphicalView chart;
	private XYMultipleSeriesDataset dataset;
	private TimeSeries series;
	/**
	 * Y-axis bounds that fillChartData widens as points are added; because both start at 0 the
	 * axis always includes zero, e.g. values 30 and 45 give bounds 0 to 45.
	 */
	private float yAxisMax = 0;
	private float yAxisMin = 0;
	private static final int SERIES_NR = 1;
	/**
	 * Index in the bill list where the last month match was found; fillChartData starts its next
	 * scan there, so bills before that index are not checked again.
	 */
	private int indexSign = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_info);
		initView();
	}

	public void initView() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String type = bundle.getString("type");
		queryBill = (QueryBillRespVO) bundle.getSerializable("bill");
		if (queryBill != null && queryBill.getBills() != null
				&& queryBill.getBills().size() > 0) {
			// Index 0 is taken as the current bill; getAnalyzeTextObj takes index 1 as the
			// previous one.
			currentBill = queryBill.getBills().get(0);
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearlayout);
		// Java evaluates arguments left to right, so getDateDemoDataset fills yAxisMax/yAxisMin
		// before getDemoRenderer copies them; swapping the two calls would leave the axis at 0 to
		// 0.
		chart = ChartFactory.getTimeChartView(this,
				getDateDemoDataset(type), getDemoRenderer(), "MM");
		layout.addView(chart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		findViewById(R.id.bill_list_but).setOnClickListener(this);
		findViewById(R.id.back_but).setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.tv_bill_info_titile);
		TextView tvBillAnalyze = (TextView) findViewById(R.id.tv_bill_analyze);
		TextView tvBillRanking = (TextView) findViewById(R.id.tv_bill_ranking);
		ProgressBar rankingProgressBar = (ProgressBar) findViewById(R.id.ranking_progress_bar);

		// Any type other than "water" is shown as electricity.
		if (type.equals("water")) {
			tvTitle.setText(R.string.tv_bill_water_text);
			tvBillAnalyze
					.setText(getString(R.string.tv_bill_analyze_water,
							getAnalyzeTextObj(type)));
			// Ranking is only set when at least one bill exists; otherwise the progress bar and
			// text keep their layout values.
			if (queryBill != null && queryBill.getBills() != null
					&& queryBill.getBills().size() > 0) {
				if (queryBill != null) {
					rankingProgressBar.setSecondaryProgress(Integer.valueOf(queryBill
							.getWaterPosition()));
					tvBillRanking.setText(getString(
							R.string.tv_bill_ranking_1, "水",
							queryBill.getWaterPosition() + "%"));
				}
			}
		} else {
			tvTitle.setText(R.string.tv_bill_electric_text);
			tvBillAnalyze.setText(getString(
					R.string.tv_bill_analyze_electricity,
					getAnalyzeTextObj(type)));
			if (queryBill != null && queryBill.getBills() != null
					&& queryBill.getBills().size() > 0) {
				rankingProgressBar.setSecondaryProgress(Integer.valueOf(queryBill
						.getElectricityPosition()));
				tvBillRanking.setText(getString(R.string.tv_bill_ranking_1,
						"电", queryBill.getElectricityPosition() + "%"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bill_list_but) {
			if (queryBill != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("bill", queryBill);
				// The type is re-read from this activity's own intent, so the list opens with the
				// same type.
				bundle.putString("type", getIntent().getExtras().getString("type"));
				intent.putExtras(bundle);
				intent.setClass(this, BillListActivity.class);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.back_but) {
			onBackPressed();
		}
	}

	private XYMultipleSeriesRenderer getDemoRenderer() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

		renderer.setChartTitleTextSize(20);
		renderer.setAxisTitleTextSize(16);
		renderer.setAxesColor(Color.parseColor("#00000000"));
		renderer.setLabelsTextSize(20);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setLegendTextSize(15);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setXLabels(0);
		renderer.setShowLegend(false);
		renderer.setMargins(new int[] { 0, 22, 2, 4 });

		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.parseColor("#50BF4B"));
		r.setChartValuesTextSize(18);
		r.setChartValuesSpacing(1F);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillBelowLine(true);
		r.setFillBelowLineColor(Color.WHITE);
		r.setFillPoints(true);
		r.setLineWidth(3f);
		renderer.addSeriesRenderer(r);

		renderer.setMarginsColor(Color.WHITE);
		renderer.setPanEnabled(false, false);
		// These bounds were already set by getDateDemoDataset, since initView builds the dataset
		// first.
		renderer.setYAxisMax(yAxisMax);
		renderer.setYAxisMin(yAxisMin);
		renderer.setInScroll(true);
		renderer.setShowGridX(true);

		return renderer;
	}

	private XYMultipleSeriesDataset getDateDemoDataset(String type) {
		dataset = new XYMultipleSeriesDataset();
		final long now = new Date().getTime();
		Random r = new Random();
		// SERIES_NR is 1, so one series is built; with no bills it is added empty.
		for (int i = 0; i < SERIES_NR; i++) {
			series = new TimeSeries("Demo series " + (i + 1));
			if (queryBill != null && queryBill.getBills() != null
					&& queryBill.getBills().size() > 0) {
				List<ChartData> list = getChartDataList(type);
				for (ChartData chartData : list) {
					series.add(chartData.time, chartData.data);
				}
			}
			dataset.addSeries(series);
		}
		Log.i(TAG, dataset.toString());
		return dataset;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds the five format arguments for the analysis string: current usage, an exceed/under
	 * word with the gap to the previous bill, and an exceed/under word with the gap to the
	 * response's average. Without a current bill it returns zeros and "under" words. Example:
	 * current 12 tons, previous 15, average 10 gives 12, under, 3, exceed, 2.
	 */
	public Object[] getAnalyzeTextObj(String type) {
		Object[] objArray = { 0F, getString(R.string.tv_bill_analyze_under),
				0F, getString(R.string.tv_bill_analyze_under), 0F };
		if (currentBill != null) {
			BillVO lastBill = null;
			if (queryBill.getBills().size() > 1) {
				lastBill = queryBill.getBills().get(1);
			}
			if (currentBill != null) {
				if (type.equals("water")) {
					objArray[0] = currentBill.getTon();
					float ton = 0F;
					// Without a previous bill the comparison is against 0, so the gap equals the
					// current usage.
					if (lastBill != null) {
						ton = lastBill.getTon();
					}
					float recentDiffe = currentBill.getTon() - ton;
					// A zero gap falls into the else branch and shows "under" with 0.
					if ((recentDiffe) > 0) {
						objArray[1] = getString(R.string.tv_bill_analyze_exceed);
						objArray[2] = recentDiffe;
					} else {
						objArray[1] = getString(R.string.tv_bill_analyze_under);
						objArray[2] = Math.abs(recentDiffe);
					}
					float averageDiffe = currentBill.getTon()
							- queryBill.getWateravg();
					if (averageDiffe > 0) {
						objArray[3] = getString(R.string.tv_bill_analyze_exceed);
						objArray[4] = averageDiffe;
					} else {
						objArray[3] = getString(R.string.tv_bill_analyze_under);
						objArray[4] = Math.abs(averageDiffe);
					}
				} else {
					objArray[0] = currentBill.getKilowatt();
					float kilowatt = 0F;
					if (lastBill != null) {
						kilowatt = lastBill.getKilowatt();
					}
					float recentDiffe = currentBill.getKilowatt() - kilowatt;
					if ((recentDiffe) > 0) {
						objArray[1] = getString(R.string.tv_bill_analyze_exceed);
						objArray[2] = recentDiffe;
					} else {
						objArray[1] = getString(R.string.tv_bill_analyze_under);
						objArray[2] = Math.abs(recentDiffe);
					}
					float averageDiffe = currentBill.getKilowatt()
							- queryBill.getEleavg();
					if (averageDiffe > 0) {
						objArray[3] = getString(R.string.tv_bill_analyze_exceed);
						objArray[4] = averageDiffe;
					} else {
						objArray[3] = getString(R.string.tv_bill_analyze_under);
						objArray[4] = Math.abs(averageDiffe);
					}
				}
			}
		}
		return objArray;
	}

	/**
	 * Walks back twelve months from the first bill's month, one ChartData per month, so the list
	 * runs newest first; months without a matching bill get a zero point. indexSign is reset
	 * afterwards so a later call scans from the start.
	 */
	public List<ChartData> getChartDataList(String type) {
		List<ChartData> list = new ArrayList<ChartData>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(Utils.strToTimestamp(queryBill.getBills().get(0)
				.getDate()));
		for (int i = 0; i < 12; i++) {
			list.add(fillChartData(calendar, queryBill.getBills(), type));
			calendar.add(Calendar.MONTH, -1);
		}
		indexSign = 0;
		return list;
	}

	/**
	 * Finds the bill whose year and month equal the calendar's, scanning from indexSign, and
	 * widens the Y bounds with its value.
	 */
	public ChartData fillChartData(Calendar calendar, List<BillVO> list,
			String type) {
		String date = calendar.getTime().toLocaleString();
		ChartData chartData = null;
		Calendar billCalendar = Calendar.getInstance();
		if (list != null && list.size() > 0) {
			// resume the search where the previous month left off
			for (int i = indexSign; i < list.size(); i++) {
				BillVO bill = list.get(i);
				billCalendar.setTime(Utils.strToTimestamp(bill.getDate()));
				if (billCalendar.get(Calendar.YEAR) == calendar
						.get(Calendar.YEAR)
						&& billCalendar.get(Calendar.MONTH) == calendar
								.get(Calendar.MONTH)) {
					// Holds the matched position so the next month's search starts here rather than
					// at index 0.
					indexSign = i;
					if (type.equals("water")) {
						chartData = new ChartData(new Timestamp(
								billCalendar.getTimeInMillis()), bill.getWater());
						// Only a value above the current max or below the current min moves a
						// bound; since min starts at 0, only negative values lower it.
						if (bill.getWater() > yAxisMax) {
							yAxisMax = bill.getWater();
						} else if (bill.getWater() < yAxisMin) {
							yAxisMin = bill.getWater();
						}
						break;
					} else {
						chartData = new ChartData(new Timestamp(
								billCalendar.getTimeInMillis()),
								bill.getElectricity());
						if (bill.getElectricity() > yAxisMax) {
							yAxisMax = bill.getElectricity();
						} else if (bill.getElectricity() < yAxisMin) {
							yAxisMin = bill.getElectricity();
						}
						break;
					}
				}
			}
		}
		// No bill for this month: plot 0 at the calendar's time, so the chart still gets a point
		// for every month.
		if (chartData == null) {
			chartData = new ChartData(
					new Timestamp(calendar.getTimeInMillis()), 0F);
		}
		return chartData;
	}

	/**
	 * One chart point: the X time and Y value added to the TimeSeries.
	 */
	class ChartData {
		public Timestamp time;
		public float data;

		public ChartData(Timestamp time, float data) {
			this.time = time;
			this.data = data;
		}
	}
}
