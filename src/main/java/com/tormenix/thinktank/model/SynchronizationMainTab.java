package com.tormenix.thinktank.model;

import java.io.Serializable;

public class SynchronizationMainTab implements Serializable{
    public String id;
    public String image;
    public String content;
    /**
     * A boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean update_time;
}
