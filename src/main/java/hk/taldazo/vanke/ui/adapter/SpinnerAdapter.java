/*
 * Adapts a list of SpinnerItemDataPO to plain TextView rows that show each label, with the item's
 * data stored in the ViewHolder kept as the row's tag; replacing the list or changing the text
 * size redraws all rows.
 */
package hk.taldazo.vanke.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.taldazo.vanke.db.po.SpinnerItemDataPO;

import java.util.List;

/**
 * 下拉选择框的Adapter: 显示各项的label, 选中项的数据在ViewHolder.itemData
 */
public class SpinnerAdapter extends BaseAdapter {
	Context context;
	List<SpinnerItemDataPO> dataList;
	/**
	 * In sp, and applied on every bind, so recycled rows pick up a change.
	 */
	int textSize = 14;

	public SpinnerAdapter(Context context, List<SpinnerItemDataPO> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	/**
	 * The list is held by reference; null is allowed and shows no rows.
	 */
	public void updateAdapter(List<SpinnerItemDataPO> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	/** 文字大小(sp) */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not handle a null list.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			holder.labelTV = new TextView(context);
			// 8dp converted to pixels, e.g. 16px at density 2.
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			holder.labelTV.setPadding(pad, pad, pad, pad);
			convertView = holder.labelTV;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SpinnerItemDataPO item = dataList.get(position);
		holder.labelTV.setTextSize(textSize);
		holder.labelTV.setText(item.getLabel());
		// Set again on every bind, so a recycled row always carries the data of the item it
		// currently shows.
		holder.itemData = item.getItemData();
		return convertView;
	}

	public final class ViewHolder {
		public TextView labelTV;
		public Object itemData;
	}
}
