/*
 * Hosts the forum screen: a ViewPager with one tab per post type and a tab strip above it.
 * onCreate reads the tab list from the local file cache and hands it to the pager adapter; when
 * there is no cache, or it held a single entry, onCreateView fetches the types on the task
 * executor. That task rewrites the cache, replaces tabTitleList and posts a delayed message, so
 * the handler pushes the list into the adapter and tab strip on the main thread. The plus button
 * opens the posting screen with the current list, and its result switches to the chosen tab and
 * reloads page 1 of that tab's fragment.
 */
package hk.taldazo.vanke.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.community.QueryPostTypeRespVO;
import hk.taldazo.vanke.network.vo.community.QueryPostTypeRespVO.PostTypeVO;
import hk.taldazo.vanke.ui.adapter.TabFragmentPagerAdapter;
import hk.taldazo.vanke.util.VankeClubFileService;
import hk.taldazo.vanke.view.PagerSlidingTabStrip;

import java.io.Serializable;
import java.util.List;

public class CommunityFragment extends BaseFragment implements View.OnClickListener {
	private final String TAG = CommunityFragment.class.getName();
	public static final String ARGUMENTS_NAME = "community_forum_tab_fpa";
	private Button myPostnoteBtn;
	private ViewPager mViewPager;
	View view;
	private TabFragmentPagerAdapter mFragmentPagerAdapter;
	private PagerSlidingTabStrip tabs_navigation;
	public static final int COMMUNITY_FRAGMENT_REQUEST = 1;
	public List<PostTypeVO> tabTitleList;
	private final int REFRESH_TAB_TITLE = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before the adapter is built, because the adapter receives tabTitleList;
		// with no cache the list is still null here.
		loadLocalTitleList();
		mFragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), ARGUMENTS_NAME,
				tabTitleList); 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_community, null);
		view.findViewById(R.id.bt_plus).setOnClickListener(this); 
		myPostnoteBtn = (Button)view.findViewById(R.id.bt_postnote_manage);
		mViewPager = (ViewPager)view.findViewById(R.id.forumViewPager);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		tabs_navigation = (PagerSlidingTabStrip) view.findViewById(R.id.tabs_navigation);
		tabs_navigation.setTextSize(13);
		tabs_navigation.setViewPager(mViewPager);
		// A list of size 1 holds only the extra first entry added on load, so the types are
		// fetched again; any longer cached list is kept as is.
		if(tabTitleList==null || tabTitleList.size()==1)
		loadRemoteTitleList();  
		return view;
	}
	 
	@Override
	void refreshView(String origin, Object data) {
		
	}
	
	@Override
	public void onResume() {

		super.onResume();
		 // The manage button is shown and given its listener only when the login status is 1, and
		 // it is hidden otherwise.
		 if (app.getLoginStatus() == 1) { 
			myPostnoteBtn.setVisibility(View.VISIBLE);
			myPostnoteBtn.setOnClickListener(this);
		}else
			myPostnoteBtn.setVisibility(View.GONE);

	}

	public void loadLocalTitleList() {
		QueryPostTypeRespVO postTypeResp = VankeClubFileService.readQueryPostTypeRespVO();
		if (postTypeResp != null) {
			tabTitleList = postTypeResp.getTypelist();
			// The cache file is written before this entry is added, so the entry is inserted again
			// on every read, giving it index 0 with a null id and -1.
			tabTitleList.add(0,new PostTypeVO(null, "全部",-1));
		} 
	}
	private final Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == REFRESH_TAB_TITLE){
				// A null or empty list leaves the current tabs untouched.
				if(tabTitleList!=null && tabTitleList.size()>0){
		            mFragmentPagerAdapter.update(tabTitleList);
		            tabs_navigation.notifyDataSetChanged();
				}
			}
		}
		
	};
	
	public void loadRemoteTitleList() { 
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					QueryPostTypeRespVO postTypeResp = netService.queryPostType();
					if (postTypeResp != null && postTypeResp.resultStatus()) {
						if (postTypeResp.getTypelist() != null  && postTypeResp.getTypelist().size() > 0) {
							VankeClubFileService.writeQueryPostTypeRespVO(postTypeResp);
							// The list is completed, then replaced on the worker thread, and read
							// later by the handler on the main thread.
							postTypeResp.getTypelist().add(0,new PostTypeVO(null, "全部",-1));
							tabTitleList = postTypeResp.getTypelist();//更新标题栏 
						}
					}
					// Sent whether or not the fetch succeeded; on failure the handler simply
					// reapplies the existing list after the 2000 ms delay.
					handler.sendEmptyMessageDelayed(REFRESH_TAB_TITLE, 2000);
				} catch (Exception e) {
					// An exception from the request skips the message, so the tabs stay as they
					// were.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_plus) {
			Intent intent = new Intent(getActivity(), PlusPostActivity.class);
			// The list travels as a Serializable extra, so its runtime class must implement
			// Serializable or this cast throws.
			intent.putExtra("tabTitleList", (Serializable)tabTitleList);
			startActivityForResult(intent, COMMUNITY_FRAGMENT_REQUEST);
		}else if(v.getId() == R.id.bt_postnote_manage){
			Intent intent = new Intent(getActivity(), NotesManageActivity.class);
			startActivity(intent);
		} 
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			if(requestCode == COMMUNITY_FRAGMENT_REQUEST){
				PostTypeVO posttype = (PostTypeVO)data.getSerializableExtra("posttype");
				//切换tab并将值传递给tab
				int position = tabTitleList.indexOf(posttype);
				mViewPager.setCurrentItem(position);
				// If the adapter has no fragment for that position yet, only the tab switches and
				// no reload is requested.
				if(mFragmentPagerAdapter.getFragment(position)!=null){
					ForumTabFragment fragment = (ForumTabFragment)mFragmentPagerAdapter.getFragment(position);
					fragment.loadRemoteData(null, posttype.getId(),1);
				} 
			}
		}
	}

}
