/*
 * Binds store records to list rows that show the name, introduction, address and icon. A tap on a
 * row opens StoreInfoActivity and passes it the whole StoreVO. update swaps in a new list and
 * redraws, and getCount treats a null list as empty. Rows are recycled through a ViewHolder kept
 * in the view's tag, and each bind sets all fields and a fresh click listener.
 */
package hk.taldazo.vanke.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.VankeClubApplication;
import hk.taldazo.vanke.network.vo.StoreVO;
import hk.taldazo.vanke.ui.StoreInfoActivity;
import hk.taldazo.vanke.util.ImageLoaderUtils;

import java.util.List;

/**
 * 商场店铺列表Adapter 
 */
public class StoreListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference; a null list shows as zero rows.
	 */
	List<StoreVO> dataList;
	VankeClubApplication app;
	
	public StoreListAdapter(VankeClubApplication app, Context context, List<StoreVO> dataList) {
		this.context = context;
		this.dataList = dataList;
		this.app = app;
	}

	/**
	 * Replaces the list wholesale; the visible rows are rebuilt through getView.
	 */
	public void update(List<StoreVO> dataList) {
		this.dataList = dataList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		// Layout inflation and view lookups happen only once per row view; later binds reuse the
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = (View) LayoutInflater.from(context).inflate(
					R.layout.store_list_item, null);
			holder.tvStoreName = (TextView) convertView
					.findViewById(R.id.tv_store_name);
			holder.tvStoreIntroduction = (TextView) convertView
					.findViewById(R.id.tv_store_introduction);
			holder.tvStoreAddress = (TextView) convertView
					.findViewById(R.id.tv_store_address);
			holder.imgHeadPortrait = (ImageView) convertView
					.findViewById(R.id.img_head_portrait);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener can capture the store at this position.
		final StoreVO store = dataList.get(position);
		holder.tvStoreName.setText(store.getName());
		holder.tvStoreIntroduction.setText(store.getIntroduction());
		holder.tvStoreAddress.setText(store.getAddress());
		// A null or empty icon gets the bundled head_portrait; this also clears any icon left from
		// a recycled row.
		if (store.getIcon() == null || store.getIcon().equals("")) {
			holder.imgHeadPortrait.setImageResource(R.drawable.head_portrait);
		} else {
			// WEB makes the loader treat the icon as a remote URL, with head_portrait shown until
			// it loads.
			ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, store.getIcon(), holder.imgHeadPortrait, R.drawable.head_portrait);
		}
		// The listener sits on the whole row, and each bind replaces it, so a recycled row opens
		// its current store.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StoreInfoActivity.class);
				intent.putExtra("storeVO", store);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvStoreName;
		TextView tvStoreIntroduction;
		TextView tvStoreAddress;
		ImageView imgHeadPortrait;
	}
}
