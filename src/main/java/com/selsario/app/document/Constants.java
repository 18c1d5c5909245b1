/*
 * Builds the relative endpoint paths used for document requests.
 */
package com.selsario.app.document;

public class Constants {
  public final static String API_VERSION = "1";
  public final static String PACKAGE_NAME = "document";

  /**
   * For example, getURL("document_list") returns "1/document/document_list".
   */
  public static final String getURL(String endpoint) {
    return API_VERSION + "/" + PACKAGE_NAME + "/" + endpoint;
  }

}
