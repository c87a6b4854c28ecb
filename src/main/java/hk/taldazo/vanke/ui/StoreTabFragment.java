/*
 * Shows a paged, pull-to-refresh list of shops fetched through NetService and filters the loaded
 * shops by name. loadData runs each request on the app's task executor and posts the result to
 * handler. Only the handler changes dataList, currentPage and the adapter, and it does so on the
 * handler's thread. Page one is first shown from the copy VankeClubFileService keeps on disk, then
 * replaced by the network copy, which is written back to that file. onRefresh and onLoadMore drive
 * paging from currentPage and maxPage, and refreshView runs the local name search.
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
import hk.taldazo.vanke.network.vo.QueryShopsRespVO;
import hk.taldazo.vanke.network.vo.StoreVO;
import hk.taldazo.vanke.ui.adapter.StoreListAdapter;
import hk.taldazo.vanke.util.VankeClubFileService;
import hk.taldazo.vanke.view.PullDownLoadListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * class name：StoreTabFragment
 * class description：商家列表
 * 
 */
public class StoreTabFragment extends BaseFragment implements PullDownLoadListView.IXListViewListener{

	View view;
	
	PullDownLoadListView storeListView;
	
	public StoreListAdapter adapter;
	
	//分页数据集合
	List<StoreVO> dataList = new LinkedList<StoreVO>();
	
	//当前页
	int currentPage = 1;
	
	//最大页
	int maxPage = 1;
	
	//定义常量, 数据加载
	private final int LOAD_DATA = 1;
	//定义常量, 下拉刷新或上拉加载控件, 新数据加载完成后停止刷新或停止加载
	private final int STOP_REFRESH = 2;
	//定义常量, 过滤状态
	private final int REFRESH_DATA = 3;
	
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the fragment;
	 * background results reach the list only through these messages. LOAD_DATA carries the shop
	 * list in obj and its page number in arg1.
	 */
	private final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == LOAD_DATA) {
				if (msg.obj!=null) {
					@SuppressWarnings("unchecked")
					List<StoreVO> list = (List<StoreVO>) msg.obj;
					// currentPage moves only when a page actually arrived, so a failed load-more
					// asks for the same next page again.
					currentPage = msg.arg1;
					// Page one replaces the collected list, as on refresh; any later page is
					// appended, e.g. arg1 2 adds its shops after page one's.
					if (msg.arg1 == 1) 
						dataList = list;
					else
						dataList.addAll(list);
					
					adapter.update(dataList);
				}
				storeListView.stopRefresh();
				storeListView.stopLoadMore();
			}else if(msg.what == STOP_REFRESH){
				storeListView.stopRefresh();
				storeListView.stopLoadMore();
			}else if(msg.what == REFRESH_DATA){
				if (msg.obj!=null) {
					@SuppressWarnings("unchecked")
					List<StoreVO> list = (List<StoreVO>) msg.obj;
					// Shows the filtered list without touching dataList, so the next LOAD_DATA
					// shows the full list again.
					adapter.update(list);
				}else{
					adapter.update(dataList);
				}
			}
		}
	};
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		currentPage = 1;
		
		view = inflater.inflate(R.layout.fragment_store_tab, null);
		
		storeListView = (PullDownLoadListView) view.findViewById(R.id.store_list_view);
		
		// initView must come before loadData, because it creates the adapter that the LOAD_DATA
		// case updates.
		initView();
		
		loadData(null,null, 1);
		
		return view;
	}
	
	private void initView(){

		storeListView = (PullDownLoadListView) view.findViewById(R.id.store_list_view);
		
		storeListView.setPullLoadEnable(true,true);
		
		storeListView.setPullRefreshEnable(true);
		
		storeListView.setXListViewListener(this);
		
		adapter = new  StoreListAdapter(app,this.getActivity(),dataList);
		
		storeListView.setAdapter(adapter);
	}
	
	/**
	 * 刷新数据
	 */
	@Override
	void refreshView(String origin,Object data) {
		if (origin!=null) {
			// The key is trimmed first; a null origin leaves the list as it is.
			search(origin.trim());
		}
		
	}
	
	private void search(String key){
		List<StoreVO> result = new ArrayList<StoreVO>();
		for(StoreVO store : dataList){
			// Case-insensitive substring match; an empty key matches every loaded shop, and only
			// pages already loaded are searched.
			if (store.getName().toLowerCase().indexOf(key.toLowerCase())>-1) {
				result.add(store);
			}
		}
		
		Message msg = new Message();
		msg.what = REFRESH_DATA;
		msg.obj = result;
		handler.sendMessage(msg);
	}
	
	/**
	 * 加载数据
	 * @param name 商家名称
	 * @param scope 范围
	 * @param currentpage 当前页
	 */
	public void loadData(String name,String scope,final int currentpage){
		// Page one is shown at once from the disk copy, if there is one, and the network request
		// below still runs and overwrites it.
		if (currentpage == 1) {//本地读取数据
			QueryShopsRespVO cachedShopsResp = VankeClubFileService.readQueryShopsRespVO();
			if (cachedShopsResp!=null) {
				maxPage = cachedShopsResp.getTotalpage();
				Message msg = handler.obtainMessage();
				msg.obj = cachedShopsResp.getShops();
				msg.arg1 = currentpage;
				msg.what = LOAD_DATA;
				handler.sendMessage(msg);
			}
		}
		
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			@Override
			public void run() {
				try{ 
					QueryShopsRespVO shopsListResp = NetService.get().queryShops(name,scope,currentpage);
					if (shopsListResp!=null) {
						// An empty or failed page counts as no data: the loading indicators stop
						// and dataList stays unchanged.
						if (shopsListResp.resultStatus() && shopsListResp.getShops()!=null && shopsListResp.getShops().size()>0) {
							
							//第一页缓存到本地
							if (currentpage == 1) {
								VankeClubFileService.writeQueryShopsRespVO(shopsListResp);
							}
							
							maxPage = shopsListResp.getTotalpage();//最大页
							
							Message msg = handler.obtainMessage();
							msg.obj = shopsListResp.getShops();
							msg.arg1 = currentpage;
							msg.what = LOAD_DATA;
							handler.sendMessage(msg);
						}else{
							
							handler.sendEmptyMessage(STOP_REFRESH);
						}
					}else{
						handler.sendEmptyMessage(STOP_REFRESH);
					}
				}catch(Exception e){
					
					handler.sendEmptyMessage(STOP_REFRESH);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		getActivity().onBackPressed();
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		currentPage = 1;
		loadData(null,null, 1);
	}

	/**
	 * 加载数据
	 */
	@Override
	public void onLoadMore() {
		// Example: with currentPage 2 and maxPage 3, page 3 is requested; once at page 3, a toast
		// says there is no more data.
		if (currentPage<maxPage) {
			loadData(null,null, currentPage + 1);
		}else{
			app.showToastMsg("没有更多数据!");
			storeListView.stopLoadMore();
		}
	}
	
}
