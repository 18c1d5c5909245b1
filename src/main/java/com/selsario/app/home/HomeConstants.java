/*
 * Builds relative endpoint paths for the home package by joining the API version, package name and
 * script name with slashes.
 */
package com.selsario.app.home;

public class HomeConstants {

    public static final String API_VERSION = "1";

    public static final String PACKAGE_NAME = "home";

    /**
     * For example, getURL("file_upload") gives "1/home/file_upload".
     */
    public static final String getURL(String script) {
        return API_VERSION + "/" + PACKAGE_NAME + "/" + script;
    }
}
