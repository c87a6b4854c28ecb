/*
 * Keeps a row of tab TextViews in step with a ViewPager. setViewPager makes the strip the pager's
 * page-change listener and builds one tab per page; a tab click selects its page, and each page
 * selection recolors the tabs, redraws the underline and scrolls the selected tab to the middle.
 * setViewPager must come before notifyDataSetChanged, which reads the pager's adapter.
 */
package hk.taldazo.vanke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏: 每页一个标签, 点击切换页面, 当前页标签下画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int SELECTED_COLOR = 0xFF3DA5E3;
	private static final int NORMAL_COLOR = 0xFF666666;

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private int mTextSize = 14;
	private Paint mIndicatorPaint = new Paint();

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to the strip's width, so weighted tabs spread out when together
		// they are narrower than the strip.
		setFillViewport(true);
		// A scroll view draws nothing of its own by default; this lets onDraw paint the indicator.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mIndicatorPaint.setColor(SELECTED_COLOR);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Replaces any listener set on the pager earlier with this strip.
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** 页面变化后重建标签 */
	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch, so the old click listeners go away with their views.
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy, so each click listener captures its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Weight 1 shares the spare width evenly, and wrap_content keeps each tab at least as
			// wide as its text.
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		updateTabs();
	}

	/** 标签文字大小(sp) */
	public void setTextSize(int textSize) {
		mTextSize = textSize;
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextSize(mTextSize);
			// Only the current page's tab gets the selected color.
			tab.setTextColor(mPager != null && i == mPager.getCurrentItem() ? SELECTED_COLOR : NORMAL_COLOR);
		}
		// Redraws the indicator under the tab that is now current.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skips drawing before tabs exist, or when the current page has no tab.
		if (mPager == null || mPager.getCurrentItem() >= mTabsContainer.getChildCount())
			return;
		View tab = mTabsContainer.getChildAt(mPager.getCurrentItem());
		float lineHeight = 3 * getResources().getDisplayMetrics().density;
		// A 3dp band along the bottom edge, from the tab's left to its right.
		canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), mIndicatorPaint);
	}

	@Override
	public void onPageSelected(int position) {
		updateTabs();
		View tab = mTabsContainer.getChildAt(position);
		// Centers the tab: with a 400px strip and a 100px tab at left 500, it scrolls to 500 - 150
		// = 350.
		smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
	}

	/**
	 * Left empty, so the indicator moves only when a page is selected, not while the user swipes.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
