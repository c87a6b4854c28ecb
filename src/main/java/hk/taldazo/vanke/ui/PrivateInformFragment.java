/*
 * Lists the user's private notifications, showing a cached first page at once and then replacing
 * it with data from the server. loadRemoteData runs on the app's executor, writes page 1 to the
 * cache and posts the result to the handler. The handler replaces or extends informDataList, sorts
 * it and updates the adapter. currentPage and maxPage decide whether load-more fetches another
 * page, and pull-to-refresh and refreshView both restart at page 1.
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
import hk.taldazo.vanke.network.vo.notification.QueryPriNotificationRespVO;
import hk.taldazo.vanke.ui.adapter.InformListAdapter;
import hk.taldazo.vanke.util.VankeClubFileService;
import hk.taldazo.vanke.view.DataLoadRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivateInformFragment extends BaseFragment implements
		View.OnClickListener {
	private final String TAG = PrivateInformFragment.class.getName();

	private DataLoadRefreshListView informListView;
	private InformListAdapter informListAdapter;

	/**
	 * The only message code: it carries a page in obj with its page number in arg1, or nothing
	 * when there is no data.
	 */
	private final int STOP_REFRESH = 1;
	View view;
	List<InformMessagesVO> informDataList = new ArrayList<InformMessagesVO>();
	int currentPage = 1;
	int maxPage = 1;

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == STOP_REFRESH) {
				informListView.onRefreshComplete();
				// Page 1 replaces the list and later pages are appended; the whole list is then
				// re-sorted by the natural order of InformMessagesVO.
				if (msg.obj != null) {
					List<InformMessagesVO> list = (List<InformMessagesVO>) msg.obj;
					if (list != null) {
						currentPage = msg.arg1;
						if (msg.arg1 == 1) {
							informDataList = list;
						} else {
							informDataList.addAll(list);
						}
						Collections.sort(informDataList);
						informListAdapter.update(informDataList);
					}
				}
				informListView.onRefreshComplete();
				// Load-more stays enabled only while currentPage is below maxPage; e.g. page 2 of
				// 2 disables it.
				informListView
						.onFooterLoadMoreComplete((currentPage >= maxPage) ? false
								: true);

			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentPage = 1;
		view = inflater.inflate(R.layout.fragment_inform_tab, null);
		view.findViewById(R.id.open_menu_but).setOnClickListener(this);
		view.findViewById(R.id.back_but).setOnClickListener(this);
		// Cleared before reading the cache, so a recreated view does not show the cached entries
		// twice.
		informDataList.clear();

		loadLocalData();
		if (informDataList.size() > 0) {
			Collections.sort(informDataList);
		}
		informListView = (DataLoadRefreshListView) view
				.findViewById(R.id.infrom_list_view);
		informListView.setNoDataText("目前您没有收到个人消息");
		informListAdapter = new InformListAdapter(app, getActivity(),
				informDataList, 1);
		informListView.setAdapter(informListAdapter);
		// An empty cache shows the no-data text in the footer until remote data arrives.
		if (informDataList.isEmpty() || informDataList.size() < 1) {
			informListView.setFooterLoadMoreTextnoDataText();
		}

		informListView
				.setOnLoadMoreListener(new DataLoadRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// Asks for the next page only while pages remain; otherwise the message
						// just ends the loading state.
						if (currentPage < maxPage) {
							loadRemoteData(currentPage + 1);
						} else {
							handler.sendEmptyMessage(STOP_REFRESH);
						}
					}
				});

		informListView
				.setOnRefreshListener(new DataLoadRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						currentPage = 1;
						loadRemoteData(currentPage);
					}
				});

		loadRemoteData(currentPage);
		return view;
	}

	@Override
	void refreshView(String origin, Object data) {
		System.out.println(" PrivateInformFragment ====== refreshView====1");
		currentPage = 1;
		loadRemoteData(currentPage);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.open_menu_but) {
			((HomeActivity) getActivity()).showMenu();
		} else if (v.getId() == R.id.back_but) {
			getActivity().onBackPressed();
		}
	}

	/**
	 * 获取本地priNotification
	 */
	public void loadLocalData() {
		QueryPriNotificationRespVO notificationListResp = VankeClubFileService
				.readQueryPriNotificationRespVO(app.systemSP.getAccount(""));

		if (notificationListResp != null
				&& notificationListResp.getNotifications() != null) {
			// Taking maxPage from the cache lets load-more work before the first remote reply
			// arrives.
			maxPage = notificationListResp.getTotalPage();
			informDataList.addAll(notificationListResp.getNotifications());
		}
	}

	// 获取数据
	public void loadRemoteData(final int pageNo) {
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			@Override
			public void run() {
				// A page past the last known page is not requested; page 1 is fetched whatever
				// maxPage is.
				if (pageNo != 1 && pageNo > maxPage) {
					handler.sendEmptyMessage(STOP_REFRESH);
				} else {
					QueryPriNotificationRespVO queryPriNotificationRespVO = NetService
							.get().queryPriNotification(
									app.systemSP.getAccount(""),
									app.getCommunityId(), pageNo);

					if (queryPriNotificationRespVO != null
							&& queryPriNotificationRespVO.resultStatus()) {
						// Only page 1 is written to the cache, and loadLocalData reads it back the
						// next time the view is created.
						if (pageNo == 1) {
							VankeClubFileService.writeQueryPriNotificationRespVO(
									queryPriNotificationRespVO,
									app.systemSP.getAccount(""));
						}
						maxPage = queryPriNotificationRespVO.getTotalPage();
						Message msg = handler.obtainMessage();
						msg.obj = queryPriNotificationRespVO.getNotifications();
						msg.arg1 = pageNo;
						msg.what = STOP_REFRESH;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(STOP_REFRESH);
					}
				}
			}
		});
	}

}
