package com.tormenix.thinktank.model.enterprise;

/**
 * All fields are strings, including is_delete.
 */
public class Dynamic {
    public String id;
    public String content;
    public String likes;
    public String date_time;
    public String enterprise_id;
    public String is_delete;
    public String reads;
}
