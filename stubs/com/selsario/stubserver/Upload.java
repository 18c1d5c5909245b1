// Part of the stand-in for the app's backend (see README.md here): one file part of a multipart request.
package com.selsario.stubserver;

public class Upload {
    public final String fileName;
    public final String contentType;
    public final byte[] bytes;

    public Upload(String fileName, String contentType, byte[] bytes) {
        this.fileName = fileName;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
