/*
 * Carries the two strings sent with a version query, an app key and a device type. The constructor
 * takes key first, and nothing checks either value for null or empty.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

public class UpdateVersionReqVO implements Serializable {
	private static final long serialVersionUID = -6547905946012630323L;

	//	key	string	必须	应用标识
	String key;
	//	deviceType	string	必须	设备类型，如"Android"
	String deviceType;

	public UpdateVersionReqVO(){}

	public UpdateVersionReqVO(String key, String deviceType) {
		this.key = key;
		this.deviceType = deviceType;
	}

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
