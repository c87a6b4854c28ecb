/*
 * Supplies the pages of a tabbed ViewPager. Position 1 gets a StoreTabFragment and every other
 * position gets a DialogueTabFragment, each with its tab title in its arguments under
 * argumentsName. The title array sets both the page count and the page titles. Each fragment built
 * in getItem is kept by position in fragmentMap so callers can reach it with getFragment.
 */
package hk.taldazo.vanke.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import hk.taldazo.vanke.ui.BaseFragment;
import hk.taldazo.vanke.ui.DialogueTabFragment;
import hk.taldazo.vanke.ui.StoreTabFragment;

import java.util.HashMap;

/**
 * 聊聊页面ViewPager的Adapter
 */
public class StoreTabFragmentPagerAdapter extends FragmentPagerAdapter {

	private final String TAG = StoreTabFragmentPagerAdapter.class.getName();

	/**
	 * Filled only by getItem, which FragmentPagerAdapter calls just when no fragment for that
	 * position is attached yet; a position never built here has no entry.
	 */
	private HashMap<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();

	private String[] tabTitles;
	private String argumentsName;

	public StoreTabFragmentPagerAdapter(FragmentManager fm,
			String argumentsName, String[] tapTitles) {
		super(fm);
		this.tabTitles = tapTitles;
		this.argumentsName = argumentsName;
	}

	/**
	 * Swaps the title array; the count and titles change, but FragmentPagerAdapter keeps the
	 * fragments already attached.
	 */
	public void update(String[] tapTitles) {
		this.tabTitles = tapTitles;
		notifyDataSetChanged();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// tabTitles must be non-null here; this is only called for positions below getCount.
		return tabTitles[position];
	}

	@Override
	public Fragment getItem(int position) {
		Log.v(TAG, "getItem");
		BaseFragment ft;

		// Only the second tab is a store tab; for example, with titles {a, b, c}, positions 0 and
		// 2 are dialogue tabs.
		if (position == 1) {
			String tap = tabTitles[position];
			ft = new StoreTabFragment();
			Bundle args = new Bundle();
			args.putString(argumentsName, tap);
			ft.setArguments(args);
		} else {
			String tap = tabTitles[position];
			ft = new DialogueTabFragment();
			Bundle args = new Bundle();
			args.putString(argumentsName, tap);
			ft.setArguments(args);
		}
		// A later getItem for the same position replaces the stored fragment.
		fragmentMap.put(position, ft);
		return ft;
	}

	@Override
	public int getCount() {
		return tabTitles != null ? tabTitles.length : 0;
	}

	/**
	 * Returns a tab by key
	 */
	public BaseFragment getFragment(int key) {
		// Returns null for a key that getItem has not built.
		return fragmentMap.get(key);
	}
}
