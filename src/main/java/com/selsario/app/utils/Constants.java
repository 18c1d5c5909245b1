package com.selsario.app.utils;

public class Constants {

  public static final String API_VERSION = "1";
  public static final String DEVICE_TYPE = "a";
  public static String BASE_URL = "http://192.168.0.101:80";
  public static String APP_VERSION = "1";

  /**
   * Built from getBaseUrl(), not BASE_URL, so the result always ends in "/api/a/".
   */
  public static String getApiUrl() {
    String baseUrl = getBaseUrl();
    System.out.println(baseUrl + "/api/" + DEVICE_TYPE + "/");
    return baseUrl + "/api/" + DEVICE_TYPE +  "/";
  }

  public static String getBaseUrl() {
    return "https://api.example";
  }
}
