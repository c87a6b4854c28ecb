/*
 * One page of private messages plus the total page count, on top of the status fields from
 * ResultRespVO. It has the same shape as the public notice response.
 */
package hk.taldazo.vanke.network.vo.notification;

import hk.taldazo.vanke.network.vo.InformMessagesVO;
import hk.taldazo.vanke.network.vo.ResultRespVO;

import java.util.List;

/**
 * 私信列表的一页
 */
public class QueryPriNotificationRespVO extends ResultRespVO {
	private static final long serialVersionUID = 3638060621135547401L;

	List<InformMessagesVO> notifications;
	/**
	 * Spelled totalPage with a capital P, unlike the totalpage field of the reply responses.
	 */
	int totalPage;

	public List<InformMessagesVO> getNotifications() {
		return notifications;
	}
	public void setNotifications(List<InformMessagesVO> notifications) {
		this.notifications = notifications;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
