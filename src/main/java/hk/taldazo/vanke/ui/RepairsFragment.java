/*
 * Shows the paged list of repair orders for the current house in a pull-to-refresh list whose
 * footer loads the next page. onCreate fills dataList from a file cache kept per house and
 * account, and falls back to a network load when there is none. onResume and refreshView reload
 * page 1 when the user is logged in. loadRemoteData fetches a page on the app's executor, caches
 * page 1, updates maxPage and posts the list to the handler after a one-second delay. The handler
 * replaces or appends dataList, refreshes the adapter, clears onloading and updates the footer
 * text, so these fields are shared by the scroll listener, the background task and the handler.
 */
package hk.taldazo.vanke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.repair.GetRepairOrderListRespVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderVO;
import hk.taldazo.vanke.ui.adapter.RepairOrderListAdapter;
import hk.taldazo.vanke.util.VankeClubFileService;
import hk.taldazo.vanke.view.LoginWarnDialog;
import hk.taldazo.vanke.view.PullToRefreshListView;
import hk.taldazo.vanke.view.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RepairsFragment extends BaseFragment implements OnClickListener{

	private final String TAG = RepairsFragment.class.getName();
	private final String USERTYPE="User";
	private RepairOrderListAdapter adapter;
	Button plusRepairOrderBtn;
	/**
	 * Handler message codes: REFRESH_DATA carries the page's list in obj and its page number in
	 * arg1, while STOP_REFRESH only ends the loading state.
	 */
	private final int REFRESH_DATA = 1;
    private final int STOP_REFRESH = 2;
    private final int REFRESH_REPAIR = 3;
	private PullToRefreshListView repairListView;
	private View repairListViewFooter;
	private TextView repairListViewFooter_More;
	private ProgressBar repairListViewFooter_Progress;
	private View view;
	/**
	 * Set when a footer load of the next page starts and cleared by every handler message, so
	 * repeated scroll-end events do not start a second footer load while one is pending.
	 */
	private boolean onloading = false;
	List<RepairOrderVO> dataList = new ArrayList<RepairOrderVO>();
	/**
	 * Pages are numbered from 1; maxPage comes from the total page count in the cached or fetched
	 * response.
	 */
	int currentPage = 1;
	int maxPage = 1;
	
	public RepairsFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the view exists, so the cached list is already in dataList when the adapter
		// is built on the next line.
		loadLocalData(app.getHouseId());
		adapter = new RepairOrderListAdapter(getActivity(), app, dataList);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_repairs, null);
		plusRepairOrderBtn = (Button) view.findViewById(R.id.bt_plus_repair_order);
		plusRepairOrderBtn.setOnClickListener(this);
		repairListView = (PullToRefreshListView) view.findViewById(R.id.repairorder_list_view);
		repairListViewFooter = View.inflate(getActivity(), R.layout.listview_footer, null);
		repairListViewFooter_More = (TextView) repairListViewFooter.findViewById(R.id.listview_foot_more);
		repairListViewFooter_Progress = (ProgressBar) repairListViewFooter.findViewById(R.id.listview_foot_progress);
		repairListView.addFooterView(repairListViewFooter);
		repairListView.setAdapter(adapter);
		repairListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				repairListView.onScrollStateChanged(view, scrollState);
				// With no data the footer only shows the empty text, and no page load is started.
				if (dataList.isEmpty()) {
					repairListViewFooter_More.setText(app.getString(R.string.load_empty));
				} else {
					boolean scrollEnd = false;
					try {
						// The footer is the last child of the list, so when its position equals
						// the last visible position the user has reached the end. A failed lookup
						// counts as not at the end.
						if (view.getPositionForView(repairListViewFooter) == view.getLastVisiblePosition()){
							scrollEnd = true;
						}
					} catch (Exception e) {
						scrollEnd = false;
					}
					if (scrollEnd && !onloading) {
						onloading = true;
						repairListViewFooter_More.setText(R.string.load_ing);
						repairListViewFooter_Progress.setVisibility(View.VISIBLE);
						// Example: with currentPage 2 and maxPage 3, page 3 is requested. At
						// currentPage 3 no request is made, and STOP_REFRESH just resets the
						// footer and onloading.
						if(currentPage < maxPage){
							loadRemoteData(currentPage + 1);
						} else {
							handler.sendEmptyMessage(STOP_REFRESH);
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				repairListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				viewPageText(currentPage, maxPage);
			}
		});
		repairListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts from page 1, which the handler treats as a full
				// replacement of the list.
				currentPage = 1;
				loadRemoteData(currentPage);
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Login status 1 is the only value treated as logged in, here and in loadRemoteData. Any
		// other value hides the add button and shows a login prompt.
		if (app.getLoginStatus() != 1) {
			plusRepairOrderBtn.setVisibility(View.GONE);
			LoginWarnDialog dialog = new LoginWarnDialog(getActivity());
			dialog.show();
		} else {
			plusRepairOrderBtn.setVisibility(View.VISIBLE);
			currentPage = 1;
			loadRemoteData(currentPage);
		}
	}

	public void loadLocalData(String houseId) {
		if (houseId != null) {
			// The cache key is the house id plus the account, matching the write in
			// loadRemoteData, which stores only page 1.
			GetRepairOrderListRespVO getRepairOrderListRespVO = VankeClubFileService.readGetRepairOrderListRespVO(houseId, app.systemSP.getAccount(""));
			if (getRepairOrderListRespVO != null && getRepairOrderListRespVO.getRepairOrderList() != null) {
				dataList.clear();
				maxPage = getRepairOrderListRespVO.getTotalpage();
				dataList.addAll(getRepairOrderListRespVO.getRepairOrderList());
			} else {
				// With no usable cache, page 1 is requested, and its result reaches the list later
				// through the handler.
				loadRemoteData(currentPage);
			}
		}
	}
	
	public void loadRemoteData(final int currentpage) {
		if (app.getLoginStatus()==1) {
			Log.v(TAG, "repair_order_list:"+app.getLoadingDataTaskExecutor().toString());
			app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					// The house id is parsed as an Integer, so a non-numeric id throws and ends in
					// STOP_REFRESH.
					GetRepairOrderListRespVO repairOrderListRespVO = NetService.get().getRepairOrderList(USERTYPE, Integer.valueOf(app.getHouseId()), null, null,currentpage);
					if (repairOrderListRespVO != null && repairOrderListRespVO.resultStatus()){
						if(currentpage ==1){
							VankeClubFileService.writeGetRepairOrderListRespVO(repairOrderListRespVO, app.getHouseId(),app.systemSP.getAccount(""));
						}
						maxPage = repairOrderListRespVO.getTotalpage();
						Message msg = handler.obtainMessage();
						msg.obj = repairOrderListRespVO.getRepairOrderList();
						msg.arg1 = currentpage;
						msg.what = REFRESH_DATA;
						// Success and failure both post with a one-second delay, so the refresh
						// indicator stays up for at least that long after the response.
						handler.sendMessageDelayed(msg, 1000);
					} else {
						handler.sendEmptyMessageDelayed(STOP_REFRESH, 1000);
					}
				} catch (Exception e) {
					handler.sendEmptyMessageDelayed(STOP_REFRESH, 1000);
				}
			}
		  });
		}
	}
	
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_DATA) {
				if (msg.obj != null){
					List<RepairOrderVO> list = (List<RepairOrderVO>)msg.obj;
					currentPage = msg.arg1;
					// Page 1 makes dataList the returned list object itself, and later pages are
					// appended to that list. Any other page is appended to the existing list in
					// order.
					if (msg.arg1 == 1) {
						dataList.clear();
						dataList = list;
					} else {
						dataList.addAll(list);
					}
					
					if (adapter != null) {
						adapter.update(dataList);
					}
				}
			}
			// These steps run for every message, including STOP_REFRESH and a REFRESH_DATA whose
			// obj is null.
			onloading = false;
			if (repairListView != null)
				repairListView.onRefreshComplete();
			viewPageText(currentPage, maxPage);
			repairListViewFooter_Progress.setVisibility(View.GONE);
		}
	};
	@Override
	void refreshView(String origin, Object data) {
		currentPage = 1;
		loadRemoteData(currentPage);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_plus_repair_order){
			Intent intent = new Intent(getActivity(),PlusRepairOrderActivity.class);
			startActivity(intent);
		}
	}
	
	
	/**
	 * The checks run in order and later ones overwrite earlier text. With currentPage 1 and
	 * maxPage 3 the footer says load more, with 3 and 3 it says full, and an empty dataList always
	 * ends on the no-data text.
	 */
	public void  viewPageText(int currentPage, int maxPage)
	{
		if (currentPage > 0 && currentPage < maxPage ) { 
			repairListViewFooter_More.setText(R.string.load_more);
		} 
		if(currentPage == maxPage){
			repairListViewFooter_More.setText(app.getString(R.string.load_full));
		}
		if(dataList== null || dataList.size()<1) {
			repairListViewFooter_More.setText(app.getString(R.string.tv_repair_order_nodata_warm));			
		}
	}

}
