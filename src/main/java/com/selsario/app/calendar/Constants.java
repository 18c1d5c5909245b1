package com.selsario.app.calendar;

public class Constants {
    public static final String API_VERSION = "1";
    public static final String PACKAGE_NAME = "calendar";

    /**
     * Builds a relative endpoint path, e.g. "calendar_list" gives "1/calendar/calendar_list".
     */
    public static final String getURL(String endpoint) {
        return API_VERSION + "/" + PACKAGE_NAME + "/" + endpoint;
    }
}
