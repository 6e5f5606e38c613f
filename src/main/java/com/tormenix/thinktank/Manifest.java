/*
 * Holds the custom JPush message permission name as a constant string.
 */
package com.tormenix.thinktank;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.tormenix.thinktank.permission.JPUSH_MESSAGE";

    }
}
