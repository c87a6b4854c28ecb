/*
 * Lists houses for sale or rent in a pull-down list, filtered by four spinners and loaded page by
 * page. Filter options (community, price range, house type) come from a sell-selection response,
 * read from the file cache first and then fetched from the network on the app's background
 * executor. Each arrival posts REFRESH_SELL_SELECTION, whose handler refills three spinner
 * adapters and calls loadHouseingData. The house list follows the same cache-then-network path and
 * posts REFRESH_HOUSE_DATA, which stops the list's indicators and pushes rows to the adapter. The
 * filter fields and currentPage are shared by the spinner listeners, the background runnables and
 * the handler.
 */
package hk.taldazo.vanke.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.po.SpinnerItemDataPO;
import hk.taldazo.vanke.network.vo.HoseingCommunityVO;
import hk.taldazo.vanke.network.vo.HoseingPriceVO;
import hk.taldazo.vanke.network.vo.HoseingTypeVO;
import hk.taldazo.vanke.network.vo.QueryHouseListRespVO;
import hk.taldazo.vanke.network.vo.QuerySellSelectionRespVO;
import hk.taldazo.vanke.ui.adapter.HouseingListAdapter;
import hk.taldazo.vanke.ui.adapter.SpinnerAdapter;
import hk.taldazo.vanke.util.VankeClubFileService;
import hk.taldazo.vanke.view.PullDownLoadListView;

import java.util.ArrayList;
import java.util.List;

public class HouseingFragment extends BaseFragment implements PullDownLoadListView.IXListViewListener {
	private final String TAG = HouseingFragment.class.getName();
	
	/**
	 * These are the message codes handled by the handler below.
	 */
	private final int REFRESH_SELL_SELECTION = 1;
	private final int REFRESH_HOUSE_DATA = 2;
	
	Spinner deal_type_spiner;
	Spinner community_spiner;
	Spinner price_spiner;
	Spinner house_type_spiner;
	View view;
	PullDownLoadListView hoseingListView;
	HouseingListAdapter adapter;
	
	QuerySellSelectionRespVO querySellSelectionRespVO;
	QueryHouseListRespVO queryHouseListRespVO;
	
	
	SpinnerAdapter dealTypeAdapter;
	SpinnerAdapter communityAdapter;
	SpinnerAdapter priceAdapter;
	SpinnerAdapter houseTypeAdapter;
	
	
	/**
	 * Holds 0 for sale or 1 for rent, matching the item data of dealTypeList; it also selects the
	 * cached list and the price options.
	 */
	int sellType = 0;
	/**
	 * The filter fields below become null when the chosen spinner item carries no data.
	 */
	String communityid;
	Integer maxprice;
	Integer minprice;
	Integer maxfloor;
	Integer minfloor;
	Integer hall;
	Integer room;
	
