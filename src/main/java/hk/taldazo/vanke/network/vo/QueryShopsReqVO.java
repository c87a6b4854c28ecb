/*
 * Holds the filter and page number for a shop search. name and scope are optional strings, and
 * currentpage is a primitive int.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

public class QueryShopsReqVO implements Serializable {
	private static final long serialVersionUID = 3477240540917082601L;

	//	name	string	可选	店铺名称
	String name;
	//	scope	string	可选	商品类别(大类)
	String scope;
	//	currentpage	int	必须	当前页数，从1 开始
	int currentpage;

	/**
	 * After this constructor currentpage is still 0, which is below the first page number the
	 * field comment gives. Callers therefore have to set it explicitly.
	 */
	public QueryShopsReqVO(){}

	public QueryShopsReqVO(String name, String scope, int currentpage) {
		this.name = name;
		this.scope = scope;
		this.currentpage = currentpage;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getScope() {
		return scope;
	}
	public void setScope(String scope) {
		this.scope = scope;
	}
	public int getCurrentpage() {
		return currentpage;
	}
	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}
}
