/*
 * Keeps app settings in SharedPreferences under the "vanke_system_sp" prefix, such as account,
 * password, house, nickname, hotline, guidance flag and refresh timestamps. Each getter takes a
 * default whose type selects the stored type in the base helper, so a key must be read with the
 * same type it was written with. Bill update times are stored per account by appending the stored
 * account to the key.
 */
package hk.taldazo.vanke.sp;

import android.content.SharedPreferences;

public class SystemSP extends SharedPreferencesHelper {

	/**
	 * These are attribute names only; getKey adds the module prefix, so NICKNAME is stored as
	 * "vanke_system_sp_nickname".
	 */
	private final String NICKNAME = "nickname";
	private final String USER_NAME = "user_name";
	private final String PASSWORD = "password";
	private final String HOUSE_ID = "house_id";
	private final String CHECK_VERSION_TIME = "check_version_time";
	private final String PUBLISH_VERSION_NO = "version_no";
	private final String PUB_NOTIFICATION_LAST_TIME = "pub_notification_last_time";
	private final String REG_PUB_NOTIFICATION_LAST_TIME = "reg_pub_notification_last_time";
	private final String UPDATE_BILL_TIME = "update_bill_time_";
	private final String UPDATE_WEATHER_TIME = "update_weather_time";
	private final String LOCATION_CITY = "location_city";
	private final String UPDATE_POST_TYPE_TIME = "update_post_type_time";
	private final String GUIDANCE = "guidance";//静态引导页面
	private final String HOTLINE = "hotline";//物业热线
	public SystemSP(SharedPreferences sharedPre) {
		super(sharedPre, "vanke_system_sp");
	}

	public String getNickname(String defValue) {
		return getValue(NICKNAME, defValue);
	}

	public void setNickname(String nickname) {
		setValue(NICKNAME, nickname);
	}
	
	public String getAccount(String defValue) {
		return getValue(USER_NAME, defValue);
	}

	public void setAccount(String userName) {
		setValue(USER_NAME, userName);
	}

	public String getPassword(String defValue) {
		return getValue(PASSWORD, defValue);
	}

	public void setPassword(String password) {
		setValue(PASSWORD, password);
	}
	
public String getHouseId(String defValue) {
		return getValue(HOUSE_ID, defValue);
	}

	public void setHouseId(String houseId) {
		setValue(HOUSE_ID, houseId);
	}

	
	public long getUpdateBillTime(long defValue) {
		// The key includes the account, read with an empty default. For account "abc" the key is
		// "vanke_system_sp_update_bill_time_abc"; with no stored account it ends in
		// "update_bill_time_".
		return getValue(UPDATE_BILL_TIME + getAccount(""), defValue);
	}
	
	public void setUpdataBillTime(long time) {
		setValue(UPDATE_BILL_TIME + getAccount(""), time);
	}

	public String getPubNotificationLastTime(String defValue) {
		return getValue(PUB_NOTIFICATION_LAST_TIME, defValue);
	}

	public void setPubNotificationLastTime(String lastTime) {
		setValue(PUB_NOTIFICATION_LAST_TIME, lastTime);
	}

	public long getUpdateWeatherLastTime(long defValue) {
		return getValue(UPDATE_WEATHER_TIME, defValue);
	}

	public void setUpdateWeatherLastTime(long lastTime) {
		setValue(UPDATE_WEATHER_TIME, lastTime);
	}
	
	public long getUpdatePostTypeTime(long defValue) {
		return getValue(UPDATE_POST_TYPE_TIME, defValue);
	}

	public void setUpdatePostTypeTime(long time) {
		setValue(UPDATE_POST_TYPE_TIME, time);
	}
	
	public String getLocationCity(String defValue){
		return getValue(LOCATION_CITY, defValue);
	}
	
	public void setLocationCity(String city){
		setValue(LOCATION_CITY, city);
	}
	
	public void setCheckVersionTime(long time) {
		setValue(CHECK_VERSION_TIME, time);
	}

	public long getCheckVersionTime(long defValue) {
		return getValue(CHECK_VERSION_TIME, defValue);
	}

	public void setVersionNo(int versionNo) {
		setValue(PUBLISH_VERSION_NO, versionNo);
	}

	public int getVersionNo(int defValue) {
		// The int default autoboxes to Integer, so the value is read with getInt and must have
		// been written as an int by setVersionNo.
		return getValue(PUBLISH_VERSION_NO, defValue);
	}
	
	public void setSPTimestamp(String attributeName, long timestamp) {
		// The caller's attribute name still gets the module prefix, and the long autoboxes to
		// Long, so it is stored with putLong.
		setValue(attributeName, timestamp);
	}
	
	public long getSPTimestamp(String attributeName) {
		// Returns 0 when nothing is stored under the name.
		return getValue(attributeName, 0L);
	}
	
	//设置用户是否已选择完毕静态引导页
	public Boolean getGuidance(Boolean defValue){
		// The parameter is a boxed Boolean, so a null default skips the read and returns null.
		return getValue(GUIDANCE, defValue);
	}
	
	public void setGuidance(Boolean guidance){
		setValue(GUIDANCE, guidance);
	}
	
	/*设置物业的热线*/
	public String getHotline(String defValue){
		return getValue(HOTLINE, defValue);
	}
	
	public void setHotline(String hotline){
		setValue(HOTLINE, hotline);
	}
	
}
