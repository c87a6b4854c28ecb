/*
 * Supplies one page of emoticon images for a grid: expressionType picks the default array or the
 * cc array from ExpressionUtil, and mPageIndex picks the page. Item position p on page n maps to
 * array index n * PAGESIZE + p, which getItem, getItemId and getView all use. getCount decides how
 * many cells a page has from the page counts and last-page sizes in ExpressionUtil.
 */
package hk.taldazo.vanke.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.util.ExpressionUtil;

/**
 * 
 * class name：ExpressionListAdapter
 * class description：表情列表数据适配器
 * 
 */
public class ExpressionListAdapter extends BaseAdapter {
	private final Context mContext;
	private int mPageIndex; // 第几页表情

	
	//存儲表情類型，0是原始表情
    private int expressionType = 0;
	
	
	public ExpressionListAdapter(Context mContext, int type, int pageIndex) {
		super();
		this.mContext = mContext;
		this.mPageIndex = pageIndex;
		expressionType = type;
	}

	public int getmPageIndex() {
		return mPageIndex;
	}

	/**
	 * Neither setter redraws; callers must call notifyDataSetChanged after changing the page or
	 * the type.
	 */
	public void setmPageIndex(int mPageIndex) {
		this.mPageIndex = mPageIndex;
	}

	public int getExpressionType() {
		return expressionType;
	}

	public void setExpressionType(int expressionType) {
		this.expressionType = expressionType;
	}

	@Override
	public int getCount() {
		int count = 0;
		
		// Default set: pages below PAGECOUNT are full, with PAGESIZE cells. A page at or past
		// PAGECOUNT gets THEFOURPAGESIZE cells only if it is page 3, and 0 otherwise.
		if (expressionType == ExpressionUtil.ExpressionType.DEFAULT){
			if (this.mPageIndex >= ExpressionUtil.PAGECOUNT) {
				count = (this.mPageIndex == 3) ? ExpressionUtil.THEFOURPAGESIZE : 0;
			} else if(this.mPageIndex < ExpressionUtil.PAGECOUNT) {
				count = ExpressionUtil.PAGESIZE;
			} else { // 如果在最后一页，则可能不到21个表情而已
				// 1.获取所有表情的张数
				int size = ExpressionUtil.expressionResArrays.length;
				// 2.获取最后一页表情张数
				count = size % this.mPageIndex;
				count *= ExpressionUtil.PAGESIZE;
				
				if (count == 0) {
					count = ExpressionUtil.PAGESIZE;
				}
			}
		}else{
			// Other set: pages below CCPAGECOUNT are full. A page at or past CCPAGECOUNT gets
			// CCTHESECONDPAGESIZE cells only if it is page 1, and 0 otherwise.
			if (this.mPageIndex >= ExpressionUtil.CCPAGECOUNT) {
				count = (this.mPageIndex == 1) ? ExpressionUtil.CCTHESECONDPAGESIZE : 0;
			} else if(this.mPageIndex < ExpressionUtil.CCPAGECOUNT) {
				count = ExpressionUtil.PAGESIZE;
			} else { // 如果在最后一页，则可能不到21个表情而已
				// 1.获取所有表情的张数
				int size = ExpressionUtil.ccExpressionResArrays.length;
				// 2.获取最后一页表情张数
				count = size % this.mPageIndex;
				count *= ExpressionUtil.PAGESIZE;
				
				if (count == 0) {
					count = ExpressionUtil.PAGESIZE;
				}
			}
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (expressionType == ExpressionUtil.ExpressionType.DEFAULT){
			// Returns the drawable resource id, boxed as an Integer.
			return ExpressionUtil.expressionResArrays[this.mPageIndex * ExpressionUtil.PAGESIZE	+ position];
		}else{
			return ExpressionUtil.ccExpressionResArrays[this.mPageIndex * ExpressionUtil.PAGESIZE	+ position];
		}
	}

	@Override
	public long getItemId(int position) {
		// Uses the same index as the array position, so ids stay unique across pages, e.g. page 2,
		// position 5 gives 2 * PAGESIZE + 5.
		return this.mPageIndex * ExpressionUtil.PAGESIZE + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// There is no holder here, so the image view is looked up on every bind.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.chat_singleexpression,
					null);
		}
		
		int drawResId = 0;
		
		int i = (this.mPageIndex * ExpressionUtil.PAGESIZE + position);
		
		if (expressionType == ExpressionUtil.ExpressionType.DEFAULT){
			drawResId = ExpressionUtil.expressionResArrays[i];
		}else{
			drawResId = ExpressionUtil.ccExpressionResArrays[i];
		}
		
		
		ImageView img = (ImageView) convertView.findViewById(R.id.image);
		img.setImageResource(drawResId);

		return convertView;
	}
}
