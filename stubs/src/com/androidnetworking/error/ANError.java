// Stand-in for Fast Android Networking's request error (com.androidnetworking.error.ANError):
// a failed call, or a reply whose HTTP status is not 2xx (the message names the status and body).
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(Throwable cause) {
        super(cause);
    }

    public ANError(int errorCode, String errorBody) {
        super("HTTP " + errorCode + ": " + errorBody);
    }
}
