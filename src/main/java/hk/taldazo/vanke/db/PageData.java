/*
 * The result of BaseDao.getPageData, holding the rows of one page and the total page count;
 * dataList is reachable both as a public field and through its getter.
 */
package hk.taldazo.vanke.db;

import java.util.List;

/**
 * 分页数据：当前页的记录和总页数
 */
public class PageData<T> {

	public List<T> dataList;
	/**
	 * 总页数，无记录时为0
	 */
	private int pageCount;

	public PageData(List<T> dataList, int pageCount) {
		this.dataList = dataList;
		this.pageCount = pageCount;
	}

	public List<T> getDataList() {
		return dataList;
	}

	public int getPageCount() {
		return pageCount;
	}
}
