package com.tormenix.thinktank.model.enterprise;

/**
 * pagination and data are plain strings, not parsed objects. Does not implement Serializable.
 */
public class DynamicInformationReview {
    public String validationErrors;
    public int errno;
    public String pagination;
    public String error;
    public String data;
}
