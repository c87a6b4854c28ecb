/*
 * Lists folders of media on the device, each row showing a cover image read from local storage,
 * the folder name with its file count, and its path. The catalogue list is kept in
 * MediaCatalogue's natural order: the constructor and both updateAdapter methods sort it in place
 * before the ListView redraws. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package hk.taldazo.vanke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.po.MediaCatalogue;
import hk.taldazo.vanke.util.ImageLoaderUtils;
import hk.taldazo.vanke.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaCatalogueAdapter extends BaseAdapter{
	List<MediaCatalogue> catalogueList;
	TaskExecutor taskExecutor;
	LayoutInflater inflater;

	public MediaCatalogueAdapter(Context context, List<MediaCatalogue> catalogueList, 
			TaskExecutor taskExecutor) {
		inflater = LayoutInflater.from(context);
		this.catalogueList = catalogueList;
		this.taskExecutor = taskExecutor;
		// Collections.sort reorders the caller's own list in place, so the caller sees the sorted
		// order too; a null list is left unsorted and counts as empty.
		if(catalogueList != null){
			Collections.sort(this.catalogueList);
		}
	}
	/**
	 * Adds one folder at a time, creating the list on first use, and re-sorts after each add so a
	 * new folder lands in its ordered place; adding n folders this way sorts n times.
	 */
	public void updateAdapter(MediaCatalogue catalogue){
		if(catalogueList == null){
			catalogueList = new ArrayList<MediaCatalogue>();
		}
		catalogueList.add(catalogue);
		Collections.sort(catalogueList);
		notifyDataSetChanged();
	}
	/**
	 * Replaces the whole list, sorting it in place when it is not null, then redraws.
	 */
	public void updateAdapter(List<MediaCatalogue> catalogueList){
		this.catalogueList = catalogueList;
		if(catalogueList != null){
			Collections.sort(this.catalogueList);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return catalogueList != null ? catalogueList.size() : 0; 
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
			convertView = inflater.inflate(R.layout.media_catalogue_items, null);
			viewHolder.catalogCover = (ImageView) convertView.findViewById(R.id.catalog_cover);
			viewHolder.catalogInfo = (TextView) convertView.findViewById(R.id.catalog_info);
			viewHolder.catalogPath = (TextView) convertView.findViewById(R.id.catalog_path);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MediaCatalogue catalogue = catalogueList.get(position);
		// For a folder named Camera holding 12 files, the row reads Camera(12).
		viewHolder.catalogInfo.setText(catalogue.catalogueName +"(" +catalogue.mediaFileCount + ")" );
		// The holder keeps the bound folder path alongside the views.
		viewHolder.url=catalogue.cataloguePath;
		viewHolder.catalogPath.setText(catalogue.cataloguePath);
		// SD_CARD makes the loader treat coverPath as a local file, with select_image_default
		// passed as the fallback drawable.
		ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.SD_CARD, catalogue.coverPath, 
				viewHolder.catalogCover, R.drawable.select_image_default);
		return convertView;
	}	
	public final class ViewHolder{
		public ImageView catalogCover;
		public TextView catalogInfo;
		public TextView catalogPath;
		public String url;
	}
}
