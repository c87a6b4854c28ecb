package hk.taldazo.vanke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.ui.adapter.GalleryAdapter;
import hk.taldazo.vanke.view.AnrGallery;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	private AnrGallery gallery;
	private ArrayList<String> imgList;
	private int position = 0; 
	private TextView galleryVernier;
	private GalleryAdapter galleryAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		findViewById(R.id.gallery_delete_but).setOnClickListener(this);
		galleryVernier = (TextView) findViewById(R.id.gallery_vernier);
		gallery = (AnrGallery) findViewById(R.id.gallery_view);
		
		Intent intent = getIntent();
		imgList = intent.getStringArrayListExtra("imgList");
		position = intent.getIntExtra("position", 0);
		if (gallery != null) {
			galleryVernier.setText((position + 1) + "/" + imgList.size());
		}
		galleryAdapter = new GalleryAdapter(this, imgList);
		gallery.setAdapter(galleryAdapter);
		gallery.setSelection(position);
		gallery.setOnItemSelectedListener(this);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		this.position = position;
		galleryVernier.setText((position + 1) + "/" + imgList.size());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.gallery_delete_but) {
			if (imgList != null && imgList.size() > 0) {
				imgList.remove(position);
			}
			handler.sendEmptyMessage(0);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			galleryAdapter.updateAdapter(imgList);
			if (imgList.size() == 0) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("selectFileList", imgList);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				int vernier = position + 1;
				if (vernier > imgList.size()) {
					vernier = imgList.size();
				}
				galleryVernier.setText(vernier + "/" + imgList.size());
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("selectFileList", imgList);
			setResult(RESULT_OK, intent);
			finish();
			return false;
		}
		return true;
	}

}
