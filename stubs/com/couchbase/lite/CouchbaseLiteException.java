// Stand-in for Couchbase Lite 1.x (see Database): a failed database operation, with an HTTP-style
// status code (404 not found, 409 conflict, 400 bad request, 500 storage error).
package com.couchbase.lite;

public class CouchbaseLiteException extends Exception {
    private final int code;

    public CouchbaseLiteException(String message, int code) {
        super(message + " (" + code + ")");
        this.code = code;
    }

    public CouchbaseLiteException(String message, Throwable cause) {
        super(message, cause);
        this.code = 500;
    }

    public int getCode() {
        return code;
    }
}
