/*
 * Full-screen pager that shows a list of images passed in the launching intent and closes when any
 * page is tapped. onCreate reads the start index and two URL lists from the intent. initView
 * pre-inflates one item view per entry, and GalleryAdapter attaches each view and starts an image
 * load into it from the second list. SelectChangeListener keeps the "n/total" counter in step as
 * the user swipes. initView must run after total is set, because it inflates exactly total views.
 */
package hk.taldazo.vanke.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectActivity extends Activity{
	private final String TAG = ImageSelectActivity.class.getName();
	
	private ViewPager vpGallery;
	private SelectChangeListener mSelectChangeListener;
	private GalleryAdapter mGalleryAdapter;
	/**
	 * Zero-based index of the page on screen; the label adds one, so index 2 of 5 reads "3/5".
	 */
	private int position;//标注当前查看的是第几个图
	private ArrayList<String> mFileUrlList;
	private ArrayList<String> mOriginalFileUrlList;
	
	private int total;//标注有多少图
	private TextView tvPosition;//用于显示当前在哪张图
	/**
	 * One view per image, in the same order as the URL lists; the adapter reuses these instead of
	 * inflating a view per page.
	 */
	private List<View> galleryViewList;//显示图
	private DisplayImageOptions mDisplayImageOptions;//图片显示配置
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 去除title 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局
		setContentView(R.layout.activity_image_select);
		
		Intent intent = getIntent();
		// 标注当前查看的是第几个图
		position = intent.getIntExtra("position", 1);
		mFileUrlList = intent.getStringArrayListExtra("file_url");
		mOriginalFileUrlList = intent.getStringArrayListExtra("originalfile_url");
		// getStringArrayListExtra returns null when "file_url" is missing, so size() throws here
		// in that case.
		total = mFileUrlList.size();
		// 初始化图片显示配置
		mDisplayImageOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		
		// 初始化控件
		initView();
		// 添加滑动事件
		mSelectChangeListener = new SelectChangeListener();
		vpGallery.setOnPageChangeListener(mSelectChangeListener);
		// 为vpGallery添加适配器
		mGalleryAdapter = new GalleryAdapter();
		vpGallery.setAdapter(mGalleryAdapter);
		// 展示将要被选中的图片
		vpGallery.setCurrentItem(position);
		// 展示当前位置
		tvPosition.setText(String.valueOf(position + 1) + "/" + total);
	}
	
	
	
	/**
	 * 初始化控件
	 */
	public void initView() {
		vpGallery = (ViewPager) findViewById(R.id.vp_image_gallery);
		tvPosition = (TextView) findViewById(R.id.tv_position);
		// 初始化集合
		galleryViewList = new ArrayList<View>();
		// 为集合赋值
		for (int i = 0; i < total; i++) {
			View viewitem = View.inflate(this, R.layout.image_select_item, null);
			galleryViewList.add(viewitem);
		}
	}
	/**
	 * ViewPager的适配器
	 * 
	 */
	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mFileUrlList.size();
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			// The same pre-inflated view comes back for a position each time. destroyItem removes
			// it from the container, so it can be added again when the page returns to range.
			View view = galleryViewList.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageView iv = (ImageView) view.findViewById(R.id.image_item);
			container.addView(view);
			// The image loads from mOriginalFileUrlList at this position, with a placeholder
			// drawable shown until it arrives.
			ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, mOriginalFileUrlList.get(position), iv, R.drawable.post_image_default, mDisplayImageOptions);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Holds because instantiateItem returns the page view itself as its key object.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
	
	/**
	 * 滑屏更改事件
	 * 
	 */
	private class SelectChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// 设置一个回调函数当滑动的时候
		@Override
		public void onPageSelected(int position) {
			// The pager reports zero-based positions, so one is added for the label.
			tvPosition.setText(String.valueOf(position + 1) + "/" + total);
		}

	}

}
