/*
 * Shows the replies on a repair order as ListView rows: the replier's name, the supplementary text
 * with emoticons, the reply time and an avatar. update swaps the backing list and getView fills
 * reused rows through a ViewHolder; these rows set no click handling.
 */
package hk.taldazo.vanke.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.repair.RepairOrderReplyVO;
import hk.taldazo.vanke.util.ExpressionUtil;
import hk.taldazo.vanke.util.ImageLoaderUtils;
import hk.taldazo.vanke.util.Utils;

import java.sql.Timestamp;
import java.util.List;

public class RepairOrderReplysAdapter extends BaseAdapter {
	Context context;
	List<RepairOrderReplyVO> dataList ;
	
	public RepairOrderReplysAdapter(Context context, List<RepairOrderReplyVO> dataList){
		this.context = context;
		this.dataList = dataList;
	}
	
	/**
	 * Stores the given list reference and redraws. A null list shows nothing because getCount
	 * returns 0.
	 */
	public void update(List<RepairOrderReplyVO> dataList){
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
		ViewHolder holder = null;
		// The layout is inflated and its views looked up only when no recycled row is passed in.
		// Otherwise the cached holder comes back from the tag.
		if(null == convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.reply_list_item, null);
			
			holder.tv_reply_user_name = (TextView) convertView.findViewById(R.id.tv_reply_user_name);
			holder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
			holder.tv_reply_time = (TextView) convertView.findViewById(R.id.tv_reply_time);
			holder.img_head_portrait = (ImageView) convertView.findViewById(R.id.img_head_portrait);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RepairOrderReplyVO reply = dataList.get(position);
		Log.v("TAG", "RepairOrderReplyVO: " + reply);
		holder.tv_reply_user_name.setText(reply.getName());
		SpannableString spannableString = ExpressionUtil.getExpressionString(context, reply.getSupplement_content());
		holder.tv_reply_content.setText(spannableString);
		// Timestamp reads the reply time as epoch milliseconds before it is formatted to the
		// minute.
		holder.tv_reply_time.setText(Utils.timestampToStr(new Timestamp(reply.getReply_time()), "yyyy-MM-dd HH:mm"));
		
		// The avatar is loaded only when the icon is non-null and is neither the text "null" nor
		// empty; otherwise the default contact icon is set directly. That else branch also matters
		// for recycled rows, which would otherwise keep the previous reply's avatar.
		if(reply.getIcon() != null && !reply.getIcon().equals("null") && !reply.getIcon().equals("")){
			ImageLoaderUtils.displayImage(reply.getIcon(), holder.img_head_portrait, R.drawable.user_contact_icon);
		}else{
			holder.img_head_portrait.setImageResource(R.drawable.user_contact_icon);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_reply_user_name;
		TextView tv_reply_content;
		TextView tv_reply_time;
		ImageView img_head_portrait;
	}

}
