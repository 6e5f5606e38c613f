package com.tormenix.thinktank.model.enterprise;

import java.util.ArrayList;
import java.util.List;

public class RoadShowVideo{
    public String roadshowVideo;
    public String likeVideo;
    public String ppt;
    public List<Word> word;
    /**
     * Creates and stores an empty list when word is null. Does not implement Serializable.
     */
    public List<Word> getWord (){
        if(word ==null){
            word =new ArrayList<>();
        }
        return word;
    }
}
