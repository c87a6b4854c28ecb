/*
 * Holds an already joined, comma-separated string of private-message notification ids and the
 * account, for marking those messages read. Unlike the maintenance and suggestion requests, it
 * takes the id string as given instead of building it from a list.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

public class ReadpriNoReqVO implements Serializable {
	private static final long serialVersionUID = 5489905359881803268L;
	
	//notificationid	string	多个id用逗号隔开，格式例如：45,55,57,28,34,66
	String notificationid = "";
    //account	string
	String account = "";
	
	public ReadpriNoReqVO(){}
	
	/**
	 * Both values replace the empty-string defaults as passed, so a null argument leaves that
	 * field null.
	 */
	public ReadpriNoReqVO(String notificationid, String account ) {
		super();
		
		this.notificationid = notificationid;
		
		this.account = account;
	}

	public String getNotificationid() {
		return notificationid;
	}

	public void setNotificationid(String notificationid) {
		this.notificationid = notificationid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	
}
