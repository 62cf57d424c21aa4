// Stand-in for com.zhy.http.okhttp.builder.HasParamsable of the okhttputils fork, which no registry serves.
package com.zhy.http.okhttp.builder;

import java.util.Map;

/**
 * A builder whose request carries form or query params.
 */
public interface HasParamsable {

    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
