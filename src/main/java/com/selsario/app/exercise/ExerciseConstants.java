/*
 * Joins version, package and call name into relative API paths, for example getURL("cue_get")
 * gives "1/exercise/cue_get".
 */
package com.selsario.app.exercise;

public class ExerciseConstants {
    public static final String API_VERSION = "1";
    public static final String PACKAGE_NAME = "exercise";


    public static final String getURL(String call) {
        return API_VERSION + "/" + PACKAGE_NAME + "/" + call;
    }
}
