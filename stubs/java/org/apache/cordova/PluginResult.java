// Stand-in for PluginResult of the vendor's Cordova fork: a status and its message as a JavaScript
// literal, handed to the page by CordovaWebView.sendPluginResult.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {
    private final int status;
    private final String message;

    public PluginResult(Status status) {
        // The message of a status-only result is the constant's own name, such as
        // "INVALID_ACTION", while upstream Apache Cordova sends a readable text for each status,
        // such as "Invalid action".
        this(status, status.name(), true);
    }

    public PluginResult(Status status, String message) {
        this(status, message, true);
    }

    public PluginResult(Status status, JSONObject message) {
        this(status, message.toString(), false);
    }

    public PluginResult(Status status, JSONArray message) {
        this(status, message.toString(), false);
    }

    public PluginResult(Status status, int i) {
        this(status, String.valueOf(i), false);
    }

    private PluginResult(Status status, String message, boolean quote) {
        this.status = status.ordinal();
        this.message = quote ? JSONObject.quote(message) : message;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The message as JavaScript source (a quoted string, an object, an array or a number).
     */
    public String getMessage() {
        return message;
    }

    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }
}
