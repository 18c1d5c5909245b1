/*
 * Joins the API version, the package segment and a script name into the relative request paths of
 * the sign-in calls.
 */
package com.selsario.app.auth;

public class Constants {

    public static final String API_VERSION = "1";

    public static final String PACKAGE_NAME = "authorize";

    /**
     * For example, getURL("signup") gives "1/authorize/signup".
     */
    public static final String getURL(String script) {
        return API_VERSION + "/" + PACKAGE_NAME + "/" + script;
    }
}
