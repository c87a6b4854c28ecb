/*
 * Holds one room-and-hall layout option as two ints. Unset counts read as 0, so a fresh instance
 * stands for zero rooms and zero halls.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 二手房下拉框中的户型选项(x房x厅)
 */
public class HoseingTypeVO implements Serializable {
	private static final long serialVersionUID = -373594957945395621L;

	//	room	int	房数
	int room;
	//	hall	int	厅数
	int hall;

	public int getRoom() {
		return room;
	}
	public void setRoom(int room) {
		this.room = room;
	}
	public int getHall() {
		return hall;
	}
	public void setHall(int hall) {
		this.hall = hall;
	}
}
