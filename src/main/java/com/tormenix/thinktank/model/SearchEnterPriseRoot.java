/*
 * Holds one page of enterprise search results: paging counters plus the list of rows. MaxPage is
 * an int, but Total and CurrentPage are strings, so callers must parse them before doing any
 * arithmetic.
 */
package com.tormenix.thinktank.model;

import java.io.Serializable;
import java.util.List;

public class SearchEnterPriseRoot implements Serializable {

	private static final long serialVersionUID = -8233759349726356033L;

	private int MaxPage;// 最大页数
	private String Total;// 总条数
	private String CurrentPage;// 当前页

	public int getMaxPage() {
		return MaxPage;
	}

	public void setMaxPage(int maxPage) {
		MaxPage = maxPage;
	}

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}

	public String getCurrentPage() {
		return CurrentPage;
	}

	public void setCurrentPage(String currentPage) {
		CurrentPage = currentPage;
	}

	/**
	 * Stays null until setDataSet is called, because getDataSet does not create an empty list.
	 */
	private List<SearchEnterPriseInfo> DataSet;

	public List<SearchEnterPriseInfo> getDataSet() {
		return DataSet;
	}

	public void setDataSet(List<SearchEnterPriseInfo> dataSet) {
		DataSet = dataSet;
	}

}
