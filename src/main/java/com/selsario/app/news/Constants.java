/*
 * Builds relative endpoint paths for the news package by joining the API version, package name and
 * script name with slashes.
 */
package com.selsario.app.news;

public class Constants {

    public static final String API_VERSION = "1";

    public static final String PACKAGE_NAME = "news";

    /**
     * For example, getURL("news_get") gives "1/news/news_get".
     */
    public static final String getURL(String script) {
        return API_VERSION + "/" + PACKAGE_NAME + "/" + script;
    }
}
