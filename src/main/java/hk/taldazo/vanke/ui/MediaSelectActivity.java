/*
 * Lets the user browse album directories and pick up to three media files, then returns the chosen
 * paths to the caller. Background runnables on the app's task executor scan for directories and
 * files, and they post each result to the main-thread handler by message code, which updates the
 * adapters. The selection lives in the static MediaSelectAdapter.selectorList, which the grid and
 * the selected-files strip share, and it can be seeded from the "selectFileList" intent extra. The
 * catalogue list and the grid swap visibility, and both back and cancel leave the grid before
 * finishing.
 */
package hk.taldazo.vanke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.po.MediaCatalogue;
import hk.taldazo.vanke.db.po.MediaFile;
import hk.taldazo.vanke.ui.adapter.MediaCatalogueAdapter;
import hk.taldazo.vanke.ui.adapter.MediaSelectAdapter;
import hk.taldazo.vanke.ui.adapter.SelectedImgAdapter;
import hk.taldazo.vanke.util.LocalFileScan;
import hk.taldazo.vanke.view.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Display the pictures and videos in the album
 */
public class MediaSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Handed to the grid adapter at creation, but never assigned in this class, so it stays null.
	 */
	private List<MediaFile> filePaths = null;

	private TextView catalogNameText;

	private ListView mediaCatalogList;
	private GridView mediaGrid;
	private HorizontalListView horizontialListView;

	private MediaCatalogueAdapter mediaCatalogueAdapter;
	private MediaSelectAdapter mediaSelectAdapter;
	private SelectedImgAdapter selectedImgAdapter;

	/**
	 * Shared catalogue list: given to the catalogue adapter, then replaced by the scan result in
	 * ScanLocalCatalogDate, after which message 1 pushes the new list into the adapter.
	 */
	private List<MediaCatalogue> mediaCatalogueList = new ArrayList<MediaCatalogue>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_media_select);
		findViewById(R.id.cancel_select_img_but).setOnClickListener(this);
		findViewById(R.id.select_Ok_but).setOnClickListener(this);

		mediaGrid = (GridView) findViewById(R.id.media_grid);
		mediaCatalogList = (ListView) findViewById(R.id.media_catalog_List);
		catalogNameText = (TextView) findViewById(R.id.catalog_name_text);
		horizontialListView = (HorizontalListView) findViewById(R.id.selected_file_list);

		mediaGrid.setOnItemClickListener(this);
		mediaCatalogList.setOnItemClickListener(this);

		/*******************************
		 * Album directory
		 **************************************/
		mediaCatalogueAdapter = new MediaCatalogueAdapter(this, mediaCatalogueList, app.getLoadingDataTaskExecutor());
		mediaCatalogList.setAdapter(mediaCatalogueAdapter);

		/******************************* Images and videos in the album **************************************/
		mediaSelectAdapter = new MediaSelectAdapter(this, filePaths);
		mediaGrid.setAdapter(mediaSelectAdapter);

		ArrayList<String> selectFileList = getIntent().getStringArrayListExtra("selectFileList");
		// Seeds the shared static selection from the caller so earlier picks stay selected;
		// without the extra, whatever selectorList already holds is kept.
		if (selectFileList != null) MediaSelectAdapter.selectorList = selectFileList;

		/******************************* Pictures selected **************************************/
		selectedImgAdapter = new SelectedImgAdapter(this, MediaSelectAdapter.selectorList, app.getLoadingDataTaskExecutor());
		// The strip adapter gets the same list object that taps toggle, and message 3 re-pushes it
		// after each change.
		horizontialListView.setAdapter(selectedImgAdapter);

		// Local Scan photo album directory
		app.getLoadingDataTaskExecutor().executeTask(new ScanLocalCatalogDate());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both views share this listener, so the catalogue list's visibility decides which one was
		// tapped.
		if (mediaCatalogList.getVisibility() == View.VISIBLE) {
			// Select the catalog
			MediaCatalogueAdapter.ViewHolder holder = (MediaCatalogueAdapter.ViewHolder) view.getTag();
			final String path = holder.url;

			// Takes the last path segment as the shown name, e.g. "/sdcard/DCIM/Camera" gives
			// "Camera"; a path with no slash yields the whole string, because lastIndexOf returns
			// -1.
			final String catalogName = path.substring(path.lastIndexOf("/") + 1, path.length());

			catalogNameText.setText(catalogName);

			mediaCatalogList.setVisibility(View.GONE);

			// Empties the grid first, so files from the previous directory don't mix with the ones
			// message 2 adds.
			mediaSelectAdapter.clearAdapterItem();

			// Scan the directory
			mediaGrid.setVisibility(View.VISIBLE);
			// The directory scan runs off the main thread, and each file found comes back through
			// onVenueResult as message 2.
			app.getLoadingDataTaskExecutor().executeTask(new ScanLocalFileDate(path));
		} else {
			// Select photos
			MediaSelectAdapter.ViewHolder holder = (MediaSelectAdapter.ViewHolder) view.getTag();
			// A tap on a selected item deselects it; otherwise the item is added only while fewer
			// than three are held. With three paths already held, a fourth tap shows a toast and
			// returns without refreshing the strip.
			if (MediaSelectAdapter.selectorList.contains(holder.url)) {
				holder.selectMediaSignImg.setVisibility(View.GONE);
				MediaSelectAdapter.selectorList.remove(holder.url);
			} else {
				if (MediaSelectAdapter.selectorList.size() < 3) {
					holder.selectMediaSignImg.setVisibility(View.VISIBLE);
					MediaSelectAdapter.selectorList.add(holder.url);
				} else {
					app.showToastMsg("最多可选择3张图片");
					return;
				}
			}
			// Refreshes the selected-files strip from the shared list on the main thread.
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Main-thread receiver for results. Code 0 adds one catalogue, 1 reloads the whole catalogue
	 * list, 2 adds one file to the grid and 3 refreshes the selection strip. A null object is
	 * ignored for codes 0 and 2.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Add a catalog to the Adapter
				if (msg.obj != null) mediaCatalogueAdapter.updateAdapter((MediaCatalogue) msg.obj);
			} else if (msg.what == 1) {
				mediaCatalogueAdapter.updateAdapter(mediaCatalogueList);
			} else if (msg.what == 2) {
				// Add files to the Adapter
				if (msg.obj != null) mediaSelectAdapter.updateAdapter((MediaFile) msg.obj);
			} else if (msg.what == 3) {
				selectedImgAdapter.updateAdapter(MediaSelectAdapter.selectorList);
			}
		}
	};

	/**
	 * Local directory scanning, directory scanning found, join (messaging)
	 */
	class ScanLocalCatalogDate implements Runnable, LocalFileScan.CatalogueScanListener {
		@Override
		public void run() {
			// Skips the scan when catalogues are already loaded; either way message 1 follows, so
			// the adapter gets the current list.
			if (mediaCatalogueList != null && mediaCatalogueList.size() > 0) {
				// Catalogues already present, no scanning
			} else {
				// The runnable passes itself as listener, so any catalogue the scanner reports
				// through onVenueResult is also posted singly as message 0.
				mediaCatalogueList = LocalFileScan.getImgCatalogue(this);
			}
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}

		@Override
		public void onVenueResult(MediaCatalogue mediaCatalogue) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = mediaCatalogue;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Local document scanning, after finding to join (messaging)
	 */
	class ScanLocalFileDate implements Runnable, LocalFileScan.FileScanListener {
		/**
		 * Directory to scan; null or empty makes run do nothing, which leaves the grid empty.
		 */
		String path;

		public ScanLocalFileDate(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			if (path == null || path.equals("")) {
			} else {
				LocalFileScan.scanMediaFile(new File(path), this);
			}
		}

		@Override
		public void onVenueResult(MediaFile mediaFile) {
			// Called on the scanning thread, so the file goes to the handler instead of touching
			// the adapter here.
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = mediaFile;
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from the grid returns to the catalogue list and consumes the key; from the
			// list, default handling applies.
			if (mediaGrid.getVisibility() == View.VISIBLE) {
				mediaGrid.setVisibility(View.GONE);
				mediaCatalogList.setVisibility(View.VISIBLE);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_select_img_but) {
			// Cancel mirrors back: it leaves the grid first and finishes only from the catalogue
			// list.
			if (mediaGrid.getVisibility() == View.VISIBLE) {
				mediaGrid.setVisibility(View.GONE);
				mediaCatalogList.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
		} else if (v.getId() == R.id.select_Ok_but) {
			Intent intent = new Intent();
			// Returns the shared static list itself. Nothing here clears it, so it keeps these
			// paths for a later start of this screen unless the caller passes a new list.
			intent.putStringArrayListExtra("selectFileList", MediaSelectAdapter.selectorList);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
