/*
 * Adapts the refresh and load-more list to one combined listener and on/off switches, mapping its
 * calls onto the parent classes' methods.
 */
package hk.taldazo.vanke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可分别开关下拉刷新和底部加载更多的列表
 */
public class PullDownLoadListView extends DataLoadRefreshListView {

	/** 下拉时onRefresh, 加载更多时onLoadMore */
	public interface IXListViewListener extends OnRefreshListener, OnLoadMoreListener {
		/** 列表所在页面的返回 */
		public void onBackPressed();
	}

	private boolean mPullLoadEnable = true;

	public PullDownLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setXListViewListener(IXListViewListener listener) {
		// One object handles both the pull-down refresh and the footer's load-more.
		setOnRefreshListener(listener);
		setOnLoadMoreListener(listener);
	}

	public void setPullRefreshEnable(boolean enable) {
		setEnablePullRefresh(enable);
	}

	/**
	 * enable: 是否可加载更多(否则隐藏底部); autoLoad: 滚动到底部时是否自动加载
	 */
	public void setPullLoadEnable(boolean enable, boolean autoLoad) {
		mPullLoadEnable = enable;
		mAutoLoad = autoLoad;
		// Only the footer text is hidden; its empty container row stays in the list.
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Resets the loading flag and sets the footer text; when disabling, it also blocks further
		// onLoadMore calls.
		onFooterLoadMoreComplete(enable);
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	public void stopLoadMore() {
		// Ends a load with the current enable flag, so a disabled footer stays disabled.
		onFooterLoadMoreComplete(mPullLoadEnable);
	}

	public TextView getmHeaderTimeView() {
		return mHeaderTimeView;
	}
}
