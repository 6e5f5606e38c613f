/*
 * Describes one file by local path, file name, full URL and thumbnail URL; the constructor sets
 * all four to empty strings so none starts null.
 */
package com.tormenix.thinktank.model;

import java.io.Serializable;

public class Image implements Serializable {

    private static final long serialVersionUID = 2462067009117884630L;

    public String Path;
    public String FileName;
    public String Url;
    public String ThumbUrl;

    public Image(){
        Path = "";
        FileName = "";
        Url = "";
        ThumbUrl = "";
    }
}
