/*
 * Binds InformMessagesVO notices into inform_list_item rows showing time, title, content, an
 * optional picture and, for one inform type, an unread mark. informType is fixed at construction
 * and decides whether the unread mark can ever appear, while the list is replaced whole through
 * update. Tapping a row opens InformInfoActivity with the notice and its type, then marks the
 * notice read on the in-memory object and hides the mark, so the row stays read when it is
 * redrawn.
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
import hk.taldazo.vanke.network.vo.InformMessagesVO;
import hk.taldazo.vanke.ui.InformInfoActivity;
import hk.taldazo.vanke.util.ImageLoaderUtils;
import hk.taldazo.vanke.util.Utils;

import java.sql.Timestamp;
import java.util.List;

public class InformListAdapter extends BaseAdapter {
	/**
	 * Only the value 1 lets unread marks show; the value is also handed to InformInfoActivity on
	 * click.
	 */
	int informType = 0;
	Context context;
	List<InformMessagesVO> dataList;
	VankeClubApplication app;

	public InformListAdapter(VankeClubApplication app, Context context,
			List<InformMessagesVO> dataList, int informType) {
		this.context = context;
		this.dataList = dataList;
		this.informType = informType;
		this.app = app;
	}

	public void update(List<InformMessagesVO> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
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
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.inform_list_item, null);
			holder.tvInformDate = (TextView) convertView
					.findViewById(R.id.tv_inform_time);
			holder.tvInformContent = (TextView) convertView
					.findViewById(R.id.tv_inform_content);
			holder.tvInformTitle = (TextView) convertView
					.findViewById(R.id.tv_inform_title);
			holder.imgInform = (ImageView) convertView
					.findViewById(R.id.img_inform);
			holder.img_unread = (ImageView) convertView
					.findViewById(R.id.img_unread);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		final InformMessagesVO inform = dataList.get(position);
		// getCreateTime is taken as milliseconds since the epoch, the unit the Timestamp
		// constructor expects.
		holder.tvInformDate.setText(Utils.timestampToStr(new Timestamp(inform.getCreateTime())));
		holder.tvInformTitle.setText(inform.getTitle());
		holder.tvInformContent.setText(inform.getContent());
		// A picture shows only when the URL is non-null, non-empty and not the literal text
		// "null"; otherwise the image view is removed from the layout so the text takes its space.
		if (inform.getPic_url() != null && !inform.getPic_url().equals("null")
				&& !inform.getPic_url().equals("")) {
			holder.imgInform.setVisibility(View.VISIBLE);
			ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, inform.getPic_url(),
					holder.imgInform, R.drawable.inform_default_img);
		} else {
			holder.imgInform.setVisibility(View.GONE);
		}
		// Status 0 means unread; any other status, or any type other than 1, hides the mark, which
		// also resets a recycled row.
		if (this.informType == 1 && inform.getStatus()==0) {
			holder.img_unread.setVisibility(View.VISIBLE);
		} else {
			holder.img_unread.setVisibility(View.GONE);
		}

		// The listener is replaced on each bind, so this captured holder always belongs to the row
		// currently showing this notice.
		final ViewHolder clickHolder = holder;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InformInfoActivity.class);
				intent.putExtra("inform", inform);
				intent.putExtra("informType", informType);
				context.startActivity(intent);
				clickHolder.img_unread.setVisibility(View.GONE);
				// Setting status 1 on the list's own object makes later binds of this position
				// skip the unread mark without reloading the list.
				inform.setStatus(1);
			}

		});
		return convertView;
	}

	class ViewHolder {
		String imgUrl;
		TextView tvInformDate;
		TextView tvInformTitle;
		TextView tvInformContent;
		ImageView imgInform;
		ImageView img_unread;
	}

}
