package com.tormenix.thinktank.model.enterprise;

/**
 * Pairs a url with its name for each entry of RoadShowVideo.word.
 */
public class Word {
    public String url;
    public String name;
}
