/*
 * Turns a response body into a JSONObject for TkBaseCallback subclasses, which supply the success,
 * error and parse hooks.
 */
package com.syledor.tools.net.okhttp;

import com.zhy.http.okhttp.callback.TkBaseCallback;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Transfer JSON data into object
 */
public abstract class JsonObjectCallback extends TkBaseCallback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return parseJsonObject(response);
    }

    private static JSONObject parseJsonObject(Response response) throws Exception {
        // The whole body is read as a string first; text that is not a JSON object throws out of
        // parseNetworkResponse.
        JSONObject jsonObject = new JSONObject(response.body().string());

        try {
            // Close failures are swallowed, so the parsed object is still returned.
            response.body().close();
        } catch (Exception ignored) {

        }
        return jsonObject;
    }
}
