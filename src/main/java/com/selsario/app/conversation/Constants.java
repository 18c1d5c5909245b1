/*
 * Builds conversation API paths; getURL("chat_list") returns "1/conversation/chat_list".
 */
package com.selsario.app.conversation;

public class Constants {
	public static final String PACKAGE_NAME = "conversation";
	public static final String API_VERSION = "1";

	public static final String getURL(String path){
		return API_VERSION + "/" + PACKAGE_NAME + "/" + path;
	}
}
