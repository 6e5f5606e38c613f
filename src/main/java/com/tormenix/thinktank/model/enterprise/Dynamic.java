/*
 * Holds one enterprise post record; its counters, time and delete flag are all kept as strings.
 */
package com.tormenix.thinktank.model.enterprise;

import java.io.Serializable;

public class Dynamic implements Serializable {
    public String id;
    public String content;
    public String likes;
    public String date_time;
    public String enterprise_id;
    public String is_delete;
    public String reads;
}
