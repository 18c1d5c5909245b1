/*
 * Streams an HTTP response body into a local file in chunks of up to one megabyte and reports
 * success as a boolean instead of throwing.
 */
package com.selsario.app.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads a URL into a local file. downloadFile returns false when the download failed, in which
 * case the file may be missing or partial.
 */
public class FileDownloader {
  private static final int MEGABYTE = 1024 * 1024;

  /**
   * directory is the target file itself, opened and overwritten by FileOutputStream. Every
   * exception is caught and printed, so callers only ever see false.
   */
  public static boolean downloadFile(String fileUrl, File directory){
    try {

      URL url = new URL(fileUrl);
      HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
      // Nested finally blocks close the file, then the input stream, then disconnect, even when a
      // read or write fails partway.
      try {
      urlConnection.connect();
      InputStream inputStream = urlConnection.getInputStream();
      try {
      FileOutputStream fileOutputStream = new FileOutputStream(directory);
      try {
      int totalSize = urlConnection.getContentLength();
      byte[] buffer = new byte[MEGABYTE];
      int bufferLength = 0;
      // read returns -1 at end of stream, which ends the loop.
      while((bufferLength = inputStream.read(buffer))>0 ){
        fileOutputStream.write(buffer, 0, bufferLength);
      }
      } finally {
        fileOutputStream.close();
      }
      } finally {
        inputStream.close();
      }
      } finally {
        urlConnection.disconnect();
      }
      return true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch(Exception e){
      e.printStackTrace();
    }
    return false;
  }
}
