/*
 * Holds a post's detail with int time and counters, plus the reviews attached to it.
 */
package com.tormenix.thinktank.model.enterprise;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicInformation implements Serializable{
    public int id;
    public String content;
    public String source;
    public int dateTime;
    public int reads;
    public  int likes;
    public String title;
    public List<Review> review;
    /**
     * Creates and stores an empty list when review is null, so callers always get a usable list.
     */
    public List<Review> getReview(){
        if(review==null){
            review=new ArrayList<>();
        }
        return review;
    }
}
