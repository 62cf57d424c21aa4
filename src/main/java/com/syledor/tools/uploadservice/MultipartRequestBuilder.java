/*
 * Collects a multipart upload's URL, tag, form fields, headers and three kinds of body parts, then
 * build passes all of them to MultipartRequest and returns its RequestCall. Each kind of part has
 * its own add method and list, so parts of one kind keep the order they were added in. The set
 * methods and the url, tag, headers and params overrides write the same fields; only the set
 * methods return this builder's own type for chaining.
 */
package com.syledor.tools.uploadservice;

import com.zhy.http.okhttp.builder.HasParamsable;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a multipart POST that can carry files, streams and in-memory bytes together. An optional
 * fixed boundary can be set.
 */
public final class MultipartRequestBuilder extends OkHttpRequestBuilder implements HasParamsable {

    /**
     * The lists start empty, so build never passes null for a kind with no parts.
     */
    private List<FilePart> files = new ArrayList<>();

    private List<StreamPart> streams = new ArrayList<>();

    private List<BytePart> byteParts = new ArrayList<>();
    /**
     * Stays null unless setBoundary is called, and goes to MultipartRequest unchanged.
     */
    private String boundary;

    public MultipartRequestBuilder setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public MultipartRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public MultipartRequestBuilder addFile(String name, String filename, File file) {
        this.files.add(new FilePart(name, filename, file));
        return this;
    }

    public MultipartRequestBuilder addStream(String name, String filename, InputStream stream) {
        this.streams.add(new StreamPart(name, filename, stream));
        return this;
    }

    public MultipartRequestBuilder addBytes(String name, String filename, byte[] bytes) {
        this.byteParts.add(new BytePart(name, filename, bytes));
        return this;
    }

    /**
     * The caller's map becomes the builder's map, so later addParams calls write into it; null is
     * allowed, since addParams then creates a new map.
     */
    public MultipartRequestBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public OkHttpRequestBuilder addHeader(String key, String val) {
        // Creates the header map on first use, so headers can be added without calling setHeaders
        // first.
        if (this.headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    public MultipartRequestBuilder setBoundary(String boundary) {
        this.boundary = boundary;
        return this;
    }

    /**
     * This replaces the whole map, so any headers added earlier are lost.
     */
    public MultipartRequestBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public OkHttpRequestBuilder addParams(String key, String val) {
        // Created on first use like the header map; insertion order is kept.
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    /**
     * The part lists are handed over by reference, not copied.
     */
    @Override
    public RequestCall build() {
        // Calling build twice gives two requests that share the same lists and maps.
        return new MultipartRequest(url, tag, params, headers, files, streams, byteParts, boundary).build();
    }

    @Override
    public com.zhy.http.okhttp.builder.OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public com.zhy.http.okhttp.builder.OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public com.zhy.http.okhttp.builder.OkHttpRequestBuilder headers(Map<String, String> headers) {
        // Like setHeaders, this drops headers added earlier.
        this.headers = headers;
        return this;
    }

    @Override
    public com.zhy.http.okhttp.builder.OkHttpRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

}
