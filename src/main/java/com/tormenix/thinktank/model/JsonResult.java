/*
 * Holds one server reply in flat public fields: an error number, an error message and a payload
 * string, each readable as a field or through the accessors; validationErrors and pagination have
 * no accessors and are reached as fields.
 */
package com.tormenix.thinktank.model;

/**
 * pagination and data are plain strings, not parsed objects. Does not implement Serializable.
 */
public class JsonResult {
    public String validationErrors;
    public int errno;
    public String pagination;
    public String error;
    public String data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
