/*
 * Builds request paths as version/package/path, so getURL("x") yields "1/habit/x".
 */
package com.selsario.app.habit;

public class Constants {
    public static final String PACKAGE_NAME = "habit";
    public static final String API_VERSION = "1";
    public static final String getURL(String path){
        return API_VERSION + "/" + PACKAGE_NAME + "/" + path;
    }
}
