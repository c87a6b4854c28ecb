/*
 * Tracks a vertical drag that begins with the list at its first row and drives a small state
 * machine from it. DONE hides the header, PULL_TO_REFRESH and RELEASE_TO_REFRESH show it with a
 * prompt, and releasing in RELEASE_TO_REFRESH enters REFRESHING and calls the listener. Touch
 * tracking stays off until the caller ends the refresh with onRefreshComplete. The first visible
 * row comes from the list acting as its own scroll listener.
 */
package hk.taldazo.vanke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表: 在顶部下拉超过一定距离后松开即刷新
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Header states; setState maps each one to the header's visibility and text.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout mHeaderContent;
	private TextView mHeaderText;
	protected TextView mHeaderTimeView;
	private OnRefreshListener mOnRefreshListener;
	private boolean mEnablePullRefresh = true;
	private int mState = DONE;
	/**
	 * Kept current by onScroll; 0 means the header row is the first visible row.
	 */
	private int mFirstVisibleItem;
	/**
	 * -1 means no drag is being tracked.
	 */
	private float mStartY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		mHeaderContent.setPadding(0, pad, 0, pad);
		mHeaderText = new TextView(context);
		mHeaderTimeView = new TextView(context);
		mHeaderTimeView.setTextSize(12);
		mHeaderContent.addView(mHeaderText);
		mHeaderContent.addView(mHeaderTimeView);
		mHeaderContent.setVisibility(View.GONE);
		// 外层容器在头部隐藏时高度为0
		FrameLayout header = new FrameLayout(context);
		header.addView(mHeaderContent);
		// Not selectable, so the header is not highlighted as a list item.
		addHeaderView(header, null, false);
		// Registers the list as its own scroll listener so that onScroll keeps mFirstVisibleItem
		// current; a subclass's onScrollStateChanged is reached through the same registration.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setEnablePullRefresh(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/**
	 * 开始刷新: 显示刷新中并通知监听者, 松开下拉时调用
	 */
	public void onRefresh() {
		// Can also be called directly to show the refreshing state without a pull.
		setState(REFRESHING);
		if (mOnRefreshListener != null)
			mOnRefreshListener.onRefresh();
	}

	/**
	 * 刷新完成, 隐藏头部
	 */
	public void onRefreshComplete() {
		// Only a refresh that actually ran stamps the time, so ending from another state leaves
		// the time unchanged.
		if (mState == REFRESHING)
			mHeaderTimeView.setText("最后更新: " + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		setState(DONE);
	}

	private void setState(int state) {
		mState = state;
		// DONE is the only state in which the header is hidden.
		mHeaderContent.setVisibility(state == DONE ? View.GONE : View.VISIBLE);
		if (state == PULL_TO_REFRESH)
			mHeaderText.setText("下拉刷新");
		else if (state == RELEASE_TO_REFRESH)
			mHeaderText.setText("松开刷新");
		else if (state == REFRESHING)
			mHeaderText.setText("正在刷新...");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, the drag is not tracked, but the list still scrolls through super.
		if (mEnablePullRefresh && mState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Tracking starts only when the first row is visible; otherwise -1 waits for the
				// list to reach the top during the move.
				mStartY = mFirstVisibleItem == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && mFirstVisibleItem == 0)
					mStartY = ev.getY();
				if (mStartY >= 0) {
					float distance = ev.getY() - mStartY;
					// The threshold is 80dp, which is 160px at density 2: a 100px pull shows the
					// pull prompt, a 200px pull shows the release prompt, and dragging back up to
					// or above the start hides the header.
					if (distance > 80 * getResources().getDisplayMetrics().density)
						setState(RELEASE_TO_REFRESH);
					else if (distance > 0)
						setState(PULL_TO_REFRESH);
					else
						setState(DONE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				// Releasing short of the threshold only hides the header.
				if (mState == RELEASE_TO_REFRESH)
					onRefresh();
				else
					setState(DONE);
				break;
			}
		}
		// Always passed on, so the list scrolls as usual during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
