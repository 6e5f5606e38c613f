/*
 * Holds road show material as strings: a road show video, a likeVideo field, a ppt with its
 * ppt_name, and a word field.
 */
package com.tormenix.thinktank.model;

import java.io.Serializable;

public class RoadshowInfo implements Serializable {
    private static final long serialVersionUID = -8407901705928516437L;

    private String roadshowVideo;
    private String likeVideo;
    private String ppt;
    private String ppt_name;
    private String word;

    /**
     * All five start as empty strings, so a caller testing for missing material should check for
     * empty rather than null, unless a setter has passed null.
     */
    public RoadshowInfo(){
        roadshowVideo = "";
        likeVideo = "";
        ppt = "";
        ppt_name = "";
        word = "";
    }

    public String getRoadshowVideo() {
        return roadshowVideo;
    }

    public void setRoadshowVideo(String roadshowVideo) {
        this.roadshowVideo = roadshowVideo;
    }

    public String getLikeVideo() {
        return likeVideo;
    }

    public void setLikeVideo(String likeVideo) {
        this.likeVideo = likeVideo;
    }

    public String getPpt() {
        return ppt;
    }

    public void setPpt(String ppt) {
        this.ppt = ppt;
    }

    public String getPpt_name() {
        return ppt_name;
    }

    public void setPpt_name(String ppt_name) {
        this.ppt_name = ppt_name;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
