/*
 * Plain public-field holder for an enterprise's id, name and introduction.
 */
package com.tormenix.thinktank.model.enterprise;

import java.io.Serializable;

public class SearchEnterprise implements Serializable{
    public String enter_intro;
    public String enter_name;
    public String id;
}
