/*
 * Adapts a list of BillVO records to rows of bill_list_item, filling six text views per row: the
 * month label, the total, and the kilowatt, electricity, ton and water figures. Rows are recycled
 * with a ViewHolder cached in each view's tag.
 */
package hk.taldazo.vanke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.BillVO;

import java.util.List;

/**
 * 
 * class name：BillListAdapter
 * class description：账单列表数据适配器
 * 
 */
public class BillListAdapter extends BaseAdapter {

	Context context;
	List<BillVO> dataList;

	public BillListAdapter(Context context, List<BillVO> dataList) {
		this.context = context;
		// Holds the caller's list itself; there is no update method, so later changes show only
		// after notifyDataSetChanged.
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated and its views are looked up once; recycled rows reuse the holder
		// from their tag and skip findViewById.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.bill_list_item, null);

			holder.tvBillDate = (TextView) convertView
					.findViewById(R.id.tv_bill_date);
			holder.tvBillTotal = (TextView) convertView
					.findViewById(R.id.tv_bill_total);
			
			holder.tvBillKilowatt = (TextView) convertView
					.findViewById(R.id.tv_bill_kilowatt);
			holder.tvBillElectricity = (TextView) convertView
					.findViewById(R.id.tv_bill_electricity);
			
			holder.tvBillTon = (TextView) convertView
					.findViewById(R.id.tv_bill_ton);
			holder.tvBillWater = (TextView) convertView
					.findViewById(R.id.tv_bill_water);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		BillVO bill = dataList.get(position);

		holder.tvBillDate.setText(bill.getBillStrMonth());
		// String.valueOf turns the numbers into text; an int passed straight to setText would be
		// read as a string resource id.
		holder.tvBillTotal.setText(String.valueOf(bill.getTotal()));
		holder.tvBillKilowatt.setText(String.valueOf(bill.getKilowatt()));
		holder.tvBillElectricity.setText(String.valueOf(bill.getElectricity()));
		holder.tvBillTon.setText(String.valueOf(bill.getTon()));
		holder.tvBillWater.setText(String.valueOf(bill.getWater()));
		
		

		return convertView;
	}

	/**
	 * Caches the six text views of one row so getView can refill them when the row is reused.
	 */
	class ViewHolder {
		TextView tvBillDate;
		TextView tvBillTotal;
		TextView tvBillKilowatt;
		TextView tvBillElectricity;
		TextView tvBillTon;
		TextView tvBillWater;
	}

}
