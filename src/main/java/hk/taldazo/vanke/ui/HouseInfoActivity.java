/*
 * Shows the details of one house that arrives as a serialized TradeHouseVO under the intent extra
 * "house", then builds a swipeable photo pager for it. onCreate binds the views, hides the three
 * label views, fills the text from the house and calls showPhotoAlbum. showPhotoAlbum builds the
 * pageViews list that GuidePageAdapter serves by position, and the imageViews dot array that
 * GuidePageChangeListener recolours. Without the extra, no text is filled and the pager gets no
 * adapter.
 */
package hk.taldazo.vanke.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.TradeHouseVO;
import hk.taldazo.vanke.util.ImageLoaderUtils;

import java.util.ArrayList;

public class HouseInfoActivity extends BaseActivity implements View.OnClickListener {
	
	TextView tv_house_title;
	TextView tv_house_label_1;
	TextView tv_house_label_2;
	TextView tv_house_label_3;
	TextView tv_house_price;
	TextView tv_house_price_label;
	TextView tv_house_price_type;
	TextView tv_house_deal_type;
	TextView tv_house_model;
	TextView tv_house_price_unit;
	TextView tv_house_type;
	TextView tv_house_area;
	TextView tv_house_direction;
	TextView tv_house_floor;
	TextView tv_house_introduction;
	
	/**
	 * Set once in onCreate; while it is null, neither the text fields nor the pager are filled.
	 */
	TradeHouseVO house;
	
	ViewFlipper house_view_flipper;
	
	private ViewPager viewPager;
	/**
	 * One full-size view per pager page, in page order; the adapter adds and removes these same
	 * objects.
	 */
	private ArrayList<View> pageViews;
	/**
	 * Holds the most recently created indicator dot, because the dot loop assigns this field
	 * rather than a local.
	 */
	private ImageView imageView;
	/**
	 * Dots indexed like the pages, so dot i belongs to page i; only filled when there is more than
	 * one page.
	 */
	private ImageView[] imageViews;
	