	/**
	 * Page to request next; maxPage comes from the last response's total page count and limits
	 * onLoadMore.
	 */
	int currentPage = 1;
	int maxPage = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<SpinnerItemDataPO> dealTypeList = new ArrayList<SpinnerItemDataPO>();
		// The integer attached to each entry is read back as sellType by the listener.
		dealTypeList.add(new SpinnerItemDataPO("房屋出售",0));
		dealTypeList.add(new SpinnerItemDataPO("房屋出租",1));
		dealTypeAdapter = new SpinnerAdapter(getActivity(), dealTypeList);
		dealTypeAdapter.setTextSize(18);
		// These adapters start without items and are filled when selection data arrives.
		communityAdapter  = new SpinnerAdapter(getActivity(), null);
		priceAdapter  = new SpinnerAdapter(getActivity(), null);
		houseTypeAdapter  = new SpinnerAdapter(getActivity(), null);
		adapter =  new HouseingListAdapter(app, getActivity(), null);
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_hoseing, null);
		deal_type_spiner = (Spinner)view.findViewById(R.id.deal_type_spiner);
		community_spiner = (Spinner)view.findViewById(R.id.community_spiner);
		price_spiner = (Spinner)view.findViewById(R.id.price_spiner);
		house_type_spiner = (Spinner)view.findViewById(R.id.house_type_spiner);
		hoseingListView = (PullDownLoadListView)view.findViewById(R.id.hoseing_list_view);
		// Only load-more is enabled, so paging happens through the footer.
		hoseingListView.setPullLoadEnable(true, true);
		hoseingListView.setPullRefreshEnable(false);
		hoseingListView.setXListViewListener(this);
		hoseingListView.setAdapter(adapter);
		deal_type_spiner.setAdapter(dealTypeAdapter);
		community_spiner.setAdapter(communityAdapter);
		price_spiner.setAdapter(priceAdapter);
		house_type_spiner.setAdapter(houseTypeAdapter);
		deal_type_spiner.setOnItemSelectedListener(new SpinnerSelectedListener("dealTypeAdapter"));
		community_spiner.setOnItemSelectedListener(new SpinnerSelectedListener("communityAdapter"));
		price_spiner.setOnItemSelectedListener(new SpinnerSelectedListener("priceAdapter"));
		house_type_spiner.setOnItemSelectedListener(new SpinnerSelectedListener("houseTypeAdapter"));
		// Selection data is fetched only while none is held; a recreated view reuses what the
		// fragment already has.
		if (querySellSelectionRespVO == null) {
			loadSellSelection();
		}
		return view;
	}
	
	@Override
	void refreshView(String origin, Object data) {
		
	}
	
	/**
	 * The cached copy is read on the calling thread and posted at once, then the network copy
	 * replaces it. The handler can therefore run twice, and each run starts a house-list load.
	 */
	public void loadSellSelection(){
		
		QuerySellSelectionRespVO sellSelectionRespVO = VankeClubFileService.readQuerySellSelectionRespVO();
		if (sellSelectionRespVO != null) {
			querySellSelectionRespVO = sellSelectionRespVO;
			handler.sendEmptyMessage(REFRESH_SELL_SELECTION);
		} 
			
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			@Override
			public void run() {
				
				QuerySellSelectionRespVO sellSelectionRespVO = netService.querySellSelection();
				if (sellSelectionRespVO != null) {
					querySellSelectionRespVO = sellSelectionRespVO;
					// A successful fetch is written back so the next start can show it straight
					// from the cache.
					VankeClubFileService.writeQuerySellSelectionRespVO(sellSelectionRespVO);
					handler.sendEmptyMessage(REFRESH_SELL_SELECTION);
				}
			}
		});
	}
	
	/**
	 * Starts with the cached list for page 1 only, then queries the network with all current
	 * filters for currentPage.
	 */
	public void loadHouseingData(){
		if (currentPage == 1) {
			// The cache is kept separately per sellType.
			QueryHouseListRespVO houseListRespVO = VankeClubFileService.readQueryHouseListRespVO(sellType);
			if (houseListRespVO != null) {
				queryHouseListRespVO = houseListRespVO;
				handler.sendEmptyMessage(REFRESH_HOUSE_DATA);
			} 
		}
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			@Override
			public void run() {
				
				// The page is captured first, so the result is treated as that page even if a
				// filter change resets currentPage meanwhile.
				final int page = currentPage;
				QueryHouseListRespVO houseListRespVO = netService.queryHouseListReq(sellType, communityid, maxprice, minprice, maxfloor, minfloor, hall, room, page);
				if (houseListRespVO != null) {
					if (houseListRespVO.resultStatus()) {
						if (page == 1) {
							queryHouseListRespVO = houseListRespVO;
							// The page-1 refresh is posted after 2000 ms, while later pages are
							// posted at once.
							handler.sendEmptyMessageDelayed(REFRESH_HOUSE_DATA, 2000);
							VankeClubFileService.writeQueryHouseListRespVO(houseListRespVO, sellType, 0);
						} else {
							// Later pages are appended to a copy of the list already held (the list shows
							// that one until the refresh), so this assumes a page-1 response was loaded
							// earlier.
							queryHouseListRespVO.setTotalpage(houseListRespVO.getTotalpage());
							// For example, 10 held rows plus a 10-row page 2 gives 20 rows, with
							// the held rows first.
							houseListRespVO.getHouselist().addAll(0, queryHouseListRespVO.getHouselist());
							queryHouseListRespVO.setHouselist(houseListRespVO.getHouselist());
							handler.sendEmptyMessage(REFRESH_HOUSE_DATA);
						}
					} else {
						// A rejected query shows the server's text.
						app.showToastMsg(houseListRespVO.getText());
					}
				}
				// A null or rejected later page gives its page back, and the footer stops.
				if (houseListRespVO == null || !houseListRespVO.resultStatus()) {
					// Decrements only if currentPage still equals the failed page, so a reset to 1
					// in between is kept.
					if (page > 1 && currentPage == page)
						currentPage--;
					handler.sendEmptyMessage(REFRESH_HOUSE_DATA);
				}
			}
		});
	}
	
	/**
	 * Created without a Looper argument, it runs on the thread that constructs the fragment, which
	 * is where the adapters are updated.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_SELL_SELECTION) {
				if (querySellSelectionRespVO != null) {
					communityAdapter.updateAdapter(querySellSelectionRespVO.getCommunityids());
					// Price options depend on sellType, so they are rebuilt from the same response
					// after a deal-type change.
					priceAdapter.updateAdapter(querySellSelectionRespVO.getPricelist(sellType));
					houseTypeAdapter.updateAdapter(querySellSelectionRespVO.getTypelist());
					// Every arrival of selection data reloads the houses with the current filters.
					loadHouseingData();
				}
			} else if (msg.what == REFRESH_HOUSE_DATA) {
				// Indicators are stopped before the data check, so a failed load also ends them.
				hoseingListView.stopRefresh();
				hoseingListView.stopLoadMore();
				if (queryHouseListRespVO != null) {
					maxPage = queryHouseListRespVO.getTotalpage();
					adapter.update(queryHouseListRespVO.getHouselist());
				}
			}
		}
	};


	@Override
	public void onRefresh() {
		// Page 1 is loaded from the cache first and then refreshed from the network.
		currentPage = 1;
		loadHouseingData();
	}


	@Override
	public void onLoadMore() {
		// For example, with maxPage 3 and currentPage 3, the footer just stops and nothing is
		// requested.
		if (currentPage < maxPage) {
			currentPage++;
			loadHouseingData();
		} else {
			hoseingListView.stopLoadMore();
		}
	}


	@Override
	public void onBackPressed() {
		
	}
	/**
	 * The string passed to the constructor picks which filter field this listener updates.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		String type;
		
		public SpinnerSelectedListener() {
			super();
		}

		public SpinnerSelectedListener(String type) {
			super();
			this.type = type;
		}
	
		@Override
		public void onItemSelected(AdapterView<?> parent, View selectedView,
				int position, long id) {
			// Selections whose view has no holder tag are ignored.
			if (selectedView == null || selectedView.getTag() == null) {
				return;
			}
			// Any filter change starts the list again from the first page.
			currentPage = 1;
			if (type.equals("dealTypeAdapter")) {
				SpinnerAdapter.ViewHolder viewHoulder = ((SpinnerAdapter.ViewHolder)selectedView.getTag());
				if (viewHoulder != null && viewHoulder.itemData != null) {
					sellType = (Integer)viewHoulder.itemData;
					// the other deal type's price ranges: the price filter starts again from 全部
					maxprice = null;
					minprice = null;
					price_spiner.setSelection(0);
					// The houses are not loaded directly here; reloading the selection triggers
					// that load through the handler.
					loadSellSelection();
				}
				
			} else if (type.equals("communityAdapter")) {
				SpinnerAdapter.ViewHolder viewHoulder = ((SpinnerAdapter.ViewHolder)selectedView.getTag());
				if (viewHoulder != null) {
					if (viewHoulder.itemData != null) {
						HoseingCommunityVO idata = (HoseingCommunityVO)viewHoulder.itemData;
						communityid = idata.getCommunityid();
					} else {
						communityid = null;
					}
					// Before selection data exists, the load is left to the handler, which runs it
					// once the selection arrives.
					if (querySellSelectionRespVO != null)
					loadHouseingData();
				}
			} else if (type.equals("priceAdapter")) {
				SpinnerAdapter.ViewHolder viewHoulder = ((SpinnerAdapter.ViewHolder)selectedView.getTag());
				if (viewHoulder != null) {
					if (viewHoulder.itemData != null) {
						HoseingPriceVO idata = (HoseingPriceVO)viewHoulder.itemData;
						maxprice = idata.getMaxprice();
						minprice = idata.getMinprice();
					} else {
						maxprice = null;
						minprice = null;
					}
					if (querySellSelectionRespVO != null)
					loadHouseingData();
				}
			} else if (type.equals("houseTypeAdapter")) {
				SpinnerAdapter.ViewHolder viewHoulder = ((SpinnerAdapter.ViewHolder)selectedView.getTag());
				if (viewHoulder != null) {
					if (viewHoulder.itemData != null) {
						HoseingTypeVO idata = (HoseingTypeVO)viewHoulder.itemData;
						hall = idata.getHall();
						room = idata.getRoom();
					} else {
						hall = null;
						room = null;
					}
					if (querySellSelectionRespVO != null)
					loadHouseingData();
				}
			} 
			
		}
	
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	 
	}
}
