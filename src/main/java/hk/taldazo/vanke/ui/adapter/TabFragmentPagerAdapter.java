/*
 * Supplies the ViewPager pages for post categories, one ForumTabFragment per PostTypeVO. Each
 * fragment gets the category's type string in its arguments under argumentsName, and that same
 * type is used as the tab title. Built fragments are kept in a list indexed by position so
 * getFragment can return them later. update swaps in a new category list and redraws, and getCount
 * treats a null list as empty.
 */
package hk.taldazo.vanke.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import hk.taldazo.vanke.network.vo.community.QueryPostTypeRespVO.PostTypeVO;
import hk.taldazo.vanke.ui.ForumTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子展示页面ViewPager的Adapter
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

	private final String TAG = TabFragmentPagerAdapter.class.getName();

	private String argumentsName;

	private List<PostTypeVO> tabTitles;
	/**
	 * Indexed by page position; slots for pages not yet built hold null.
	 */
	private List<Fragment> mFragments;

	public TabFragmentPagerAdapter(FragmentManager fm, String argumentsName,
			List<PostTypeVO> tapTitles) {
		super(fm);
		this.tabTitles = tapTitles;
		this.argumentsName = argumentsName;
		mFragments = new ArrayList<Fragment>();
	}

	public void update(List<PostTypeVO> tapTitles) {
		this.tabTitles = tapTitles;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		Log.v(TAG, "getItem");
		Fragment ft;

		PostTypeVO posttype = tabTitles.get(position);
		// The PostTypeVO goes to the constructor, and the type string also goes into the
		// arguments.
		ft = new ForumTabFragment(posttype, null);
		Bundle args = new Bundle();
		args.putString(argumentsName, posttype.getType());
		ft.setArguments(args);
		while (mFragments.size() <= position) mFragments.add(null);
		// Pages may be built out of order, so the list is first padded with nulls up to this
		// index. For example, building position 2 first gives [null, null, ft].
		mFragments.set(position, ft);
		return ft;

	}

	@Override
	public int getCount() {
		return tabTitles != null ? tabTitles.size() : 0;
	}

	/**
	 * Returns a tab by key
	 */
	public Fragment getFragment(int position) {
		// Returns null for a position past the end of the list or one never built.
		return mFragments != null && position < mFragments.size() ? mFragments.get(position) : null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Falls back to the superclass title only when the list is null or empty.
		return tabTitles != null && tabTitles.size() > 0 ? tabTitles.get(position).getType() : super.getPageTitle(position);
	}
}
