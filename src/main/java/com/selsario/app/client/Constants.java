/*
 * Builds relative API paths of the form version/package/endpoint, so getURL("client_program_list")
 * returns "1/client/client_program_list".
 */
package com.selsario.app.client;

public class Constants {
  public static final String API_VERSION = "1";
  public static final String PACKAGE_NAME = "client";

  public static final String getURL(String endpoint){
    return API_VERSION + "/" + PACKAGE_NAME + "/" + endpoint;
  }
}
