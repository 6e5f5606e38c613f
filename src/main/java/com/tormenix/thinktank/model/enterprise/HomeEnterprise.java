/*
 * Holds one enterprise entry with an int follow status and string ids, sort key, delete flag and
 * info.
 */
package com.tormenix.thinktank.model.enterprise;

import java.io.Serializable;

public class HomeEnterprise implements Serializable {
    public int followStatus;
    public String id;
    public String enterprise_name;
    public String enterprise_id;
    public String sort;
    public String isdelete;
    public String enterprise_info;
}
