package com.selsario.app.practice;

public class Constants {

    // String
    public static final String PACKAGE_NAME = "practice";
    public static final String API_VERSION = "1";

    // Function
    public static final String getURL(String action)
    {
        return API_VERSION + "/" + PACKAGE_NAME + "/" + action;
    }
}
