/*
 * Builds relative API paths for engagement endpoints, for example getURL("client_list") returns
 * "2/engagement/client_list".
 */
package com.selsario.app.engagement;

public class Constants {

    public static final String API_VERSION = "2";

    public static final String PACKAGE_NAME = "engagement";

    public static final String getURL(String script) {
        return API_VERSION + "/" + PACKAGE_NAME + "/" + script;
    }

    public static final String BRONZE_PLAN_COLOR_CODE = "#8B572A";

}
