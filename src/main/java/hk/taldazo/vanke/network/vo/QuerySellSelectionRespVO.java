/*
 * Turns the second-hand housing dropdown data from a reply into spinner items. The selection map
 * holds raw JSONObject lists under the keys communityids, pricelist and typelist, and each getter
 * converts its list with fastjson into the matching Hoseing VO. It then wraps each one in a
 * SpinnerItemDataPO with display text. Every built list starts with a 全部 entry whose data is null,
 * and each getter returns null when the map or its key is missing.
 */
package hk.taldazo.vanke.network.vo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import hk.taldazo.vanke.db.po.SpinnerItemDataPO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 二手房的下拉框信息类
 *
 */
public class QuerySellSelectionRespVO implements Serializable {
	private static final long serialVersionUID = -5069457848918138765L;
	
	/** 二手房下拉框选项内容 */
	public Map<String,List<JSONObject>> selection;

	public Map<String, List<JSONObject>> getSelection() {
		return selection;
	}

	public void setSelection(Map<String, List<JSONObject>> selection) {
		this.selection = selection;
	}
	
	/**
	 * 获取小区列表
	 */
	public List<SpinnerItemDataPO> getCommunityids(){
		if(selection != null){
			List<JSONObject> dataList = selection.get("communityids");
			
			if(dataList != null){
				List<SpinnerItemDataPO> list = new ArrayList<SpinnerItemDataPO>();
				// This leading item carries null data, so the real entries start at index 1.
				list.add(new SpinnerItemDataPO("全部",null));
				for(JSONObject jsonObj : dataList){
					// Each raw entry becomes a HoseingCommunityVO; its community name is the
					// label, and the whole object is kept as the item data.
					HoseingCommunityVO community = JSON.toJavaObject(jsonObj, HoseingCommunityVO.class);
					list.add(new SpinnerItemDataPO(community.getCommunityname(),community));
				}
				return list;
			}
		}
		
		// Returns null, not an empty list, when the map or the key is absent, so callers must
		// check.
		return null;
	}
	
	/**
	 * 获取价格选项
	 * @param sellType 指定价格类型，1表示购买价格，2表示出租价格
	 * @return 价格选项
	 */
	public List<SpinnerItemDataPO> getPricelist(int sellType){
		if(selection != null){
			List<JSONObject> dataList = selection.get("pricelist");
			
			if(dataList != null){
				List<SpinnerItemDataPO> list = new ArrayList<SpinnerItemDataPO>();
				list.add(new SpinnerItemDataPO("全部",null));
				for(JSONObject jsonObj : dataList){
					HoseingPriceVO price = JSON.toJavaObject(jsonObj, HoseingPriceVO.class);
					// Keeps only prices of the requested type, so with sellType 1 an entry of type
					// 2 is skipped. When nothing matches, the list holds just the leading item.
					if(price.getSell_type() == sellType ){
						// The label is the minimum and maximum joined by a tilde, for example
						// 3000~5000.
						list.add(new SpinnerItemDataPO(price.getMinprice() + "~" + price.getMaxprice(),price));
					}
				}
				return list;
			}
		}
		
		return null;
	}
	
	/**
	 * 获取类型选项列表
	 * @return 类型选项列表
	 */
	public List<SpinnerItemDataPO> getTypelist(){
		if(selection != null){
			List<JSONObject> dataList = selection.get("typelist");
			
			if(dataList != null){
				List<SpinnerItemDataPO> list = new ArrayList<SpinnerItemDataPO>();
				list.add(new SpinnerItemDataPO("全部",null));
				for(JSONObject jsonObj : dataList){
					HoseingTypeVO type = JSON.toJavaObject(jsonObj, HoseingTypeVO.class);
					// The label is the room count followed by 房, then the hall count followed by
					// 厅; room 3 and hall 2 give 3房2厅.
					list.add(new SpinnerItemDataPO(type.getRoom() + "房" + type.getHall() + "厅",type));
				}
				return list;
			}
		}
		
		return null;
	}
	
}
