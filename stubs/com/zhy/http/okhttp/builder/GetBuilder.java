// Stand-in for com.zhy.http.okhttp.builder.GetBuilder of the okhttputils fork, which no registry serves.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a GET; params are appended to the url's query.
 */
public class GetBuilder extends OkHttpRequestBuilder implements HasParamsable {

    @Override
    public RequestCall build() {
        String fullUrl = url;
        if (params != null && !params.isEmpty()) {
            HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            fullUrl = urlBuilder.build().toString();
        }
        return new OkHttpRequest(fullUrl, tag, params, headers) {
            @Override
            protected RequestBody buildRequestBody() {
                return null;
            }

            @Override
            protected Request buildRequest(RequestBody requestBody) {
                return builder.get().build();
            }
        }.build();
    }
}
