/*
 * Makes one SlidingMenu the whole window of a fragment activity. Every setContentView overload
 * ends in the three-argument form, which gives the view to the menu as its front content and
 * installs the menu itself through the superclass. Every setBehindContentView overload ends in
 * setMenu. The menu exists only once onCreate has run, so none of these setters may be called
 * before that. Show, hide and toggle calls go straight to that one menu.
 */
package hk.taldazo.vanke.view.slidingmenu.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import hk.taldazo.vanke.ui.BaseFragmentActivity;
import hk.taldazo.vanke.view.slidingmenu.lib.SlidingMenu;

/**
 * 带侧滑菜单的FragmentActivity: setContentView的内容放在菜单前面
 */
public class SlidingFragmentActivity extends BaseFragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int id) {
		// Inflating with a null parent drops the layout_width and layout_height of the XML root.
		// The next overload replaces them with MATCH_PARENT in any case.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		v.setLayoutParams(params);
		mSlidingMenu.setContent(v);
		// The window gets the SlidingMenu, not v. Calling this again installs the same menu, after
		// setContent has swapped its front child.
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		v.setLayoutParams(params);
		mSlidingMenu.setMenu(v);
	}

	@Override
	public void setBehindContentView(View v) {
		setBehindContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/** 只有一个菜单 */
	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	/** 没有ActionBar, 不需要处理 */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
	}
}
