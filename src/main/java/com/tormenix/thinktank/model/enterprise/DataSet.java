/*
 * Holds two name strings, enter_name and enterName, and two int ids for one list entry.
 */
package com.tormenix.thinktank.model.enterprise;

import java.io.Serializable;

public class DataSet implements Serializable {
    public String enter_name;
    public int id;
    public int id_search;
    public String enterName;
}
