/*
 * Lists the bills from the response passed in the "bill" extra using BillListAdapter, and closes
 * on the back button.
 */
package hk.taldazo.vanke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.QueryBillRespVO;
import hk.taldazo.vanke.ui.adapter.BillListAdapter;

public class BillListActivity extends SlideBackActivity implements
		View.OnClickListener {
	QueryBillRespVO queryBill;
	ListView billList;
	BillListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_list);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String type = bundle.getString("type");
		queryBill = (QueryBillRespVO) bundle.getSerializable("bill");
		billList = (ListView) findViewById(R.id.bill_list_view);
		findViewById(R.id.back_but).setOnClickListener(this);
		// The adapter is set only for a non-empty bill list, so a missing or empty response leaves
		// the list view without an adapter.
		if (queryBill != null && queryBill.getBills() != null
				&& queryBill.getBills().size() > 0) {
			adapter = new BillListAdapter(this, queryBill.getBills());
			billList.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_but) {
			onBackPressed();
		}
	}

}
