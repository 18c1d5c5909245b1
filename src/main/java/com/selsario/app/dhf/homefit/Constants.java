/*
 * Builds relative API paths by joining the version, the module segment and an action, so
 * getURL("x") gives "1/dhfmove/x".
 */
package com.selsario.app.dhf.homefit;

public class Constants {
	public static final String API_VERSION = "1";
	public static final String PACKAGE_NAME = "dhfmove";

	public static final String getURL(String action) {
		return API_VERSION + "/" + Constants.PACKAGE_NAME + "/" + action;
	}
}