	// 包裹引导小圆点的LinearLayout
	private ViewGroup group;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_house_info);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		
		tv_house_title = (TextView)findViewById(R.id.tv_house_title);
		tv_house_label_1 = (TextView)findViewById(R.id.tv_house_label_1);
		tv_house_label_2 = (TextView)findViewById(R.id.tv_house_label_2);
		tv_house_label_3 = (TextView)findViewById(R.id.tv_house_label_3);
		tv_house_deal_type = (TextView)findViewById(R.id.tv_house_deal_type);
		tv_house_price_type = (TextView)findViewById(R.id.tv_house_price_type);
		tv_house_price = (TextView)findViewById(R.id.tv_house_price);
		tv_house_price_unit = (TextView)findViewById(R.id.tv_house_price_unit);
		tv_house_price_label= (TextView)findViewById(R.id.tv_house_price_label);
		tv_house_model = (TextView)findViewById(R.id.tv_house_model);
		tv_house_type = (TextView)findViewById(R.id.tv_house_type);
		tv_house_area = (TextView)findViewById(R.id.tv_house_area);
		tv_house_direction = (TextView)findViewById(R.id.tv_house_direction);
		tv_house_floor = (TextView)findViewById(R.id.tv_house_floor);
		tv_house_introduction = (TextView)findViewById(R.id.tv_house_introduction);
		
		findViewById(R.id.back_but).setOnClickListener(this);
		// Labels start hidden so that only those with a matching list entry appear; for example,
		// with two labels, label 3 stays GONE.
		tv_house_label_1.setVisibility(View.GONE);
		tv_house_label_2.setVisibility(View.GONE);
		tv_house_label_3.setVisibility(View.GONE);
		
		// getSerializableExtra returns null when the extra is absent, which skips the whole block
		// below.
		house = (TradeHouseVO)getIntent().getSerializableExtra("house");
		
		if (house != null) {
			
			tv_house_title.setText(house.getTitle());
	
			if (house.getLabel() != null && house.getLabel().size() > 0) {
				tv_house_label_1.setVisibility(View.VISIBLE) ;
				tv_house_label_1.setText(house.getLabel().get(0));
			}
			if (house.getLabel() != null && house.getLabel().size() > 1) {
				tv_house_label_2.setVisibility(View.VISIBLE) ;
				tv_house_label_2.setText(house.getLabel().get(1));
			}
			if (house.getLabel() != null && house.getLabel().size() > 2) {
				tv_house_label_3.setVisibility(View.VISIBLE) ;
				tv_house_label_3.setText(house.getLabel().get(2));
			}
			// A sell type of 0 gets sale wording: a total price in yuan and an empty price label;
			// any other value gets monthly rent wording with the rent type as the label.
			if (house.getSell_type() == 0) {
				tv_house_price_type.setText("总价:");
				tv_house_price.setText(String.valueOf(house.getPrice()));
				tv_house_price_unit.setText("元");
				tv_house_price_label.setText("");
			} else {
				tv_house_price_type.setText("租金:");
				tv_house_price.setText(String.valueOf(house.getPrice()));
				tv_house_price_unit.setText("/月");
				tv_house_price_label.setText(house.getRent_type());
			}
			
			tv_house_deal_type.setText(house.getType());
			tv_house_model.setText(house.getHouseModel());
			tv_house_type.setText(house.getHouse_type());
			tv_house_area.setText(house.getStrArea());
			tv_house_direction.setText(house.getDirection());
			tv_house_floor.setText(house.getStrFloor());
			tv_house_introduction.setText(house.getIntroduction());
			
			// Called only inside the null check, because showPhotoAlbum reads house directly.
			showPhotoAlbum();
			
		}
	}

	/**
	 * Makes one FIT_XY ImageView per entry in the house's image list and loads its original-image
	 * URL from the web, with the default house picture as the placeholder. It adds indicator dots
	 * only when there are several pages, then attaches the adapter and page listener.
	 */
	public void showPhotoAlbum(){
		pageViews = new ArrayList<View>();
		if (house.getImgs() != null && house.getImgs().size() > 0) {
			for(int i = 0; i < house.getImgs().size(); i++){
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
	                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, house.getImgs().get(i).getOriginalimg_url(), imageView, R.drawable.house_info_default_img);
				pageViews.add(imageView);
			}
		}
		// With no images, a single default picture is used, so the adapter never reports zero
		// pages.
		if (pageViews.size() == 0) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			imageView.setImageResource(R.drawable.house_info_default_img);
			pageViews.add(imageView);
		}
		// For example, three photos give three dots, with dot 0 green and dots 1 and 2 gray.
		imageViews = new ImageView[pageViews.size()];
		// A single page gets no dots, and its array slot is left null.
		if (imageViews.length > 1) {
			for(int i = 0; i < pageViews.size(); i++) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(  
					LinearLayout.LayoutParams.WRAP_CONTENT,  
					      LinearLayout.LayoutParams.WRAP_CONTENT);  
				// 为小圆点左侧添加间距  
				layoutParams.setMargins(10, 0, 0, 0);  
				// 加载图片引导点  
				imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
					15, 15));
				imageViews[i] = imageView;
				// 默认选中的是第一张图片，此时第一个小圆点是选中状态，其他不是  
				if (i == 0) {  
					imageViews[i].setBackgroundResource(R.drawable.bullet_green);  
				} else {  
					imageViews[i].setBackgroundResource(R.drawable.bullet_gray);  
				}
				group.addView(imageViews[i], layoutParams);  
			}
		}
			// The adapter is set only after pageViews is complete, because getCount and
			// instantiateItem read that list directly.
			viewPager.setAdapter(new GuidePageAdapter());
		    viewPager.setOnPageChangeListener(new GuidePageChangeListener());  
		
	}

	/**
	 * The page views are built ahead of time, so instantiateItem returns the view itself as the
	 * page key and isViewFromObject matches by identity.
	 */
	class GuidePageAdapter extends PagerAdapter {
		
		  
        // 销毁position位置的界面  
        @Override  
        public void destroyItem(View v, int position, Object arg2) {  
            ((ViewPager) v).removeView(pageViews.get(position));  
        }  
  
        // 获取当前窗体界面数  
        @Override  
        public int getCount() {  
            return pageViews.size();  
        }  
  
        // 初始化position位置的界面  
        @Override  
        public Object instantiateItem(View v, int position) {  
            ((ViewPager) v).addView(pageViews.get(position));  
  
            return pageViews.get(position);  
        }  
  
        // 判断是否由对象生成界面  
        @Override  
        public boolean isViewFromObject(View v, Object arg1) {  
            return (v == arg1);  
        }  
	}
	/**
	 * Only page selection does any work; scroll callbacks are ignored.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {  
	  
        @Override  
        public void onPageScrollStateChanged(int arg0) {  
  
        }  
  
        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
  
        }  
  
        /**
         * For example, when pos is 2 of 3, dot 2 turns green and dots 0 and 1 turn gray.
         */
        @Override  
        public void onPageSelected(int pos) {  
            // 遍历数组让当前选中图片下的小圆点设置颜色为选中，其他为未选中。  
            for (int i = 0; i < imageViews.length; i++) {  
                imageViews[pos]  
                        .setBackgroundResource(R.drawable.bullet_green);  
                // 不是当前选中的page，其小圆点设置颜色为灰色  
                if (pos != i) {  
                    imageViews[i]  
                            .setBackgroundResource(R.drawable.bullet_gray);  
                }  
            }  
  
        }  
  
    }



	/**
	 * The back button is the only view registered with this listener, and it defers to the normal
	 * back handling.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_but) {
			onBackPressed();
		}
		
	}

}
