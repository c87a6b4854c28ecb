/*
 * Shows two tabs, dialogues and stores, in a ViewPager under a sliding tab strip, with a search
 * box above them. Each edit in the search box is passed as the origin string to refreshView of the
 * fragment on the current tab. The pager opens on the store tab unless a logged-in user has unread
 * dialogue messages.
 */
package hk.taldazo.vanke.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.DaoFactory;
import hk.taldazo.vanke.ui.adapter.StoreTabFragmentPagerAdapter;
import hk.taldazo.vanke.view.PagerSlidingTabStrip;

public class StoreFragment extends BaseFragment {

	private final String TAG = StoreFragment.class.getName();
	public static final String ARGUMENTS_NAME = "store_tab_fpa";
	private StoreTabFragmentPagerAdapter mAdapter;
	/**
	 * Index 0 is dialogues and index 1 is stores; refreshView and setCurrentItem(1) rely on this
	 * order.
	 */
	private final String[] tabs = { "对话","商铺" };
	private ViewPager mViewPager;
	private EditText search_edit;
	private TextView tv_search_icon;
	private PagerSlidingTabStrip tabs_navigation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built with the child fragment manager so the pages are nested in this fragment.
		mAdapter = new StoreTabFragmentPagerAdapter(
				getChildFragmentManager(), ARGUMENTS_NAME, tabs);
	}

	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_store, null);
		getActivity().getWindow().setSoftInputMode(128);
		search_edit = (EditText) view.findViewById(R.id.search_edit);
		tv_search_icon = (TextView) view.findViewById(R.id.tv_search_icon);

		mViewPager = (ViewPager) view.findViewById(R.id.storeViewPager);
		mViewPager.setAdapter(mAdapter);
		tabs_navigation = (PagerSlidingTabStrip) view
				.findViewById(R.id.tabs_navigation);
		tabs_navigation.setTextSize(16);
		tabs_navigation.setViewPager(mViewPager);
		setListener();
		// 没有未读消息时默认显示商铺页
		if(app.getUserInfo() == null || DaoFactory.getImDialogueDao().countUnreadMsg(app.getUserInfo().getAccount()) <= 0){
			mViewPager.setCurrentItem(1);
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the text fires the watcher, so the current tab's fragment is refreshed with an
		// empty search string.
		search_edit.setText("");
	}

	@Override
	void refreshView(String origin, Object data) {
		// Only the dialogue tab responds to an outside refresh, and it receives the fixed origin
		// "REFRESH_DIALOGUE_LIST".
		if (mViewPager.getCurrentItem() == 0) {
			BaseFragment fragment = mAdapter.getFragment(0);
			if (fragment != null)
				fragment.refreshView("REFRESH_DIALOGUE_LIST", null);
		}
	}

	private void setListener() {
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// getFragment can return null for a page that does not exist yet; in that case the
				// edit is not forwarded.
				BaseFragment fragment = mAdapter.getFragment(mViewPager
						.getCurrentItem());
				if (fragment != null) {
					fragment.refreshView(arg0.toString(), null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// The search icon is hidden while the box has focus and shown again when focus
				// leaves.
				if (arg1) {
					tv_search_icon.setVisibility(View.GONE);
				} else {
					tv_search_icon.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
