package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * Optional filters are Integer so that null means not set. currentpage is a primitive that
 * defaults to 0 while pages start at 1, so it must be set. The price unit follows type: with 1
 * (sale) it is per square metre, with 2 (rent) it is per month. hall and room are used together.
 */
public class QueryHouseListReqVO implements Serializable {
	private static final long serialVersionUID = -8570457486154595720L;

	//	type	int	必须	交易类型。 1-出售 2-承租
	Integer type;
	//	communityid	string	可选	指定楼盘的id
	String communityid;
	//	maxprice	int	可选	最高价格衡量指标。如果type=1，单位为：元/平米；如果type =2，单位为：元/月
	Integer maxprice;
	//	minprice	int	可选	最低价格衡量指标。如果type =1，单位为：元/平米；如果type =2，单位为：元/月
	Integer minprice;
	//	maxfloor	int	可选	搜索房源的最高楼层
	Integer maxfloor;
	//	minfloor	int	可选	搜索房源的最低楼层
	Integer minfloor;
	//	hall	int	可选	搜索房屋的厅室情况，与rooms 结合使用，代表x 房x 室
	Integer hall;
	//	room	int	可选	搜索房屋的厅室情况，与hall 结合使用，代表x 房x 室
	Integer room;
	//	currentpage	int	必须	当前页数，从1 开始
	int currentpage;

	
	public QueryHouseListReqVO(){}
	
	/**
	 * Arguments are stored in field order.
	 */
	public QueryHouseListReqVO(Integer type, String communityid,
			Integer maxprice, Integer minprice, Integer maxfloor,
			Integer minfloor, Integer hall, Integer room, int currentpage) {
		super();
		this.type = type;
		this.communityid = communityid;
		this.maxprice = maxprice;
		this.minprice = minprice;
		this.maxfloor = maxfloor;
		this.minfloor = minfloor;
		this.hall = hall;
		this.room = room;
		this.currentpage = currentpage;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getCommunityid() {
		return communityid;
	}

	public void setCommunityid(String communityid) {
		this.communityid = communityid;
	}

	public Integer getMaxprice() {
		return maxprice;
	}

	public void setMaxprice(Integer maxprice) {
		this.maxprice = maxprice;
	}

	public Integer getMinprice() {
		return minprice;
	}

	public void setMinprice(Integer minprice) {
		this.minprice = minprice;
	}

	public Integer getMaxfloor() {
		return maxfloor;
	}

	public void setMaxfloor(Integer maxfloor) {
		this.maxfloor = maxfloor;
	}

	public Integer getMinfloor() {
		return minfloor;
	}

	public void setMinfloor(Integer minfloor) {
		this.minfloor = minfloor;
	}

	public Integer getHall() {
		return hall;
	}

	public void setHall(Integer hall) {
		this.hall = hall;
	}

	public Integer getRoom() {
		return room;
	}

	public void setRoom(Integer room) {
		this.room = room;
	}

	public int getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}
	
}
