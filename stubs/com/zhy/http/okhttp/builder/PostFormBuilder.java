// Stand-in for com.zhy.http.okhttp.builder.PostFormBuilder of the okhttputils fork, which no registry serves.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a POST whose params are sent URL-encoded in the body.
 */
public class PostFormBuilder extends OkHttpRequestBuilder implements HasParamsable {

    @Override
    public RequestCall build() {
        return new OkHttpRequest(url, tag, params, headers) {
            @Override
            protected RequestBody buildRequestBody() {
                // Only a URL-encoded form is built here, unlike okhttputils, whose PostFormBuilder
                // sends a multipart body once files are added.
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        form.add(param.getKey(), param.getValue());
                    }
                }
                return form.build();
            }

            @Override
            protected Request buildRequest(RequestBody requestBody) {
                return builder.post(requestBody).build();
            }
        }.build();
    }
}
