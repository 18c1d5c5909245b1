/*
 * Builds relative endpoint paths from the API version, the package segment and an item, e.g.
 * getURL("goal_get") gives "1/goal/goal_get".
 */
package com.selsario.app.goal;

public class GoalConstants {
    public static final String API_VERSION = "1";
    public static final String PACKAGE_NAME = "goal";
    public static final String getURL(String item) {
        return API_VERSION + "/" + PACKAGE_NAME + "/" + item;
    }
}
