/*
 * Feeds post categories to a spinner and filters them by user role when constructed. A shop user
 * loses types flagged 0 (house-user types), a house user loses types flagged 1 (shop-user types),
 * and any other role keeps every type. The removals work on the list passed in, so the caller's
 * list is shortened too. getItem returns the PostTypeVO and getItemId its position, so a spinner
 * selection can recover the chosen category. updateAdapter replaces the list without filtering it.
 */
package hk.taldazo.vanke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.community.QueryPostTypeRespVO.PostTypeVO;

import java.util.List;

/**
 * 帖子分类Spinner的Adapter
 */
public class TabSpinnerAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private final String TAG = TabSpinnerAdapter.class.getName();

	final String SHOP_USER = "shop_user";
	final String HOUSE_USER = "house_user";
	final String HOUSE_SHOP_USER = "house_shop_user";
	
	/**
	 * Flag values compared against PostTypeVO.getFlag: 1 marks shop-user types and 0 marks
	 * house-user types.
	 */
	final int SHOP_USER_PERMISSION = 1;
	final int HOUSE_USER_PERMISSION = 0;
	
	Context context;
	LayoutInflater inflater;
	List<PostTypeVO> data;
	String role;

	/**
	 * data must be non-null and role must be non-null when data has entries, since both are
	 * dereferenced here.
	 */
	public TabSpinnerAdapter(Context context, List<PostTypeVO> data, String role) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.role = role;
		// 根据用户身份（角色）设置可以显示和隐藏的贴子分类（该功能只针对业主和商业用户，当用户为业主+商业
		// 时，默认全显示）
		for (int i = 0, size=this.data.size(); i < size;) {
			PostTypeVO postTypeVO = this.data.get(i);
			// Example with role shop_user and flags [0, 1, 0]: index 0 is removed and stays at 0,
			// the 1 is kept and the index moves to 1, then the last 0 is removed, leaving [1].
			if (role.equals(SHOP_USER) && postTypeVO.getFlag() == HOUSE_USER_PERMISSION) {
				this.data.remove(postTypeVO);
				// After a removal the next element shifts into slot i, so the loop shrinks size
				// and continues without advancing i.
				size--;
				continue;
			}
			if (role.equals(HOUSE_USER) && postTypeVO.getFlag() == SHOP_USER_PERMISSION) {
				this.data.remove(postTypeVO);
				size--;
				continue;
			}
			if (role.equals(HOUSE_SHOP_USER)) {
				
			}
			i++;
		}
	}

	/**
	 * The new list is shown as given, with no role filtering.
	 */
	public void updateAdapter(List<PostTypeVO> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.forum_tab_spinner_item,
					null);
			holder.shaftNameText = (TextView) convertView
					.findViewById(R.id.shaftNameText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.shaftNameText.setText(data.get(position).getType());
		// Storing the type on the holder lets code holding the view read its category directly.
		holder.postType = data.get(position);
		return convertView;
	}

	public final class ViewHolder {
		public TextView shaftNameText;
		public PostTypeVO postType;
	}
}
