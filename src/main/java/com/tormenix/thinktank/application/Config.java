/*
 * Holds app-wide constants: the cache database name and version, app id and token values, and the
 * storage directories, each built under the external storage root.
 */
package com.tormenix.thinktank.application;

import android.os.Environment;

public class Config {

    public static final String CACHE_DB_NAME = "thinktank.db";
    public static final int CACHE_DB_VERSION = 1;
    public static final String FIR_APPID="YOUR_FIR_APPID";
    public static final String FIR_TOKEN="YOUR_FIR_TOKEN";
    /**
     * Computed once when Config is first loaded, so these paths reflect the storage state at that
     * moment; BaseApplication.initFilePath creates the folders.
     */
    public static final String AVATAR_PATH = getNormalSDCardPath()+"/thinktank/avatar/";
    public static final String PPT_PATH =getNormalSDCardPath()+"/thinktank/ppt/";
    public static final String DOC_PATH =getNormalSDCardPath()+"/thinktank/document/";
    public static final String IDCARD_PATH =getNormalSDCardPath()+"/thinktank/card/";
    public static final String PDF_PATH =getNormalSDCardPath()+"/thinktank/pdfv/";
    public static final String ROOT_PATH =getNormalSDCardPath()+"/thinktank/";

    public static String getNormalSDCardPath() {
        String SDCardPath = "";
        String externalStorageState = Environment.getExternalStorageState();
        // The storage root is added only when storage is mounted and writable; otherwise the
        // method returns its initial value and no root is prefixed.
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState) && Environment.getExternalStorageDirectory().canWrite()) {
            SDCardPath = Environment.getExternalStorageDirectory().getPath();
        }
        return SDCardPath;
    }

}
