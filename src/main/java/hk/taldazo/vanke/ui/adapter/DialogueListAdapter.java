/*
 * Adapts IMDialoguePO conversation records to rows showing the partner name with its unread count,
 * the last message and the last time. Tapping a row opens ChatActivity for that partner. update
 * swaps the whole list and redraws, and rows are recycled through a ViewHolder kept in each view's
 * tag.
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

import com.lormelix.xmpp.XMPPUtils;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.VankeClubApplication;
import hk.taldazo.vanke.db.po.IMDialoguePO;
import hk.taldazo.vanke.ui.ChatActivity;

import java.util.List;

/**
 * 
 * class name：DialogueListAdapter
 * class description：会话列表数据适配器
 * 
 */
public class DialogueListAdapter extends BaseAdapter {

	Context context;

	List<IMDialoguePO> dataList;
	VankeClubApplication app;

	public DialogueListAdapter(VankeClubApplication app, Context context,
			List<IMDialoguePO> dataList) {
		this.context = context;
		this.dataList = dataList;
		this.app = app;
	}

	/**
	 * Replaces the list reference rather than merging, then redraws.
	 */
	public void update(List<IMDialoguePO> dataList) {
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

		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.dialogue_list_item, null);
			holder.tvDialogueReceiverName = (TextView) convertView
					.findViewById(R.id.tv_dialogue_receiver_name);
			holder.tvDialogueLastMsg = (TextView) convertView
					.findViewById(R.id.tv_dialogue_last_msg);
			holder.tvDialogueLastTime = (TextView) convertView
					.findViewById(R.id.tv_dialogue_last_time);
			holder.imgHeadPortrait = (ImageView) convertView
					.findViewById(R.id.img_head_portrait);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		final IMDialoguePO dialogue = dataList.get(position);

		String receiverName = dialogue.getReceiverName();
		// The unread count is appended only when it is positive, e.g. the name "Admin" with 3
		// unread becomes "Admin(3)".
		if (dialogue.getUnreadCount() > 0) {
			receiverName += "(" + dialogue.getUnreadCount() + ")";
		}
		holder.tvDialogueReceiverName.setText(receiverName);
		holder.tvDialogueLastTime.setText(dialogue.getLastTime());
		String lastMsg = dialogue.getLastMsg();

		// The message type is compared with enum ordinals; these two types show a bracketed label
		// instead of the stored text, and other types show the text as it is.
		if (dialogue.getMsgType() == XMPPUtils.FileTypeEnum.VIDEO.ordinal()) {
			lastMsg = "[语音]";
		} else if (dialogue.getMsgType() == XMPPUtils.FileTypeEnum.PHOTO
				.ordinal()) {
			lastMsg = "[图片]";
		}
		holder.tvDialogueLastMsg.setText(lastMsg);

		// Set again on every bind, so a recycled row opens the dialogue it now shows and not the
		// one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("receiver", dialogue.getReceiver());
				// Passes the plain name, without the unread suffix added above.
				intent.putExtra("receiverName", dialogue.getReceiverName());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tvDialogueReceiverName;
		TextView tvDialogueLastMsg;
		TextView tvDialogueLastTime;
		ImageView imgHeadPortrait;
	}

}
