/*
 * Binds a list of reply records to list rows, one row per reply, showing the nickname, the content
 * with expressions turned into spans, a formatted time and an avatar. update swaps in a new list
 * and redraws, and getCount treats a null list as empty. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag. It then rebinds every field and both click listeners, so a
 * reused row shows only its current reply. Tapping the avatar or the name opens OthersInfoActivity
 * for the replier's account.
 */
package hk.taldazo.vanke.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.ReplyVO;
import hk.taldazo.vanke.ui.OthersInfoActivity;
import hk.taldazo.vanke.util.ExpressionUtil;
import hk.taldazo.vanke.util.ImageLoaderUtils;
import hk.taldazo.vanke.util.Utils;

import java.sql.Timestamp;
import java.util.List;

/**
 * 某一贴所有回复列表Adapter
 */
public class ReplysListAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held by reference, not copied; only update replaces it, and null shows as zero rows.
	 */
	List<ReplyVO> dataList;

	public ReplysListAdapter(Context context, List<ReplyVO> dataList) {
		this.context = context;
		this.dataList = dataList;
	}
	
	/**
	 * Replaces the whole list rather than merging into it; notifyDataSetChanged makes the list ask
	 * getCount and getView again.
	 */
	public void update(List<ReplyVO> dataList) {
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
		// Only a brand-new row is inflated and searched with findViewById; recycled rows already
		// carry their holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = (View) LayoutInflater.from(context).inflate(
					R.layout.reply_list_item, null);
			holder.tv_reply_user_name = (TextView) convertView
					.findViewById(R.id.tv_reply_user_name);
			holder.tv_reply_content = (TextView) convertView
					.findViewById(R.id.tv_reply_content);
			holder.tv_reply_time = (TextView) convertView
					.findViewById(R.id.tv_reply_time);
			holder.img_head_portrait = (ImageView) convertView
					.findViewById(R.id.img_head_portrait);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the listeners below can capture it; new listeners are made on every bind, so a
		// recycled row opens the account of its current reply.
		final ReplyVO reply = dataList.get(position);
		Log.v("TAG", "replyVO: " + reply);
		holder.tv_reply_user_name.setText(reply.getNick_name());
		SpannableString spannableString = ExpressionUtil.getExpressionString(
				context, reply.getReply_content());
		holder.tv_reply_content.setText(spannableString);
		// The reply time is read as epoch milliseconds and shown as year-month-day hour:minute.
		holder.tv_reply_time.setText(Utils.timestampToStr(new Timestamp(reply
				.getReply_time()), "yyyy-MM-dd HH:mm"));
		// The text "null" counts as no icon, the same as null or empty, and gets the bundled
		// default picture.
		if (reply.getUsericon() == null || reply.getUsericon().equals("null")
				|| reply.getUsericon().equals("")) {
			holder.img_head_portrait.setImageResource(R.drawable.user_contact_icon);
		} else {
			// The default picture is also passed so a recycled row does not keep the previous
			// reply's avatar while this one loads.
			ImageLoaderUtils.displayImage(reply.getUsericon(), holder.img_head_portrait, R.drawable.user_contact_icon);
		}
		holder.img_head_portrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, OthersInfoActivity.class);
				intent.putExtra("account", reply.getReplier());
				context.startActivity(intent);
			}
		});
		holder.tv_reply_user_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, OthersInfoActivity.class);
				intent.putExtra("account", reply.getReplier());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_reply_user_name;
		TextView tv_reply_content;
		TextView tv_reply_time;
		ImageView img_head_portrait;
	}
}
