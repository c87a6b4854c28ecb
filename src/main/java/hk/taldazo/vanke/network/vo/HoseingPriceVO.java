/*
 * Describes one price-range option as three primitive ints: the trade kind and the lower and upper
 * bounds. Because these are primitives, a value that was never set reads as 0 rather than null. A
 * missing bound therefore can't be told apart from a real bound of 0.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 二手房下拉框中的价格区间选项
 */
public class HoseingPriceVO implements Serializable {
	private static final long serialVersionUID = -6808524320055581644L;

	//	sell_type	int	0:出售 1:出租
	int sell_type;
	//	minprice	int	最低价格
	int minprice;
	//	maxprice	int	最高价格
	int maxprice;

	public int getSell_type() {
		return sell_type;
	}
	public void setSell_type(int sell_type) {
		this.sell_type = sell_type;
	}
	public int getMinprice() {
		return minprice;
	}
	public void setMinprice(int minprice) {
		this.minprice = minprice;
	}
	public int getMaxprice() {
		return maxprice;
	}
	public void setMaxprice(int maxprice) {
		this.maxprice = maxprice;
	}
}
