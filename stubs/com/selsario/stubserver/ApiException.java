// Part of the stand-in for the app's backend (see README.md here): an error answer.
package com.selsario.stubserver;

/** Thrown by a handler: the server answers with this HTTP status and {"message": message}. */
public class ApiException extends RuntimeException {

    public final int status;

    public ApiException(int status, String message) {
        super(message);
        this.status = status;
    }
}
