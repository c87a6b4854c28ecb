/*
 * Supplies repair reasons to a Spinner, one text row per reason. Unlike the list adapters here,
 * getItem returns the reason at a position and getItemId returns the position itself, so selection
 * callbacks can fetch the chosen reason. updateAdapter swaps the list and notifies the Spinner.
 */
package hk.taldazo.vanke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.repair.RepairOrderReasonVO;

import java.util.List;

public class RepairSpinnerAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<RepairOrderReasonVO> reasonList ;

    public RepairSpinnerAdapter(Context context, List<RepairOrderReasonVO> reasonList) {
        this.context = context;
    	inflater=LayoutInflater.from(context);
		this.reasonList = reasonList;
    }

    /**
     * Replaces the list reference, not a copy, and redraws. A null list shows no rows.
     */
    public void updateAdapter(List<RepairOrderReasonVO> reasonList){
		this.reasonList = reasonList;
		notifyDataSetChanged();
	}

    /**
     * 效果图 Item
     */
    public final class ViewHolder{
    	public TextView reasonNameTV;
		public RepairOrderReasonVO reasonVO;
		
		public TextView getReasonNameTV() {
			return reasonNameTV;
		}
		public void setReasonNameTV(TextView reasonNameTV) {
			this.reasonNameTV = reasonNameTV;
		}
		public RepairOrderReasonVO getReasonVO() {
			return reasonVO;
		}
		public void setReasonVO(RepairOrderReasonVO reasonVO) {
			this.reasonVO = reasonVO;
		}
	}

    @Override
    public int getCount() {
        return reasonList != null ? reasonList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No null or range check: a valid position must be below getCount, which is 0 when the
        // list is null.
        return reasonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder holder = null;
        // A row is inflated and its text view cached in a new holder only when nothing is
        // recycled; reused rows read the holder from the tag.
        if(convertView==null){
        	
        	holder = new ViewHolder();
        	convertView = LayoutInflater.from(context).inflate(R.layout.repair_reason_spinner_item, null);
        	holder.reasonNameTV=(TextView)convertView.findViewById(R.id.tv_repair_reason_spinner_item);
        	
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        
        holder.reasonNameTV.setText(reasonList.get(position).getReason());
        // The bound reason is stored in the holder so code holding the row view can read it from
        // the tag. It is overwritten on every bind, so it always matches the text shown.
        holder.reasonVO = reasonList.get(position);
        
        return convertView;
    }

}
