/*
 * Builds request paths as version/package/endpoint, so "x" becomes "1/treatment_template/x".
 */
package com.selsario.app.treatment_template;

public class Constants {

    public static final String API_VERSION = "1";
    public static final String PACKAGE_NAME = "treatment_template";

    public static final String getURL(String url) {
        return API_VERSION + "/" + PACKAGE_NAME + "/" + url;
    }


}
