/*
 * Holds one feed post. Its images are kept as a list of image lists, and its reviews, reads and
 * likes counts are strings.
 */
package com.tormenix.thinktank.model.enterprise;

import com.tormenix.thinktank.model.Image;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicInformationList implements Serializable{
    public String enterprise_id;
    public String id;
    public String logo;
    public String date_time;
    public String content;
    public String enter_name;
    public ArrayList<ArrayList<Image>>imgs;
    public String reviews;
    public String reads;
    public String likes;
    /**
     * Replaces a null outer list with an empty one and stores it. Inner lists are never created
     * here, so each element is whatever was set.
     */
    public ArrayList<ArrayList<Image>>getImage(){
        if(imgs == null){
            imgs=new ArrayList<>();
        }
        return imgs;
    }
}
