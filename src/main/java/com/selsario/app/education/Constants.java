/*
 * Joins the API version, the package segment and a path with slashes, so a path of "x" becomes
 * "1/education/x".
 */
package com.selsario.app.education;

public class Constants {
    public static final String API_VERSION = "1";
    public static final String PACKAGE_NAME = "education";

    public static final String getURL(String path) {
        return API_VERSION + "/" + PACKAGE_NAME + "/" + path;
    }
}
