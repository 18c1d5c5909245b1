/*
 * Builds relative API paths for group endpoints: getURL("group_client_add") gives
 * "2/group/group_client_add".
 */
package com.selsario.app.group;

public class Constants {

    public static final String API_VERSION = "2";
    public static final String PACKAGE_NAME = "group";

    public static final String getURL(String appendString) {
        return API_VERSION + "/" + PACKAGE_NAME + "/" + appendString;
    }

}
