/*
 * Lists the current user's IM dialogues from the local database in a pull-down list, with
 * pull-to-refresh and load-more both disabled. loadData reads the list on the calling thread and
 * posts it to the handler, which replaces dataList and feeds the adapter. refreshView either
 * reloads, on the "REFRESH_DIALOGUE_LIST" origin, or treats origin as a search key. Data loads on
 * view creation and again on every resume.
 */
package hk.taldazo.vanke.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.DaoFactory;
import hk.taldazo.vanke.db.po.IMDialoguePO;
import hk.taldazo.vanke.ui.adapter.DialogueListAdapter;
import hk.taldazo.vanke.view.PullDownLoadListView;

import java.util.ArrayList;
import java.util.List;

public class DialogueTabFragment extends BaseFragment implements PullDownLoadListView.IXListViewListener {

	PullDownLoadListView storeListView; 
	private DialogueListAdapter adapter;
	View view;
	List<IMDialoguePO> dataList = new ArrayList<IMDialoguePO>();
	 
	private final int LOAD_DATA = 1;
	private final int REFRESH_DATA = 2; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		view = inflater.inflate(R.layout.fragment_store_tab, null);
		storeListView = (PullDownLoadListView)view.findViewById(R.id.store_list_view);
		storeListView.setPullLoadEnable(false, false);
		storeListView.setPullRefreshEnable(false);
		storeListView.setXListViewListener(this);

		adapter = new DialogueListAdapter(app, getActivity(), dataList);
		storeListView.setAdapter(adapter);
		loadData();
		return view;
	}

	@Override 
	void refreshView(String origin, Object data) {
		if (origin != null && origin.equals("REFRESH_DIALOGUE_LIST")) {
			loadData();
		}else if (origin != null) {
			// Trimming means a key of only spaces becomes empty, and an empty key matches every
			// dialogue.
			search(origin.trim());
		}
	}
	
	private void search(String key){
		List<IMDialoguePO> result = new ArrayList<IMDialoguePO>();
		for (IMDialoguePO dialog : dataList) {
			// The match is a case-insensitive substring test on the receiver name; for example,
			// the key "an" matches "Jan".
			if (dialog.getReceiverName().toLowerCase().indexOf(key.toLowerCase()) > -1) {
				result.add(dialog);
			}
		} 
		Message msg = handler.obtainMessage();
		msg.what = REFRESH_DATA;
		msg.obj = result;
		// The filtered result is shown through the handler without replacing dataList, so a later
		// reload or empty search restores the full list.
		handler.sendMessage(msg);
	}
 
	@Override
	public void onResume() {
		loadData();
		super.onResume();
	}
	
	public void loadData() {
		 Message msg = handler.obtainMessage();
		 // Without user info msg.obj stays null, and the handler only stops the list's loading
		 // state while keeping the old data.
		 if(app.getUserInfo()!=null) 
		 msg.obj = DaoFactory.getImDialogueDao().getIMDialoguePOList(app.getUserInfo().getAccount());
		 msg.what = LOAD_DATA;
		 // arg1 set to 1 makes the handler replace dataList instead of prepending to it.
		 msg.arg1 = 1;
		 handler.sendMessage(msg);
		
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_DATA) { 
				storeListView.stopRefresh();
				storeListView.stopLoadMore();
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<IMDialoguePO> list = (List<IMDialoguePO>) msg.obj;
					if (msg.arg1 == 1) {
						dataList = list;
					} else {
						dataList.addAll(0, list);
					}
					adapter.update(dataList);
				} 
			} else if (msg.what == REFRESH_DATA) { 
				if (msg.obj != null) { 
					@SuppressWarnings("unchecked")
					List<IMDialoguePO> list = (List<IMDialoguePO>) msg.obj;
					adapter.update(list);
				}else{
					adapter.update(dataList);
				}

			}
		}
	};

	@Override
	public void onRefresh() {
		loadData(); 
	}

	@Override
	public void onLoadMore() {
		loadData(); 
	}
	
	@Override
	public void onBackPressed() {
	}

}
