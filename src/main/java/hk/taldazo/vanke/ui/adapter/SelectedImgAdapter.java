/*
 * Shows picked local images as thumbnails, one per entry in a list of file paths. Each image is
 * loaded from storage through ImageLoaderUtils, with a default picture shown until the image
 * arrives. updateAdapter swaps in a new path list and redraws, and getCount treats a null list as
 * empty. Rows are recycled through a ViewHolder stored in the view's tag, and that holder also
 * records the path it currently shows.
 */
package hk.taldazo.vanke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.util.ImageLoaderUtils;
import hk.taldazo.vanke.util.TaskExecutor;

import java.util.List;

public class SelectedImgAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	/**
	 * Held by reference; a null list shows as zero items.
	 */
	List<String> filePaths; 
	TaskExecutor taskExecutor;
	
	public SelectedImgAdapter(Context context, List<String> filePaths, TaskExecutor taskExecutor) {
		inflater = LayoutInflater.from(context);
		this.filePaths = filePaths;
		this.taskExecutor = taskExecutor;
	}
	
	public void updateAdapter(List<String> filePaths){
		this.filePaths = filePaths;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return filePaths != null ? filePaths.size() : 0 ;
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
		ViewHolder viewHolder;
		// Only a new view is inflated; a recycled view gets its holder back from the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.selected_img_item, null);
			viewHolder.mediaImg = (ImageView)convertView.findViewById(R.id.selected_media_img);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		String path = filePaths.get(position);
		// The path is stored on the holder so anyone holding the view can tell which file it now
		// shows; it is overwritten on every bind.
		viewHolder.url = filePaths.get(position);
		// SD_CARD tells the loader that path is a local file path, not a web address.
		ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.SD_CARD, path, viewHolder.mediaImg, R.drawable.select_image_default);
		return convertView;
	}
	
	public final class ViewHolder{
		public ImageView mediaImg;
		public String url;
	}
	
}
