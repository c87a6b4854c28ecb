/*
 * Receives the suggestion list reply as UnreadMessagesVO entries on top of the ResultRespVO
 * fields.
 */
package hk.taldazo.vanke.network.vo;

import java.util.List;

public class QuerySuggestListRespVO extends ResultRespVO {
	private static final long serialVersionUID = -3245217303577124273L;
	
	List<UnreadMessagesVO> notifications;

	public List<UnreadMessagesVO> getNotifications() {
		return notifications;
	}

	public void setNotifications(List<UnreadMessagesVO> notifications) {
		this.notifications = notifications;
	}
	
}
