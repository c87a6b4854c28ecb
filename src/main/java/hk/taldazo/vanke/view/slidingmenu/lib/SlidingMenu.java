/*
 * Holds two children in one ViewGroup. The menu is kept at index 0 so it draws beneath; it is as
 * wide as the view minus mBehindOffset and sits at the left or right edge according to mMode. The
 * content is always full width and is shifted by the menu's width while mMenuShowing is true.
 * Opening and closing only flip that flag and the menu's visibility and then request a layout, so
 * each change is immediate, with no animation. Every touch passes through dispatchTouchEvent.
 * While the menu is open, a press on the exposed content is swallowed and closes the menu on
 * release; otherwise a horizontal fling may open it.
 */
package hk.taldazo.vanke.view.slidingmenu.lib;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单: 菜单在后面, 内容在前面, 打开菜单时内容移到一边
 */
public class SlidingMenu extends ViewGroup {

	/** 菜单在左边 */
	public static final int LEFT = 0;
	/** 菜单在右边 */
	public static final int RIGHT = 1;

	/** 从屏幕边缘滑动打开 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 全屏滑动打开 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不能滑动打开 */
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		public void onOpened();
	}

	private View mContent;
	private View mMenu;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	/**
	 * Written only by showMenu and showContent. Read by onLayout, setMenu, the fling handler and
	 * dispatchTouchEvent.
	 */
	private boolean mMenuShowing;
	/** 菜单打开时按在内容上, 抬起时关闭菜单 */
	private boolean mTouchOnContent;
	private OnOpenedListener mOpenedListener;
	private GestureDetector mGestureDetector;

	public SlidingMenu(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling can only open the menu. It is ignored while the menu is open, when the
				// touch mode is NONE, or unless the fling is at least twice as horizontal as
				// vertical: a velocityX of 900 with a velocityY of 500 fails, because 900 < 1000.
				if (mMenuShowing || mTouchModeAbove == TOUCHMODE_NONE
						|| Math.abs(velocityX) < 2 * Math.abs(velocityY))
					return false;
				boolean toOpen = mMode == LEFT ? velocityX > 0 : velocityX < 0;
				// On a 480 px wide view the edge zone is 60 px. A LEFT menu then needs the fling
				// to start at x < 60, and a RIGHT menu needs x > 420.
				int margin = getWidth() / 8;
				boolean fromEdge = mMode == LEFT ? e1.getX() < margin : e1.getX() > getWidth() - margin;
				if (toOpen && (mTouchModeAbove == TOUCHMODE_FULLSCREEN || fromEdge)) {
					showMenu();
					return true;
				}
				return false;
			}
		});
	}

	public void setContent(View v) {
		if (mContent != null)
			removeView(mContent);
		mContent = v;
		addView(mContent);
	}

	public void setMenu(View v) {
		if (mMenu != null)
			removeView(mMenu);
		mMenu = v;
		// 菜单在内容下面
		addView(mMenu, 0);
		// A menu set while the menu is closed starts invisible, which keeps the same state that
		// showMenu and showContent maintain.
		mMenu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
	}

	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** 菜单打开时内容露出的宽度 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		// Returning early means the listener fires only on a real change from closed to open.
		if (mMenuShowing)
			return;
		mMenuShowing = true;
		if (mMenu != null)
			mMenu.setVisibility(VISIBLE);
		requestLayout();
		if (mOpenedListener != null)
			mOpenedListener.onOpened();
	}

	public void showContent() {
		mMenuShowing = false;
		if (mMenu != null)
			mMenu.setVisibility(INVISIBLE);
		requestLayout();
	}

	public void toggle() {
		if (mMenuShowing)
			showContent();
		else
			showMenu();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mContent != null)
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		if (mMenu != null)
			mMenu.measure(MeasureSpec.makeMeasureSpec(width - mBehindOffset, MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// For a width of 480 and an offset of 60, the menu is 420 wide. A RIGHT menu starts at x
		// 60. An open LEFT menu moves the content to 420..900 and an open RIGHT menu moves it to
		// -420..60, so 60 px of content stays visible either way.
		int menuWidth = width - mBehindOffset;
		if (mMenu != null) {
			int left = mMode == LEFT ? 0 : mBehindOffset;
			mMenu.layout(left, 0, left + menuWidth, b - t);
		}
		if (mContent != null) {
			int left = !mMenuShowing ? 0 : (mMode == LEFT ? menuWidth : -menuWidth);
			mContent.layout(left, 0, left + width, b - t);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Decided once per gesture, at ACTION_DOWN. Every later event of that gesture takes the
		// same branch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mTouchOnContent = mMenuShowing && mContent != null
					&& ev.getX() >= mContent.getLeft() && ev.getX() < mContent.getRight();
		if (mTouchOnContent) {
			// 菜单打开时, 点在露出的内容上关闭菜单
			if (ev.getAction() == MotionEvent.ACTION_UP)
				showContent();
			return true;
		}
		// The detector sees every event that was not consumed above, but its result is ignored.
		// Children therefore still get the touch even when a fling opens the menu.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
