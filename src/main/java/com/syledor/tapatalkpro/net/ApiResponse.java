/*
 * Wraps one parsed reply and reads its fields with org.json's opt getters, so a missing or
 * mistyped field yields a default instead of an exception. parse is the only way to get an
 * instance, and every getter reads that same JSONObject.
 */
package com.syledor.tapatalkpro.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reply of the directory's JSON web API: {"status": bool, "description": text, "code": int,
 * "server": name, "data": object or array}.
 */
public final class ApiResponse {

    private final JSONObject json;

    private ApiResponse(JSONObject json) {
        this.json = json;
    }

    /**
     * Takes the parsed body (a JSONObject) or the body text, as uploads hand it over; returns null
     * for anything that is not a JSON object, so callers can tell "no reply" from a refusal.
     */
    public static ApiResponse parse(Object reply) {
        if (reply instanceof JSONObject) {
            return new ApiResponse((JSONObject) reply);
        }
        if (reply instanceof String) {
            try {
                // Text that is not a JSON object, such as an HTML error page or a JSON array,
                // throws here and ends as null.
                return new ApiResponse(new JSONObject((String) reply));
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /** Null-safe form for callers that have not checked the parse. */
    public static boolean isSuccess(ApiResponse response) {
        return response != null && response.isSuccess();
    }

    public boolean isSuccess() {
        // A reply without "status", or with one that cannot be read as a boolean, counts as a
        // failure.
        return json.optBoolean("status", false);
    }

    /** The "data" object, or null when the reply has none (or has an array there). */
    public JSONObject getData() {
        return json.optJSONObject("data");
    }

    /** The "data" array, for the calls that answer with a list. */
    public JSONArray getDataArray() {
        return json.optJSONArray("data");
    }

    /** The server's text: the reason of a refusal, or an information message. */
    public String getMessage() {
        return json.optString("description", "");
    }

    public int getErrorCode() {
        // Gives 0 when "code" is missing or not a number.
        return json.optInt("code", 0);
    }

    /** Which back-end refused, shown in the error text when there is no description. */
    public String getErrorServer() {
        return json.optString("server", "");
    }
}
