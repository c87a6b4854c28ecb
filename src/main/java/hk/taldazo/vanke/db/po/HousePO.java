/*
 * Plain holder for one HOUSE row, tying a house and its community to a user account, with a getter
 * and setter per column.
 */
package hk.taldazo.vanke.db.po;

/**
 * 房产表 HOUSE
 */
public class HousePO {

	/**
	 * Stays 0 when the object is built with the six-argument constructor; only setId fills it.
	 */
	private int id;
	private String houseId;
	private String houseName;
	private String communityId;
	private String communityName;
	/**
	 * 1为默认房产
	 */
	private int default_house;
	private String userAccount;

	public HousePO() {
	}

	/**
	 * Takes every column except id, in the same order as the fields.
	 */
	public HousePO(String houseId, String houseName, String communityId,
			String communityName, int default_house, String userAccount) {
		this.houseId = houseId;
		this.houseName = houseName;
		this.communityId = communityId;
		this.communityName = communityName;
		this.default_house = default_house;
		this.userAccount = userAccount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public int getDefault_house() {
		return default_house;
	}

	public void setDefault_house(int default_house) {
		this.default_house = default_house;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
}
