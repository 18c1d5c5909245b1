/*
 * Builds request paths such as "1/dhfworkfit/workfit_home" from a relative uri.
 */
package com.selsario.app.dhf.workfit;

public class Constants {
    public static final String API_VERSION = "1";
    public static final String PACKAGE_NAME = "dhfworkfit";
    public static final String getURL(String uri) {
        return API_VERSION + "/" + PACKAGE_NAME + "/" + uri;
    }
}
