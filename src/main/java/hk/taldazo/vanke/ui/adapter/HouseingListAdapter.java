/*
 * Binds a list of TradeHouseVO records into ListView rows, one inflated houseing_list_item per
 * record, and opens HouseInfoActivity with the record when a row is tapped. The list is held by
 * reference and replaced whole through update, which tells the ListView to redraw. getCount reads
 * the list's size and getView indexes into it by position. Row views are reused through a
 * ViewHolder kept in each view's tag, so every text, visibility and click listener is set again on
 * each bind rather than left over from an earlier record.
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
import hk.taldazo.vanke.network.vo.ImgFileVO;
import hk.taldazo.vanke.network.vo.TradeHouseVO;
import hk.taldazo.vanke.ui.HouseInfoActivity;
import hk.taldazo.vanke.util.ImageLoaderUtils;

import java.util.List;

public class HouseingListAdapter extends BaseAdapter {
	Context context;
	List<TradeHouseVO> dataList;
	VankeClubApplication app;

	public HouseingListAdapter(VankeClubApplication app, Context context,
			List<TradeHouseVO> dataList) {
		this.context = context;
		this.dataList = dataList;
		this.app = app;
	}

	/**
	 * Stores the caller's list reference rather than copying its entries, then asks the ListView
	 * to redraw.
	 */
	public void update(List<TradeHouseVO> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the ListView draws no rows until update supplies data.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh view pays for inflation and findViewById lookups; a recycled view brings
		// back its holder from the tag set below.
		if (convertView == null) {

			holder = new ViewHolder();
			// With a null parent the item root's layout_* attributes are not applied against the
			// ListView.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.houseing_list_item, null);
			holder.img_house_cover = (ImageView) convertView
					.findViewById(R.id.img_house_cover);
			holder.tv_house_title = (TextView) convertView
					.findViewById(R.id.tv_house_title);
			holder.tv_house_model = (TextView) convertView
					.findViewById(R.id.tv_house_model);
			holder.tv_house_area = (TextView) convertView
					.findViewById(R.id.tv_house_area);
			holder.tv_house_price = (TextView) convertView
					.findViewById(R.id.tv_house_price);
			holder.tv_house_label_1 = (TextView) convertView
					.findViewById(R.id.tv_house_label_1);
			holder.tv_house_label_2 = (TextView) convertView
					.findViewById(R.id.tv_house_label_2);
			holder.tv_house_label_3 = (TextView) convertView
					.findViewById(R.id.tv_house_label_3);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		final TradeHouseVO house = dataList.get(position);
		holder.tv_house_title.setText(house.getTitle());
		holder.tv_house_model.setText(house.getHouseModel());
		holder.tv_house_area.setText(house.getStrArea());
		// Rent is the default wording; sell_type 0 switches to a sale price, e.g. price 350 shows
		// 350元/月 normally but 350万 when sell_type is 0.
		String price = house.getPrice() +"元/月";
		if(house.getSell_type() == 0){
			price = house.getPrice()+"万";
		}
		holder.tv_house_price.setText(price);
		// All three labels are hidden first because a recycled row may still show labels from a
		// record that had more; then one view is shown per label, up to three, so a record with
		// five labels shows only the first three.
		holder.tv_house_label_1.setVisibility(View.GONE);
		holder.tv_house_label_2.setVisibility(View.GONE);
		holder.tv_house_label_3.setVisibility(View.GONE);
		if(house.getLabel()!=null && house.getLabel().size()>0){
			if(house.getLabel().size()>0){
				holder.tv_house_label_1.setVisibility(View.VISIBLE);
				holder.tv_house_label_1.setText(house.getLabel().get(0));
			}
			if(house.getLabel().size()>1){
				holder.tv_house_label_2.setVisibility(View.VISIBLE);
				holder.tv_house_label_2.setText(house.getLabel().get(1));
			}
			if(house.getLabel().size()>2){
				holder.tv_house_label_3.setVisibility(View.VISIBLE);
				holder.tv_house_label_3.setText(house.getLabel().get(2));
			}
		}
		// Only the first image serves as the cover; with no images the default drawable is set
		// directly, which also replaces a cover left on a recycled view.
		if (house.getImgs() != null && house.getImgs().size() > 0) {
			ImgFileVO imgFile = house.getImgs().get(0);
			ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, imgFile.getImg_url(),
					holder.img_house_cover, R.drawable.house_list_default_img);
		}else{
			holder.img_house_cover.setImageResource(R.drawable.house_list_default_img);			
		}
		// A new listener is set on every bind, so a reused view opens the record now bound to it,
		// captured through the final house variable.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HouseInfoActivity.class);
				// Passing the record as an extra requires TradeHouseVO to be Serializable or
				// Parcelable.
				intent.putExtra("house", house);
				context.startActivity(intent);
			}

		});
		return convertView;
	}

	class ViewHolder {
		ImageView img_house_cover; // 房间封面
		TextView tv_house_title; // 房间标题
		TextView tv_house_model; // 房间模式
		TextView tv_house_area; // 房间面积
		TextView tv_house_price; // 房间价格
		TextView tv_house_label_1; // 房间标签
		TextView tv_house_label_2; // 房间标签
		TextView tv_house_label_3; // 房间标签
	}

}
