/*
 * Stand-in of the TuSdk photo SDK (org.lasque.tusdk): what a component hands back when it
 * finishes; for the avatar component, the saved picture's path.
 */
package org.lasque.tusdk.core;

/**
 * The result of a component.
 */
public class TuSdkResult {

    /** The saved picture. */
    public ImageSqlInfo imageSqlInfo;

    /**
     * A saved picture.
     */
    public static class ImageSqlInfo {

        /** Absolute path of the picture file. */
        public String path;
    }
}
