/*
 * Adds a clickable text footer to the pull-to-refresh list and runs a small load cycle on it.
 * onLoadMore marks the list as loading and calls the listener, and the caller must end the cycle
 * with onFooterLoadMoreComplete, which clears the flag and sets the footer text. Loading starts
 * from a footer click, or, when mAutoLoad is set, when the list comes to rest with its last row
 * visible.
 */
package hk.taldazo.vanke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新并可在底部加载更多的列表: 点击底部或滚动到底部时加载下一页
 */
public class DataLoadRefreshListView extends PullToRefreshListView {

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	protected TextView mFooterText;
	/** 滚动到底部时自动加载 */
	protected boolean mAutoLoad = true;
	private OnLoadMoreListener mOnLoadMoreListener;
	/**
	 * Set to false once a page reports that no more remain; onLoadMore then does nothing until a
	 * later completion passes true.
	 */
	private boolean mCanLoadMore = true;
	/**
	 * Blocks repeat requests from clicks or scrolls while one page is still loading.
	 */
	private boolean mLoading;
	private String mNoDataText = "暂无数据";

	public DataLoadRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mFooterText.setPadding(0, pad, 0, pad);
		mFooterText.setText("加载更多");
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadMore();
			}
		});
		FrameLayout footer = new FrameLayout(context);
		footer.addView(mFooterText);
		// Not selectable, so the footer is not highlighted as a list item.
		addFooterView(footer, null, false);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/**
	 * 加载下一页: 点击底部或滚动到底部时调用
	 */
	public void onLoadMore() {
		// The footer text changes even when no listener is set, and keeps that text until
		// onFooterLoadMoreComplete.
		if (!mCanLoadMore || mLoading)
			return;
		mLoading = true;
		mFooterText.setText("正在加载...");
		if (mOnLoadMoreListener != null)
			mOnLoadMoreListener.onLoadMore();
	}

	/**
	 * 加载完成, canLoadMore为是否还有下一页
	 */
	public void onFooterLoadMoreComplete(boolean canLoadMore) {
		mLoading = false;
		mCanLoadMore = canLoadMore;
		if (canLoadMore)
			mFooterText.setText("加载更多");
		else if (getAdapter() == null || getAdapter().getCount() <= getHeaderViewsCount() + getFooterViewsCount())
			setFooterLoadMoreTextnoDataText();
		else
			mFooterText.setText("已加载全部");
	}

	public void setNoDataText(String text) {
		mNoDataText = text;
	}

	/** 底部显示无数据的提示 */
	public void setFooterLoadMoreTextnoDataText() {
		mFooterText.setText(mNoDataText);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Reached because the parent registers itself as its own scroll listener; position
		// getCount() - 1 is the footer.
		if (mAutoLoad && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			onLoadMore();
	}
}
