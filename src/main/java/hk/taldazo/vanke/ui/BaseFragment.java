/*
 * Base fragment that picks up the application object and NetService in onAttach. It keeps a tag
 * naming the page and offers refreshView for subclasses to override.
 */
package hk.taldazo.vanke.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

import hk.taldazo.vanke.VankeClubApplication;
import hk.taldazo.vanke.network.NetService;

/**
 * Fragment基类: 应用对象、网络服务和用于区分页面的标记
 */
public class BaseFragment extends Fragment {

	protected VankeClubApplication app;
	protected NetService netService;
	/**
	 * Null until setFragTag is called from outside.
	 */
	private String fragTag;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		app = (VankeClubApplication) activity.getApplication();
		netService = NetService.get();
	}

	public String getFragTag() {
		return fragTag;
	}

	public void setFragTag(String fragTag) {
		this.fragTag = fragTag;
	}

	/**
	 * 刷新页面, origin为来源(如"broadcast"或搜索文字), data为附带的数据
	 */
	void refreshView(String origin, Object data) {
	}
}
