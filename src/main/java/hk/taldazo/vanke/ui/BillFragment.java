/*
 * Shows the first bill of the current house and opens detail screens for water or electricity
 * charges. refreshView loads only when app.checkHouse passes. loadBill either fetches on a
 * background executor into queryBillResp or reuses the held response, then posts message 1 so the
 * handler hides the progress bar and fills the views on its own thread. The fetch time is kept per
 * account in SystemSP.
 */
package hk.taldazo.vanke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.BillVO;
import hk.taldazo.vanke.network.vo.QueryBillRespVO;

public class BillFragment extends BaseFragment implements View.OnClickListener {

	View view;
	ProgressBar loadBillBar;
	TextView tvWater, tvElectricity, tvManagement, tvBillMsg,tvBillTotal,tvHouseName;
	QueryBillRespVO queryBillResp;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so view
	 * updates run there rather than on the executor thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loadBillBar.setVisibility(View.GONE);
				if (queryBillResp != null) {
					// An empty or null bill list zeroes the amounts and clears the message; a null
					// response leaves the views unchanged apart from the hidden bar.
					if (queryBillResp.getBills() != null && queryBillResp.getBills().size() > 0) {
						BillVO bill = queryBillResp.getBills().get(0);
						tvWater.setText(String.valueOf(bill.getWater()));
						tvElectricity.setText(String.valueOf(bill.getElectricity()));
						tvManagement.setText(String.valueOf(bill.getManagement()));
						if (bill.isPayed()) {
							tvBillMsg.setText(getString(R.string.tv_bill_msg_fulfill,bill.getBillMonth()));
						} else {
							tvBillMsg.setText(getString(R.string.tv_bill_msg_tardy,bill.getBillMonth()));
						}
						// The total is the sum of the three charges, for example 30 + 50 + 20
						// gives 100.
						tvBillTotal.setText(String.valueOf(bill.getWater()+bill.getElectricity()+bill.getManagement()));
					} else {
						tvWater.setText("0");
						tvElectricity.setText("0");
						tvBillMsg.setText("");
						tvManagement.setText("0");
						tvBillTotal.setText("0");
					}
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_bill, null);
		loadBillBar = (ProgressBar) view.findViewById(R.id.load_bill_bar);
		tvWater = (TextView) view.findViewById(R.id.tv_water);
		tvElectricity = (TextView) view.findViewById(R.id.tv_electricity);
		tvManagement = (TextView) view.findViewById(R.id.tv_management);
		tvBillMsg = (TextView) view.findViewById(R.id.tv_bill_msg);
		tvBillTotal = (TextView) view.findViewById(R.id.tv_bill_total);
		tvHouseName = (TextView) view.findViewById(R.id.tv_house_name);
		view.findViewById(R.id.bill_layout).setOnClickListener(this);
		view.findViewById(R.id.layout_water).setOnClickListener(this);
		view.findViewById(R.id.layout_electricity).setOnClickListener(this);
		view.findViewById(R.id.open_menu_but).setOnClickListener(this);
		view.findViewById(R.id.back_but).setOnClickListener(this);
		refreshView("", null);
		return view;
	}
	
	@Override
	void refreshView(String origin, Object data) {
		if (app.checkHouse(getActivity())) loadBill();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_water) {
			Intent intent = new Intent();
			Bundle data = new Bundle();
			// Passes the whole response, which is null if no load has completed, plus a type
			// string; the electricity branch sends "electric" instead of "water".
			data.putSerializable("bill", queryBillResp);
			data.putString("type", "water");
			intent.putExtras(data);
			intent.setClass(getActivity(), BillInfoActivity.class);
			getActivity().startActivity(intent);
		} else if (v.getId() == R.id.layout_electricity) {
			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putSerializable("bill", queryBillResp);
			data.putString("type", "electric");
			intent.putExtras(data);
			intent.setClass(getActivity(), BillInfoActivity.class);
			getActivity().startActivity(intent);
		} else if (v.getId() == R.id.open_menu_but) {
			((HomeActivity)getActivity()).showMenu();
		} else if (v.getId() == R.id.back_but) {
			getActivity().onBackPressed();
		}
	}
	
	
	public void loadBill() {
		loadBillBar.setVisibility(View.VISIBLE);
		// The value is zero when no time is stored for the current account, which forces a fetch.
		long updateTime = app.systemSP.getUpdateBillTime(0L);
		// reload when the cached bill is older than one day or missing
		if ((System.currentTimeMillis() - updateTime) > (1000 * 60 * 60 * 24) || updateTime == 0L || queryBillResp == null
				|| queryBillResp.getBills() == null) {
			// Refetches when more than 86,400,000 ms have passed (for example, 25 hours) or
			// nothing is held in memory; queryBillResp lives only in this fragment instance, so a
			// new instance always fetches.
			app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
				@Override
				public void run() {
					try {
						queryBillResp = netService.queryBill();
						if (queryBillResp != null && queryBillResp.resultStatus() && queryBillResp.getBills() != null
								&& queryBillResp.getBills().size() > 0) {
							// The time is saved only for a successful non-empty result, so a
							// failed or empty result does not restart the one-day window.
							app.systemSP.setUpdataBillTime(System.currentTimeMillis());
						}
						// The message is sent even for a null or failed response, so the handler
						// still hides the progress bar.
						handler.sendEmptyMessage(1);
					} catch (Exception e) {

					}
				}
			});
		} else {
			if(queryBillResp!=null){
				handler.sendEmptyMessage(1);
			}
		}
	}

}
