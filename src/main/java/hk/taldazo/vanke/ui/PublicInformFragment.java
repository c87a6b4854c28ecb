/*
 * Shows a paged list of public notifications, first from a cached first-page response stored per
 * account and then from the network. Fetches run on the app's background executor and hand their
 * result to the main thread through `handler`, as a message carrying the page's list and its page
 * number. Page 1 replaces the list and rewrites the cache, later pages are appended, and the list
 * is re-sorted before each adapter update. `currentPage` and `maxPage` are shared by the
 * listeners, the worker task and the handler, and load-more only fetches while `currentPage` is
 * below `maxPage`.
 */
package hk.taldazo.vanke.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.InformMessagesVO;
import hk.taldazo.vanke.network.vo.notification.QueryPubNotificationRespVO;
import hk.taldazo.vanke.ui.adapter.InformListAdapter;
import hk.taldazo.vanke.util.VankeClubFileService;
import hk.taldazo.vanke.view.DataLoadRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PublicInformFragment extends BaseFragment implements View.OnClickListener {

	private final String TAG = PublicInformFragment.class.getName();

	/**
	 * The only message code the handler acts on, sent both with a page of results and empty when
	 * there is nothing to add, so the list always leaves its loading state.
	 */
	private final int STOP_REFRESH = 1;

	View view;
	private DataLoadRefreshListView informListView;
	private InformListAdapter informListAdapter;

	List<InformMessagesVO> informDataList = new ArrayList<InformMessagesVO>();

	int currentPage = 1;
	/**
	 * Starting at 1 keeps load-more idle until the cache or a response supplies the real total
	 * page count.
	 */
	int maxPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("========================= 加载缓存===onCreateView");

		currentPage = 1;
		view = inflater.inflate(R.layout.fragment_inform_tab, null);
		view.findViewById(R.id.open_menu_but).setOnClickListener(this);
		view.findViewById(R.id.back_but).setOnClickListener(this);

		// Clearing before reading the cache stops cached items being appended twice when the view
		// is recreated on the same fragment instance.
		informDataList.clear();
		loadLocalData();

		if (informDataList.size() > 0) {
			Collections.sort(informDataList);
		}

		informListView = (DataLoadRefreshListView) view
				.findViewById(R.id.infrom_list_view);

		informListView.setNoDataText("目前还没有收到学院公告");
		informListAdapter = new InformListAdapter(app, getActivity(),informDataList, 0);
		informListView.setAdapter(informListAdapter);

		// With no cached items the footer shows its no-data text until a response arrives.
		if (informDataList.isEmpty() || informDataList.size() < 1) {
			informListView.setFooterLoadMoreTextnoDataText();
		}

		informListView.setOnLoadMoreListener(new DataLoadRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Example: at page 2 of 3 this fetches page 3; at page 3 of 3 it only sends
				// `STOP_REFRESH` so the footer stops loading.
				if (currentPage < maxPage) {
					loadRemoteData(currentPage + 1);
				} else {
					handler.sendEmptyMessage(STOP_REFRESH);
					return;
				}
			}
		});

		informListView.setOnRefreshListener(new DataLoadRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage = 1;
				loadRemoteData(currentPage);
			}
		});

		// Page 1 is requested even when the cache filled the list, so cached items show at once
		// and are then replaced by the fresh page.
		loadRemoteData(currentPage);

		return view;
	}

	@Override
	void refreshView(String origin, Object data) {
		System.out
				.println(" PublicInformFragment ====== refreshView====1");

		currentPage = 1;
		informDataList.clear();
		loadRemoteData(1);
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == STOP_REFRESH) {
				informListView.onRefreshComplete();
				
				@SuppressWarnings("unchecked")
				List<InformMessagesVO> list = (List<InformMessagesVO>) msg.obj;
				// `obj` is null for the empty messages sent on failure or past the last page; then
				// only the loading indicators are reset.
				if (msg.obj != null) {
					if (list != null) {
						// `currentPage` advances only here, once a page has arrived, so a failed
						// load-more asks for the same page again.
						currentPage = msg.arg1;
						if (msg.arg1 == 1) {
							// Page 1 swaps in the new list, dropping older pages and cached items;
							// `update` hands the adapter that list.
							informDataList = list;
						} else {
							informDataList.addAll(list);
						}
						Collections.sort(informDataList);
						informListAdapter.update(informDataList);
					}
				}

				informListView.onRefreshComplete();
				// Load-more stays enabled only while pages remain, e.g. `currentPage` 2 with
				// `maxPage` 2 gives false.
				informListView.onFooterLoadMoreComplete((currentPage >= maxPage) ? false : true);
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.open_menu_but) {
			((HomeActivity) getActivity()).showMenu();
		} else if (v.getId() == R.id.back_but) {
			getActivity().onBackPressed();
		}
	}
	
	public void loadLocalData() {
		QueryPubNotificationRespVO notificationListResp = VankeClubFileService
				.readQueryPubNotificationRespVO(app.systemSP.getAccount(""));
		if (notificationListResp != null) {

			if(notificationListResp.getNotifications() != null){
				// Taking the total from the cache lets load-more work before the first network
				// reply.
				maxPage = notificationListResp.getTotalPage();
				informDataList.addAll(notificationListResp.getNotifications());
				System.out.println("========================= 加载缓存===");
			}
		}
	}
	
	public void loadRemoteData(final int pageNo) {

		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			@Override
			public void run() {

				// Page 1 is always fetched; any later page past `maxPage` just ends the loading
				// state.
				if (pageNo != 1) {
					if (pageNo > maxPage) {
						handler.sendEmptyMessage(STOP_REFRESH);
						return;
					}
				}

				QueryPubNotificationRespVO queryPubNotificationRespVO = NetService
						.get()
						.queryPubNotification(app.getCommunityId(), pageNo);

				if (queryPubNotificationRespVO == null
						|| !queryPubNotificationRespVO.resultStatus()) {
					handler.sendEmptyMessage(STOP_REFRESH);
				} else {
					// Only the first page is cached, matching what the first load in
					// `onCreateView` reads back.
					if (pageNo == 1) {
						VankeClubFileService
								.writeQueryPubNotificationRespVO(
										queryPubNotificationRespVO, app.systemSP.getAccount(""));
					}
					// Set before the message is posted, so the handler's footer check uses the new
					// total.
					maxPage = queryPubNotificationRespVO.getTotalPage();
					List<InformMessagesVO> public_list = queryPubNotificationRespVO
							.getNotifications();
					Message msg = handler.obtainMessage();
					msg.obj = public_list;
					msg.arg1 = pageNo;
					msg.what = STOP_REFRESH;
					handler.sendMessage(msg);
				}
			}
		});
	}
}
