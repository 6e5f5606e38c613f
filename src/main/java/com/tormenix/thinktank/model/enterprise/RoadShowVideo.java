/*
 * Holds video links, a PPT link and a WordInfo list; unlike the other enterprise types, it is not
 * Serializable.
 */
package com.tormenix.thinktank.model.enterprise;

import com.tormenix.thinktank.model.WordInfo;

import java.util.ArrayList;
import java.util.List;

public class RoadShowVideo{
    public String roadshowVideo;
    public String likeVideo;
    public String ppt;
    public List<WordInfo> word;
    /**
     * Creates and stores an empty list when word is null, so callers always get a non-null list.
     */
    public List<WordInfo> getWord (){
        if(word ==null){
            word =new ArrayList<>();
        }
        return word;
    }
}
