// Stands in for com.androidnetworking.interfaces.UploadProgressListener (Fast Android Networking library).
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
