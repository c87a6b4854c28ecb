/*
 * Describes one house bound to the user, together with its community and a flag marking the
 * default house. The flag is a primitive boolean, so it is false until set. getIntDefault_house
 * converts it to 1 or 0 for integer storage.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 用户名下的一套房屋
 */
public class HouseVO implements Serializable {
	private static final long serialVersionUID = 3480295407335689367L;

	//	houseId	string	房屋id
	String houseId;
	//	houseName	string	房屋名称
	String houseName;
	//	communityId	string	小区id
	String communityId;
	//	communityName	string	小区名称
	String communityName;
	//	default_house	boolean	是否默认房屋
	boolean default_house;

	public String getHouseId() {
		return houseId;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	public String getHouseName() {
		return houseName;
	}
	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}
	public String getCommunityId() {
		return communityId;
	}
	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
	public String getCommunityName() {
		return communityName;
	}
	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}
	public boolean isDefault_house() {
		return default_house;
	}
	public void setDefault_house(boolean default_house) {
		this.default_house = default_house;
	}

	/**
	 * 存入数据库用：默认房屋为1，否则为0
	 */
	public int getIntDefault_house(){
		// A house with default_house true yields 1, and every other house yields 0. No third value
		// is possible, because a primitive boolean has no null state.
		return default_house ? 1 : 0;
	}
}
