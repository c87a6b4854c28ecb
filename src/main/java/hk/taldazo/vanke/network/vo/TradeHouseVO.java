/*
 * Describes one house for sale or rent, with its price, layout, size, floor, labels and images.
 * Three helper methods turn the raw numbers into display text. The helpers read only the fields,
 * so they reflect whatever was last set. Unset int and float fields read as 0, which yields text
 * like "0房0厅" or "0/0层".
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 出售或出租的一套房屋
 */
public class TradeHouseVO implements Serializable {
	private static final long serialVersionUID = -8135485652573701284L;

	//	title	string	标题
	String title;
	//	label	list	标签
	List<String> label;
	//	sell_type	int	0:出售 1:出租
	int sell_type;
	//	price	int	出售为总价(万元)，出租为月租(元)
	int price;
	//	rent_type	string	付款方式，如"押一付三"(出租)
	String rent_type;
	//	type	string	交易类型，如"全款"
	String type;
	//	room	int	房数
	int room;
	//	hall	int	厅数
	int hall;
	//	house_type	string	房屋类型，如"住宅"
	String house_type;
	//	area	float	面积(平米)
	float area;
	//	direction	string	朝向
	String direction;
	//	floor	int	所在楼层
	int floor;
	//	totalfloor	int	总楼层
	int totalfloor;
	//	introduction	string	房屋介绍
	String introduction;
	//	imgs	list	房屋图片
	List<ImgFileVO> imgs;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<String> getLabel() {
		return label;
	}
	public void setLabel(List<String> label) {
		this.label = label;
	}
	public int getSell_type() {
		return sell_type;
	}
	public void setSell_type(int sell_type) {
		this.sell_type = sell_type;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public String getRent_type() {
		return rent_type;
	}
	public void setRent_type(String rent_type) {
		this.rent_type = rent_type;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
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
	public String getHouse_type() {
		return house_type;
	}
	public void setHouse_type(String house_type) {
		this.house_type = house_type;
	}
	public float getArea() {
		return area;
	}
	public void setArea(float area) {
		this.area = area;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public int getFloor() {
		return floor;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
	public int getTotalfloor() {
		return totalfloor;
	}
	public void setTotalfloor(int totalfloor) {
		this.totalfloor = totalfloor;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public List<ImgFileVO> getImgs() {
		return imgs;
	}
	public void setImgs(List<ImgFileVO> imgs) {
		this.imgs = imgs;
	}

	/**
	 * 户型，如"3房2厅"
	 */
	public String getHouseModel(){
		// Uses plain concatenation, so room 3 and hall 2 give "3房2厅". Negative values are not
		// rejected and print as they are.
		return room + "房" + hall + "厅";
	}

	/**
	 * 面积，如"89.5平米"，整数不带小数点
	 */
	public String getStrArea(){
		// The pattern drops trailing zeros and keeps at most two decimals. For example, 90.0 gives
		// "90平米" and 89.456 rounds to "89.46平米". A new DecimalFormat is made on each call, so no
		// instance of this non-thread-safe class is shared. Its decimal separator follows the
		// default locale.
		return new DecimalFormat("0.##").format(area) + "平米";
	}

	/**
	 * 楼层，如"5/18层"
	 */
	public String getStrFloor(){
		// Joins the two numbers exactly as stored without comparing them. For example, floor 12
		// and totalfloor 30 give "12/30层".
		return floor + "/" + totalfloor + "层";
	}
}
