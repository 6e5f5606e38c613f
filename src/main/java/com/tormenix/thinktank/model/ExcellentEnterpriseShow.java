/*
 * Wraps a list of DataSet items whose getter creates an empty list on first call, so callers
 * iterating it never meet null.
 */
package com.tormenix.thinktank.model;

import com.tormenix.thinktank.model.enterprise.DataSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExcellentEnterpriseShow implements Serializable {

    public List<DataSet> dataSet;

    public List<DataSet> getDataSet() {
        if(dataSet==null){
            dataSet=new ArrayList<DataSet>();
        }
        return dataSet;
    }

}
