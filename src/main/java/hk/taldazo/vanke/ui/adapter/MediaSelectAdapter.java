/*
 * Shows the media files of one folder as a grid of thumbnails, marking those whose path appears in
 * the static selectorList. Because selectorList is static, the selection is shared by every
 * instance of this adapter and outlives any one of them; clearAdapterSelect resets it. The file
 * list is sorted in place by MediaFile's natural order on construction and after each single add,
 * and clearAdapterItem swaps in an empty list.
 */
package hk.taldazo.vanke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.po.MediaFile;
import hk.taldazo.vanke.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaSelectAdapter extends BaseAdapter{
	/**
	 * Selection is tracked by file path rather than position, so it stays correct when the list is
	 * re-sorted or reloaded.
	 */
	public static ArrayList<String> selectorList=new ArrayList<String>();
	List<MediaFile> mediaFileList;
	LayoutInflater inflater;
	
	public MediaSelectAdapter(Context context, List<MediaFile> mediaFileList) {
		inflater = LayoutInflater.from(context);
		this.mediaFileList = mediaFileList;
		if(mediaFileList != null){
			Collections.sort(mediaFileList);
		}
	}
	/**
	 * When no list was given the file is not added and only a redraw happens; otherwise it is
	 * added and the whole list re-sorted.
	 */
	public void updateAdapter(MediaFile mediaFile){
		if(mediaFileList !=null){
			mediaFileList.add(mediaFile);
			Collections.sort(mediaFileList);
		}
		notifyDataSetChanged();
	}
	/**
	 * Assigns a new empty list instead of clearing the old one, so a list passed in by the caller
	 * keeps its entries.
	 */
	public void clearAdapterItem(){
		mediaFileList = new ArrayList<MediaFile>();
		notifyDataSetChanged();
	}
	public void clearAdapterSelect(){
		// Replaces the shared selection with a new empty list, which every instance sees, and
		// redraws so all marks disappear.
		selectorList=new ArrayList<String>();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mediaFileList!=null?mediaFileList.size():0;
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
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.media_select_item, null);
			viewHolder.mediaImg = (ImageView) convertView.findViewById(R.id.media_img);
			viewHolder.selectMediaSignImg = (ImageView) convertView.findViewById(R.id.select_media_sign_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		MediaFile mediaFile = mediaFileList.get(position);
		// contains compares path strings with equals in a linear scan, so each bind costs time in
		// proportion to the number of selected files.
		if(selectorList.contains(mediaFile.path)){
			viewHolder.selectMediaSignImg.setVisibility(View.VISIBLE);
		}else{
			viewHolder.selectMediaSignImg.setVisibility(View.GONE);
		}
		viewHolder.url=mediaFile.path;
		// This overload takes no UriType, leaving the loader to resolve the path on its own.
		ImageLoaderUtils.displayImage(mediaFile.path, viewHolder.mediaImg, R.drawable.select_image_default);
		return convertView;
	}
	public final class ViewHolder{
		public ImageView mediaImg;
		public ImageView selectMediaSignImg;
		public String url;
	}
}
