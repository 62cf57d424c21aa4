package com.syledor.xmlrpc;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

class JSONEntity extends StringEntity {

    public JSONEntity(final JSONObject json) throws UnsupportedEncodingException {
        // This constructor encodes the body as UTF-8.
        super(json.toString(), "UTF-8");
    }

    public JSONEntity(final JSONObject json, String charset) throws UnsupportedEncodingException {
        super(json.toString(), charset);
        // The charset applies to the body text only.
    }

    @Override
    public Header getContentType() {
        // Always reports plain application/json, without a charset parameter.
        return new BasicHeader("Content-Type", "application/json");
    }
}
