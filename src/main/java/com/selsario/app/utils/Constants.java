/*
 * Holds app-wide constants and builds the API root URL from a base URL read from a JVM system
 * property.
 */
package com.selsario.app.utils;

public class Constants {

  public static final String API_VERSION = "1";
  public static final String DEVICE_TYPE = "a";
  public static String BASE_URL = "http://192.168.0.101:80";
  public static String APP_VERSION = "1";

  public static String getApiUrl() {
    String baseUrl = getBaseUrl();
    System.out.println(baseUrl + "/api/" + DEVICE_TYPE + "/");
    // Example: base B yields B + "/api/a/", with DEVICE_TYPE as the last path segment.
    return baseUrl + "/api/" + DEVICE_TYPE +  "/";
  }

  /**
   * The system property selsario.base_url points the app at another server, e.g.
   * -Dselsario.base_url=http://127.0.0.1:8080.
   */
  public static String getBaseUrl() {
    return System.getProperty("selsario.base_url", "https://api.example");
  }
}
