/*
 * Wraps one page of a paged list of OptionalInfo items together with paging data; MaxPage is an
 * int while Total and CurrentPage are strings, so comparing the current page with MaxPage needs a
 * conversion first, and getDataSet returns null until a list is set.
 */
package com.tormenix.thinktank.model;

import java.io.Serializable;
import java.util.List;

public class EnterPriseDynamicRoot implements Serializable {

    private static final long serialVersionUID = -8233759349726356033L;

    private int MaxPage;
    private String Total;
    private String CurrentPage;
    private List<OptionalInfo> DataSet;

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

    public List<OptionalInfo> getDataSet() {
        return DataSet;
    }

    public void setDataSet(List<OptionalInfo> dataSet) {
        DataSet = dataSet;
    }
}
