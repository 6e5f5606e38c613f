/*
 * Holds one page of enterprise entries: int total and page counters, with the rows kept as DataSet
 * items.
 */
package com.tormenix.thinktank.model.enterprise;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EnterPriseList implements Serializable {
    public int Total;
    public int CurrentPage;
    public int MaxPage;
    public List<DataSet> dataSet;
    /**
     * Creates and stores an empty list when none is set, so callers can iterate without checking
     * for null.
     */
    public List<DataSet> getDataSet(){
        if(dataSet==null){
            dataSet=new ArrayList<>();
        }
        return dataSet;
    }
}
