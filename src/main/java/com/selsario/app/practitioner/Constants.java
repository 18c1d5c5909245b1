/*
 * Builds relative API paths for the practitioner endpoints by prefixing the API version and
 * package segment.
 */
package com.selsario.app.practitioner;

public class Constants {

    public final static String API_VERSION = "1";
    public final static String PACKAGE_NAME = "practitioner";

    public static final String getURL(String p) {
        // For example, getURL("practitioner_alerts") returns "1/practitioner/practitioner_alerts".
        String result = API_VERSION + "/" + PACKAGE_NAME + "/";
        result += p;
        return result;
    }
}
