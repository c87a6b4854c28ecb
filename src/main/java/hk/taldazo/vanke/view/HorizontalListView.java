/*
 * Lays out every adapter item as a child of one LinearLayout inside a horizontal scroll view, and
 * rebuilds all children whenever the adapter reports a change or an invalidation.
 */
package hk.taldazo.vanke.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表: 把适配器的各项从左到右排成一行, 可横向滚动
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout mContainer;
	private ListAdapter mAdapter;
	/**
	 * Both callbacks rebuild every child; there is no partial update.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		addView(mContainer);
	}

	/**
	 * The adapter must not be null; the old one is unregistered first so it no longer triggers
	 * rebuilds.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		fillViews();
	}

	private void fillViews() {
		mContainer.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// A null convertView each time, so no old view is offered for reuse.
			mContainer.addView(mAdapter.getView(i, null, mContainer));
		}
	}
}
