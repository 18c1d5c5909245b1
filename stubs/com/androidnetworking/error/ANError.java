// Stands in for com.androidnetworking.error.ANError (Fast Android Networking library): a failed
// request. A server answer outside 2xx gives its body and HTTP code; a connection failure gives
// code 0 and no body.
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorBody;
    private final int errorCode;
    private final String errorDetail;

    public ANError(String errorBody, int errorCode, String errorDetail) {
        this.errorBody = errorBody;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    public ANError(Throwable cause, String errorDetail) {
        super(cause);
        this.errorBody = null;
        this.errorCode = 0;
        this.errorDetail = errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** "responseFromServerError", "connectionError", "requestCancelledError" or "parseError". */
    public String getErrorDetail() {
        return errorDetail;
    }
}
