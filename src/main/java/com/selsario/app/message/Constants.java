/*
 * Builds relative endpoint paths, so getURL("message_view") yields "1/message/message_view" from
 * the two constants.
 */
package com.selsario.app.message;

public class Constants {

    public static final String PACKAGE_NAME = "message";
    public static final String API_VERSION = "1";

    public static final String getURL(String url) {
        return "" + API_VERSION + "/" + PACKAGE_NAME + "/" + url;
    }
}
