/*
 * Holds a list of EnterPriseInfo items under DataSet with no paging fields; getDataSet returns
 * null until a list is set.
 */
package com.tormenix.thinktank.model;

import java.io.Serializable;
import java.util.List;

public class EnterPriseRoot implements Serializable {

    private static final long serialVersionUID = -8233759349726356033L;

    private List<EnterPriseInfo> DataSet;

    public List<EnterPriseInfo> getDataSet() {
        return DataSet;
    }

    public void setDataSet(List<EnterPriseInfo> dataSet) {
        DataSet = dataSet;
    }
}
