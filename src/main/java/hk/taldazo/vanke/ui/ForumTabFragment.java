/*
 * Shows one paged list of forum posts, either for a post type or, when noteType is set, the user's
 * own notes of that kind. onCreate fills dataList from the file cache and builds the adapter;
 * onCreateView wires refresh and load-more and requests page 1. loadRemoteData fetches a page on
 * the task executor, caches page 1, updates maxPage and posts the notes to the handler after 1000
 * ms. The handler replaces the list for page 1 and appends otherwise, then ends the loading state.
 * Only the two-argument constructor sets postType, and without it the fragment's own code loads
 * nothing.
 */
package hk.taldazo.vanke.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.PostVO;
import hk.taldazo.vanke.network.vo.community.QueryPostListRespVO;
import hk.taldazo.vanke.network.vo.community.QueryPostTypeRespVO;
import hk.taldazo.vanke.ui.adapter.PostListAdapter;
import hk.taldazo.vanke.util.VankeClubFileService;
import hk.taldazo.vanke.view.DataLoadRefreshListView;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ForumTabFragment extends BaseFragment implements View.OnClickListener {
	private final String TAG = ForumTabFragment.class.getName();
	private final String MYNOTES = "mynotes";
	private final String MYREPLYNOTES = "myreplynotes";
	View view;
	private DataLoadRefreshListView postListView;
	private PostListAdapter adapter;
	List<PostVO> dataList = new LinkedList<PostVO>();
	/**
	 * currentPage is the last page delivered to the list, and maxPage is the server's total page
	 * count.
	 */
	int currentPage = 1, maxPage = 1;
	private final int REFRESH_DATA = 1;
	private final int STOP_REFRESH = 2;
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_DATA) {
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<PostVO> list = (List<PostVO>) msg.obj;
					// The page recorded is the one actually delivered, so the next load-more asks
					// for the page after it.
					currentPage = msg.arg1;
					if (msg.arg1 == 1) { // 1表示刷新
						dataList.clear();
						// For page 1 the received list becomes dataList itself, and the adapter is
						// handed that new object.
						dataList = list;
					} else {
						dataList.addAll(list);
					}
					if (adapter != null)
						adapter.update(dataList);
				}
			}
			// This runs for every message, including STOP_REFRESH, so failures also end the
			// spinner and the footer.
			postListView.onRefreshComplete();
			// Load-more stays enabled only while pages remain: page 2 of 3 gives true, and page 3
			// of 3 gives false.
			postListView.onFooterLoadMoreComplete(currentPage >= maxPage ? false : true);
		}
	};
	QueryPostTypeRespVO.PostTypeVO postType;
	private String noteType;
	

	public ForumTabFragment() {

	}

	public ForumTabFragment(QueryPostTypeRespVO.PostTypeVO postType,String type) {
		this.postType = postType;
		this.noteType = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (postType != null) {
			loadLocalData(null, postType.getId());
			// The adapter exists only when postType is set; otherwise the list view gets a null
			// adapter and the handler skips the update.
			adapter = new PostListAdapter(app, getActivity(), dataList,noteType);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_forum_tab, null);
		postListView = (DataLoadRefreshListView) view.findViewById(R.id.post_list_view);
		postListView.setAdapter(adapter);
		postListView.setOnLoadMoreListener(new DataLoadRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The next page is requested, and the handler advances the page when it appends that
				// page to the list.
				if (currentPage < maxPage) {
					if (postType != null) {
						loadRemoteData(null, postType.getId(), currentPage + 1);
					}
				} else {
					handler.sendEmptyMessage(STOP_REFRESH);
				}
			}

		});
		postListView.setOnRefreshListener(new DataLoadRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage = 1;
				if (postType != null)
					loadRemoteData(null, postType.getId(), currentPage);
			}
		});
		if (dataList != null || dataList.size() < 1) {
			if (postType != null) {
				currentPage = 1;
				loadRemoteData(null, postType.getId(), currentPage);
			}
		}

		return view;
	}

	@Override
	void refreshView(String origin, Object data) {
		if (postType != null) { 
			currentPage = 1;
			loadRemoteData(null, postType.getId(), currentPage);
		}
	}

	public void loadLocalData(String key, Integer typeId) {
		QueryPostListRespVO postListResp = null;
		if(noteType!=null && !noteType.isEmpty()){
			// The note cache is keyed by note type and account, and the post cache by type id and
			// community id.
			postListResp = VankeClubFileService.readQueryMyNoteListRespVO(noteType,app.systemSP.getAccount(""));
		}else{
			postListResp = VankeClubFileService.readQueryPostListRespVO(typeId, app.getCommunityId());
		}
		if (postListResp != null) {
			maxPage = postListResp.getTotalpage();
			// Cached notes are appended to whatever dataList already holds, and maxPage comes from
			// the cached total.
			dataList.addAll(postListResp.getNotelist());
		}
	}

	public void loadRemoteData(final String key, final Integer typeId, final int pagenum) {
		Log.v("VankeClubApplication", "Cummunity Load: " + app.getLoadingDataTaskExecutor().toString());
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					QueryPostListRespVO postListResp = null;
					if(noteType!=null && !noteType.isEmpty()){
						// In note mode key and typeId are ignored, and the request uses the
						// account, noteType and page number.
						postListResp = NetService.get().queryMyNoteList(app.systemSP.getAccount(""),noteType, pagenum);
					}else{
						postListResp = NetService.get().queryPostList(key, typeId, pagenum);
					}
					if (postListResp != null) {
						if (postListResp.resultStatus()) {
							// Only page 1 is cached, so a later local load restores just the first
							// page.
							if (pagenum == 1) {
								if(noteType!=null && !noteType.isEmpty()){
									VankeClubFileService.writeQueryMyNoteListRespVO(postListResp,noteType,app.systemSP.getAccount(""));
								}else{
									VankeClubFileService.writeQueryPostListRespVO(postListResp, typeId, app.getCommunityId());// 更新缓存
								}
							}
							// maxPage is written on the worker thread before the message is
							// posted, so the handler's footer check sees the new total.
							maxPage = postListResp.getTotalpage();
							Message msg = handler.obtainMessage();
							msg.obj = postListResp.getNotelist();
							msg.arg1 = pagenum;
							msg.what = REFRESH_DATA;
							handler.sendMessageDelayed(msg, 1000);
						} else {
							// A response with a failing status ends the loading state without
							// changing the list or currentPage.
							handler.sendEmptyMessageDelayed(STOP_REFRESH, 1000);
						}
					} else {
						handler.sendEmptyMessageDelayed(STOP_REFRESH, 1000);
					}

				} catch (Exception e) {
					handler.sendEmptyMessageDelayed(STOP_REFRESH, 1000);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_but) {
			getActivity().onBackPressed();
		}
	}

}
