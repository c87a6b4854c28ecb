/*
 * Shows a list of local image file paths as thumbnails in edite_box_img_item rows. The images are
 * loaded through ImageLoaderUtils from the SD card, with chat_image_default passed as the default
 * image. updateAdapter swaps the whole path list and redraws, and rows are recycled through a
 * ViewHolder.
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

/**
 * 选择图片数据适配器
 */
public class EditBoxImgAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<String> filePaths;	
	TaskExecutor taskExecutor;

	public EditBoxImgAdapter(Context context, List<String> filePaths, TaskExecutor taskExecutor) {
		this.inflater = LayoutInflater.from(context);
		this.filePaths = filePaths;
		this.taskExecutor = taskExecutor;
	}
	
	/**
	 * Replaces the list reference; getCount and getView read the new list from then on.
	 */
	public void updateAdapter(List<String> filePaths) {
		this.filePaths = filePaths;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return filePaths != null ? filePaths.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.edite_box_img_item, null);
			viewHolder.mediaImg = (ImageView) convertView
					.findViewById(R.id.edit_media_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final String path = filePaths.get(position);

		// Records which path the recycled row now shows.
		viewHolder.url = filePaths.get(position);
		
		// The loader fills the image view itself, given the SD-card path and the default drawable.
		ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.SD_CARD, path,
				viewHolder.mediaImg, R.drawable.chat_image_default);		
		
		return convertView;
	}

	public final class ViewHolder {
		public ImageView mediaImg;
		public String url;
	}

}
