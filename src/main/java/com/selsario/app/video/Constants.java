/*
 * Builds API paths for the video scripts by putting the API version and package name in front.
 */
package com.selsario.app.video;

public class Constants {

    public static final String API_VERSION = "1";

    public static final String PACKAGE_NAME = "video";

    /**
     * For example, getURL("video_url_get") gives "1/video/video_url_get".
     */
    public static final String getURL(String script) {
        return API_VERSION + "/" + PACKAGE_NAME + "/" + script;
    }
}
