// Stand-in for com.zhy.http.okhttp.builder.OtherRequestBuilder of the okhttputils fork, which no registry serves.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a request of a given method (PUT, DELETE); params, if any, go URL-encoded in the body.
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder implements HasParamsable {

    private final String method;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    @Override
    public RequestCall build() {
        return new OkHttpRequest(url, tag, params, headers) {
            @Override
            protected RequestBody buildRequestBody() {
                if (params == null || params.isEmpty()) {
                    // DELETE may go without a body; PUT needs one, even an empty one.
                    return "DELETE".equals(method) ? null : RequestBody.create(null, new byte[0]);
                }
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                return form.build();
            }

            @Override
            protected Request buildRequest(RequestBody requestBody) {
                return builder.method(method, requestBody).build();
            }
        }.build();
    }
}
