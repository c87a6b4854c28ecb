/*
 * Binds a list of forum posts to ListView rows. Each row shows the time, title, content with
 * emoticons, author, reply count, an unread marker and up to three image thumbnails. update swaps
 * the backing list and asks the list to redraw. getView then fills recycled or newly inflated rows
 * through a ViewHolder kept as each row's tag. Taps lead out of the row: the author name opens
 * that user's profile, a thumbnail opens the image viewer at that picture through displayImage,
 * and the rest of the row opens the post's detail screen with the reply type given at
 * construction.
 */
package hk.taldazo.vanke.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.VankeClubApplication;
import hk.taldazo.vanke.network.vo.PostAccessoryVO;
import hk.taldazo.vanke.network.vo.PostVO;
import hk.taldazo.vanke.ui.ImageSelectActivity;
import hk.taldazo.vanke.ui.OthersInfoActivity;
import hk.taldazo.vanke.ui.PostInfoActivity;
import hk.taldazo.vanke.util.ExpressionUtil;
import hk.taldazo.vanke.util.ImageLoaderUtils;
import hk.taldazo.vanke.util.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class PostListAdapter extends BaseAdapter {
	 Context context;
	 
	List<PostVO> dataList ;
	VankeClubApplication app;
	
	/**
	 * Never shown in the row; passed on unchanged as the "replyType" extra each time a row opens
	 * the post detail screen.
	 */
	String replyType;

	public PostListAdapter(VankeClubApplication app, Context context, List<PostVO> dataList, String replyType){
		this.context = context;
		this.dataList = dataList;
		this.app = app;
		this.replyType = replyType;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show after
	 * the next notify. A null list gives zero rows through getCount.
	 */
	public void update(List<PostVO> dataList){
		this.dataList = dataList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Returning 0 for a null list means the list never calls getView, so getView can assume
		// dataList is non-null.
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
		// A null convertView means no recycled row is at hand. The layout is inflated once and its
		// child views are cached in a ViewHolder set as the tag, so reused rows read the tag back
		// and skip every findViewById lookup.
		if(null == convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.post_list_item, null);
			
			holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_post_time);
			holder.tvPostTitle = (TextView) convertView.findViewById(R.id.tv_post_title);
			holder.tvPostContent = (TextView) convertView.findViewById(R.id.tv_post_content);
			holder.tvPostUser = (TextView) convertView.findViewById(R.id.tv_post_user);
			holder.tvPostCommentCount = (TextView) convertView.findViewById(R.id.tv_post_comment_count);
			holder.postnote_unread = (ImageView) convertView.findViewById(R.id.msg_postnote_unread);
			
			holder.img_post_thumbnail_1 = (ImageView) convertView.findViewById(R.id.img_post_thumbnail_1);
			holder.img_post_thumbnail_2 = (ImageView) convertView.findViewById(R.id.img_post_thumbnail_2);
			holder.img_post_thumbnail_3 = (ImageView) convertView.findViewById(R.id.img_post_thumbnail_3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PostVO post = dataList.get(position);
		// Timestamp takes the creation time as epoch milliseconds, and the pattern formats it to
		// the minute.
		holder.tvPostTime.setText(Utils.timestampToStr(new Timestamp(post.getCreatetime()), "yyyy-MM-dd HH:mm"));
		holder.tvPostTitle.setText(post.getTitle());
		SpannableString spannableString = ExpressionUtil.getExpressionString(context, post.getContent());
		holder.tvPostContent.setText(spannableString);
		holder.tvPostUser.setText(post.getNick_name());
		holder.tvPostCommentCount.setText(String.valueOf(post.getReplynum()));
		// The marker and all three thumbnails are hidden first because a recycled row may still
		// show them for the post it held before. The code below turns back on only what this post
		// needs.
		holder.postnote_unread.setVisibility(View.GONE);
		holder.img_post_thumbnail_1.setVisibility(View.GONE);
		holder.img_post_thumbnail_2.setVisibility(View.GONE);
		holder.img_post_thumbnail_3.setVisibility(View.GONE);
		
		int unreadReplyNum = post.getNewReplyNum();
		// The marker appears only for a positive count; zero leaves it hidden by the reset above.
		if(unreadReplyNum > 0){
			holder.postnote_unread.setVisibility(View.VISIBLE);
		}
		
		final int size = post.getFile() != null ? post.getFile().size() : 0;
		final List<PostAccessoryVO> allImageUrl = post.getFile();
		if (allImageUrl != null && size>0) {
			
			// Two lists in the same order, thumbnail URLs and original URLs, so index i in both
			// refers to the same attachment. Every attachment is collected even though at most
			// three thumbnails appear. For example, a post with five images shows three
			// thumbnails, and tapping the second sends position 1 with all five URLs.
			final ArrayList<String> fileurllist = new ArrayList<String>();
			final ArrayList<String> originalfileurllist = new ArrayList<String>();
			for(PostAccessoryVO accessory: allImageUrl){
				fileurllist.add(accessory.getFile_url());
				originalfileurllist.add(accessory.getOriginalfile_url());
			}
			// Each block below runs only when there are enough attachments. With size 2 the first
			// two thumbnails appear and the third stays hidden from the reset.
			if(size > 0) {
				holder.img_post_thumbnail_1.setVisibility(View.VISIBLE);
				PostAccessoryVO postAccessory = allImageUrl.get(0);
				ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, postAccessory.getFile_url(), 
    					holder.img_post_thumbnail_1, R.drawable.post_image_default);
				holder.img_post_thumbnail_1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						displayImage(0, fileurllist, originalfileurllist);
					}
				});
			}
			
			if(size > 1) {
				holder.img_post_thumbnail_2.setVisibility(View.VISIBLE);
				PostAccessoryVO postAccessory = allImageUrl.get(1);
				ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, postAccessory.getFile_url(), 
    					holder.img_post_thumbnail_2, R.drawable.post_image_default);
				holder.img_post_thumbnail_2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						displayImage(1, fileurllist, originalfileurllist);
					}
				});
			}
			if(size > 2) {
				holder.img_post_thumbnail_3.setVisibility(View.VISIBLE);
				PostAccessoryVO postAccessory = allImageUrl.get(2);
				ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, postAccessory.getFile_url(), 
    					holder.img_post_thumbnail_3, R.drawable.post_image_default);
				holder.img_post_thumbnail_3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						displayImage(2, fileurllist, originalfileurllist);
					}
				});
			}
	    }
			
		// The listeners capture the final post bound in this call, so a click always acts on the
		// post the row shows now. Rebinding a recycled row replaces them with listeners for the
		// new post.
		holder.tvPostUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 他人的个人信息
				Intent intent = new Intent(context, OthersInfoActivity.class);
				intent.putExtra("account", post.getAccount());
				context.startActivity(intent);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PostInfoActivity.class);
				intent.putExtra("postVO", post);
				intent.putExtra("replyType", replyType);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Opens the image viewer with the tapped index as "position" and both URL lists under
	 * "file_url" and "originalfile_url"; the index is valid for both lists because they are built
	 * in step.
	 */
	public void displayImage(int position, ArrayList<String> fileurllist, ArrayList<String> originalfileurllist){
		Intent intent = new Intent(context, ImageSelectActivity.class);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("file_url", fileurllist);
		intent.putStringArrayListExtra("originalfile_url", originalfileurllist);
		context.startActivity(intent);
	}
	
	/**
	 * One holder is made per inflated row and kept as its tag, so rebinding reaches the child
	 * views directly.
	 */
	class ViewHolder {
		ImageView postnote_unread;
		TextView tvPostTime;
		TextView tvPostTitle;
		TextView tvPostContent;
		TextView tvPostUser;
		TextView tvPostCommentCount;
		ImageView img_post_thumbnail_1;
		ImageView img_post_thumbnail_2;
		ImageView img_post_thumbnail_3;
	}

}
