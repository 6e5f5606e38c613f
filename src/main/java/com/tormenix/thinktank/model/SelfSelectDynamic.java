/*
 * Holds one enterprise post: logo, time, text, image list and counters. The reviews, reads and
 * likes counts are all kept as strings.
 */
package com.tormenix.thinktank.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelfSelectDynamic implements Serializable{
    public String enterprise_id;//企业id
    public String enter_name;
    public String logo;
    public String date_time;
    public String content;
    public List<Image> imgs;
    public String reviews;
    public String reads;
    public String likes;
    /**
     * Replaces a null image list with a new empty one and stores it, so callers can iterate
     * without checking for null and later additions stay on this object.
     */
    public List<Image> getDataSet(){
        if(imgs == null){
            imgs=new ArrayList<>();
        }
        return imgs;
    }
}
