/*
 * Builds user API paths as version/package/endpoint; for example, getURL("x") returns "1/user/x".
 */
package com.selsario.app.user;

public class Constants {
    public static final String PACKAGE_NAME ="user";
    public static final String API_VERSION = "1";
    public static final String getURL(String END_POINT){
        return API_VERSION +"/"+PACKAGE_NAME+"/"+END_POINT;
    }
}
