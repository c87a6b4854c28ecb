/*
 * Adds a list of unread-message entries to the shared result fields. getNotifications hands back
 * the stored list itself, so edits made by a caller change this response.
 */
package hk.taldazo.vanke.network.vo;

import java.util.List;

/**
 * notifications stays null when not set. ReadMaintainReqVO builds its id string from such a list.
 */
public class QueryMaintainListRespVO extends ResultRespVO {
	private static final long serialVersionUID = -921336052494449213L;

	List<UnreadMessagesVO> notifications;

	public List<UnreadMessagesVO> getNotifications() {
		return notifications;
	}
	public void setNotifications(List<UnreadMessagesVO> notifications) {
		this.notifications = notifications;
	}
}
