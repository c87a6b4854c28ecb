/*
 * Binds repair orders to ListView rows. Each row shows the order number, building/house, status
 * text, content with emoticons, requester name, creation time, an unread-reply marker and up to
 * three image thumbnails. getView reuses rows through a ViewHolder, hides the optional parts, then
 * shows what the current order needs. The send-back and accept buttons share one listener class
 * that picks a confirmation dialog by the clicked view's id, while the revocation button is handed
 * to RepairUtils with the order. Tapping a thumbnail opens the image viewer through displayImage;
 * tapping the rest of the row opens the order's detail screen.
 */
package hk.taldazo.vanke.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.VankeClubApplication;
import hk.taldazo.vanke.network.vo.PostAccessoryVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderVO;
import hk.taldazo.vanke.ui.ImageSelectActivity;
import hk.taldazo.vanke.ui.RepairOrderInfoActivity;
import hk.taldazo.vanke.util.ExpressionUtil;
import hk.taldazo.vanke.util.ImageLoaderUtils;
import hk.taldazo.vanke.util.RepairUtils;
import hk.taldazo.vanke.util.StringUtil;
import hk.taldazo.vanke.util.Utils;
import hk.taldazo.vanke.view.AffirmDialog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class RepairOrderListAdapter extends BaseAdapter {
	Context context;
	List<RepairOrderVO> dataList ;
	VankeClubApplication app;
	
	/**
	 * Takes the context before the application object, the reverse of PostListAdapter's argument
	 * order, so callers must not swap them.
	 */
	public RepairOrderListAdapter(Context context, VankeClubApplication app, List<RepairOrderVO> dataList){
		this.context = context;
		this.app = app;
		this.dataList = dataList;
	}
	
	/**
	 * Keeps the caller's list itself, not a copy. A null list yields zero rows because getCount
	 * guards it.
	 */
	public void update(List<RepairOrderVO> dataList) {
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
		// Inflation and all findViewById lookups happen only for a new row. A recycled row gets
		// its cached views back from the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.repair_order_list_item, null);
			holder.tv_repair_no = (TextView) convertView.findViewById(R.id.tv_repair_no);
			holder.tv_house_number = (TextView) convertView.findViewById(R.id.tv_house_number);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.img_thumbnail_1 = (ImageView) convertView.findViewById(R.id.img_thumbnail_1);
			holder.img_thumbnail_2 = (ImageView) convertView.findViewById(R.id.img_thumbnail_2);
			holder.img_thumbnail_3 = (ImageView) convertView.findViewById(R.id.img_thumbnail_3);
			
			holder.bt_send_back = (Button) convertView.findViewById(R.id.bt_send_back);
			holder.bt_accept = (Button) convertView.findViewById(R.id.bt_accept);
			holder.bt_revocation = (Button) convertView.findViewById(R.id.bt_revocation);
			
			holder.postnote_unread = (ImageView) convertView.findViewById(R.id.msg_postnote_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final RepairOrderVO repairOrderVO = dataList.get(position);
		holder.tv_repair_no.setText(repairOrderVO.getRepair_no());
		// Joins building and house number with a slash; for example, building 3 and house 1202
		// give "3/1202".
		holder.tv_house_number.setText(new StringBuilder(String.valueOf(repairOrderVO.getBuilding())).append("/")
																	.append(repairOrderVO.getHouse_number()).toString());
		// The raw status value is turned into display text by StringUtil rather than shown
		// directly.
		holder.tv_status.setText(StringUtil.getRepairStatusText(repairOrderVO.getStatus()));
		SpannableString spannableString = ExpressionUtil.getExpressionString(context, repairOrderVO.getContent());
		holder.tv_content.setText(spannableString);
		holder.tv_name.setText(repairOrderVO.getName());
		holder.tv_time.setText(Utils.timestampToStr(new Timestamp(repairOrderVO.getCreatetime()), "yyyy-MM-dd HH:mm"));
		
		// Thumbnails and the unread marker are hidden first so a recycled row does not keep them
		// from the order it showed before.
		holder.img_thumbnail_1.setVisibility(View.GONE);
		holder.img_thumbnail_2.setVisibility(View.GONE);
		holder.img_thumbnail_3.setVisibility(View.GONE);
		holder.postnote_unread.setVisibility(View.GONE);
		
		// A new listener is built on every bind so it holds this row's order. The listener tells
		// the two buttons apart by view id, so one class serves both.
		holder.bt_send_back.setOnClickListener(new RepairOrderItemOnClickListener(repairOrderVO));
		holder.bt_accept.setOnClickListener(new RepairOrderItemOnClickListener(repairOrderVO));
		// The revocation button does not get the local listener; its setup for this order,
		// including the application object, is left to RepairUtils.
		RepairUtils.repairOrderButtonHandler(context, app, repairOrderVO, holder.bt_revocation, null);
		
		int unreadReplyNum = repairOrderVO.getNewReplyCount();
		if(unreadReplyNum > 0){
			holder.postnote_unread.setVisibility(View.VISIBLE);
		}
		
		// The attachment handling matches the post list: all URLs are gathered into two lists kept
		// in step, and only the first three get thumbnails. With four attachments, tapping the
		// third thumbnail opens the viewer at position 2 over all four images.
		final int size = repairOrderVO.getFile() != null ? repairOrderVO.getFile().size() : 0;
		final List<PostAccessoryVO> allImageUrl = repairOrderVO.getFile();
		if (allImageUrl != null && size>0) {
			
			final ArrayList<String> fileurllist = new ArrayList<String>();
			final ArrayList<String> originalfileurllist = new ArrayList<String>();
			for(PostAccessoryVO accessory: allImageUrl){
				fileurllist.add(accessory.getFile_url());
				originalfileurllist.add(accessory.getOriginalfile_url());
			}
			if(size > 0) {
				holder.img_thumbnail_1.setVisibility(View.VISIBLE);
				PostAccessoryVO postAccessory = allImageUrl.get(0);
				ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, postAccessory.getFile_url(), 
						holder.img_thumbnail_1, R.drawable.post_image_default);
				holder.img_thumbnail_1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						displayImage(0, fileurllist, originalfileurllist);
					}
				});
			}
			
			if(size > 1) {
				holder.img_thumbnail_2.setVisibility(View.VISIBLE);
				PostAccessoryVO postAccessory = allImageUrl.get(1);
				ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, postAccessory.getFile_url(), 
						holder.img_thumbnail_2, R.drawable.post_image_default);
				holder.img_thumbnail_2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						displayImage(1, fileurllist, originalfileurllist);
					}
				});
			}
			if(size > 2) {
				holder.img_thumbnail_3.setVisibility(View.VISIBLE);
				PostAccessoryVO postAccessory = allImageUrl.get(2);
				ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, postAccessory.getFile_url(), 
						holder.img_thumbnail_3, R.drawable.post_image_default);
				holder.img_thumbnail_3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						displayImage(2, fileurllist, originalfileurllist);
					}
				});
			}
		}
		
		// The whole order object travels to the detail screen under the "RepairOrderVO" extra key.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RepairOrderInfoActivity.class);
				intent.putExtra("RepairOrderVO", repairOrderVO);
				context.startActivity(intent);
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * Starts the image viewer at the tapped index with the thumbnail and original URL lists, which
	 * share one order.
	 */
	public void displayImage(int position, ArrayList<String> fileurllist, ArrayList<String> originalfileurllist){
		Intent intent = new Intent(context, ImageSelectActivity.class);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("file_url", fileurllist);
		intent.putStringArrayListExtra("originalfile_url", originalfileurllist);
		context.startActivity(intent);
	}
	
	class ViewHolder {
		ImageView postnote_unread;
		TextView	tv_repair_no;
		TextView tv_house_number;
		TextView tv_status;
		TextView tv_content;
		TextView tv_name;
		TextView tv_time;
		Button bt_send_back;
		Button bt_accept;
		Button bt_revocation;
		ImageView img_thumbnail_1;
		ImageView img_thumbnail_2;
		ImageView img_thumbnail_3;
	}
	
	/**
	 * Holds the order it was built for and branches on the clicked view's id, so only views whose
	 * ids match a case produce a dialog. The send-back dialog adds a note that the order goes back
	 * to the system for customer service to dispatch by hand. The accept dialog asks only for
	 * confirmation.
	 */
	class RepairOrderItemOnClickListener implements View.OnClickListener{
		RepairOrderVO repairOrderVO;
		
		public RepairOrderItemOnClickListener(RepairOrderVO repairOrderVO){
			this.repairOrderVO = repairOrderVO;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			AffirmDialog affirmDialog;
			switch (id) {
			case R.id.bt_send_back: // 确认退回该报修单
				affirmDialog = new AffirmDialog(context, "确认退回该报修单?", "(报修单将退回给系统,由客服人员手动派单)", null, null);
				affirmDialog.show();
				break;
				
			case R.id.bt_accept: //确认受理该报修单
				affirmDialog = new AffirmDialog(context, "确认受理该报修单?", null, null, null);
				affirmDialog.show();
				break;

			case R.id.bt_revocation: // 确认撤销该报修单
				
				break;

			default:
				break;
			}
			
		}
		
	}

}
