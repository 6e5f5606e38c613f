/*
 * Plain public-field holder for an enterprise's id, name and introduction.
 */
package com.tormenix.thinktank.model;

import java.io.Serializable;

public class SearchMainTab implements Serializable{
    public String id;
    public String enter_name;
    public String enter_intro;
}
