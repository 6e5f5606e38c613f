/*
 * A name and url pair with public fields and no setters, so it is filled directly.
 */
package com.tormenix.thinktank.model;

/**
 * Pairs a url with its name for each entry of RoadShowVideo.word.
 */
public class WordInfo {
    public String url;
    public String name;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
