package com.syledor.xmlrpc;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

class JSONEntity extends StringEntity {

    public JSONEntity(final JSONObject json) throws UnsupportedEncodingException {
        // This constructor uses StringEntity's default charset.
        super(json.toString());
    }

    public JSONEntity(final JSONObject json, String charset) throws UnsupportedEncodingException {
        super(json.toString(), charset);
        // The charset is also sent as the content-encoding header value.
        this.setContentEncoding(charset);
    }

    @Override
    public Header getContentType() {
        // Always reports plain application/json, without a charset parameter.
        return new BasicHeader("Content-Type", "application/json");
    }
}
