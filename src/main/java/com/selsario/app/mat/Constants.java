/*
 * Builds relative endpoint paths for the mat package by joining the API version, package name and
 * script name with slashes.
 */
package com.selsario.app.mat;

public class Constants {

    public static final String API_VERSION = "1";

    public static final String PACKAGE_NAME = "mat";

    /**
     * For example, getURL("mat_form_post") gives "1/mat/mat_form_post".
     */
    public static final String getURL(String script) {
        return API_VERSION + "/" + PACKAGE_NAME + "/" + script;
    }
}
