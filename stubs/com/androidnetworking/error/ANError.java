// Stands in for com.androidnetworking.error.ANError (Fast Android Networking library): a failed
// request. A server answer outside 2xx gives its body; a connection failure gives no body.
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorBody;
    private final String errorDetail;

    public ANError(String errorBody, String errorDetail) {
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public ANError(Throwable cause, String errorDetail) {
        super(cause);
        this.errorBody = null;
        this.errorDetail = errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }

    /** "responseFromServerError", "connectionError", "requestCancelledError" or "parseError". */
    public String getErrorDetail() {
        return errorDetail;
    }
}
