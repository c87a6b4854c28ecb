/*
 * Builds the request that marks property-suggestion notifications as read. It holds the
 * notification ids joined by commas and the account they belong to.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;
import java.util.List;

public class ReadSuggestReqVO implements Serializable {
	private static final long serialVersionUID = 5489905359881803268L;
	
	//notificationid	string	多个id用逗号隔开，格式例如：45,55,57,28,34,66
	String notificationid = "";
    //account	string
	String account = "";
	
	public ReadSuggestReqVO(){}
	
	/**
	 * Appends each notification id, adding a comma only before the next one, so ids 45, 55 and 57
	 * give 45,55,57 with no trailing comma. A null or empty list leaves the id string as its empty
	 * starting value.
	 */
	public ReadSuggestReqVO(List<UnreadMessagesVO> notifications,String account) {
		super();
		
		if(notifications != null){
            int size =  notifications.size();
			for(int i = 0; i < size; i++){
				UnreadMessagesVO notification = notifications.get(i);
	            this.notificationid = this.notificationid + notification.getId();
	            if(i < size - 1){
	            	this.notificationid = this.notificationid + ",";
	            }
            }
		}
		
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
