/*
 * Turns a response body into a JSONArray for TkBaseCallback subclasses, which supply the success,
 * error and parse hooks.
 */
package com.syledor.tools.net.okhttp;

import com.zhy.http.okhttp.callback.TkBaseCallback;

import okhttp3.Response;

import org.json.JSONArray;

/**
 *  Transfer JSON data into array
 */
public abstract class JsonArrayCallback extends TkBaseCallback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return parseJsonArray(response);
    }

    private static JSONArray parseJsonArray(Response response) throws Exception {
        // The whole body is read as a string first; text that is not a JSON array throws out of
        // parseNetworkResponse.
        JSONArray jsonArray = new JSONArray(response.body().string());

        try {
            response.body().close();
        } catch (Exception e) {
        }
        return jsonArray;
    }
}
