/*
 * Builds the POST body for upload requests on top of the OkHttp utility library's OkHttpRequest.
 * With no file, stream or byte parts, it sends the params as a URL-encoded form. Otherwise it
 * builds a multipart/form-data body: one text part per param, followed by the file, stream and
 * byte parts in that order, each typed from its file name. wrapRequestBody wraps the body in a
 * CountingRequestBody whose progress is posted to the callback through the library's delivery.
 * buildRequest then POSTs the body with the builder prepared by the base class.
 */
package com.syledor.tools.uploadservice;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.CountingRequestBody;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class MultipartRequest extends OkHttpRequest {

    private List<FilePart> files;

    private List<StreamPart> streams;

    private List<BytePart> byteParts;

    /**
     * Custom multipart boundary. When null, OkHttp's builder generates one.
     */
    private String boundary;

    public MultipartRequest(
            String url,
            Object tag,
            Map<String, String> params,
            Map<String, String> headers,
            List<FilePart> files,
            List<StreamPart> streams,
            List<BytePart> byteParts,
            String boundary) {
        super(url, tag, params, headers);

        this.files = files;
        this.streams = streams;
        this.byteParts = byteParts;
        this.boundary = boundary;
    }

    /**
     * Looks up the MIME type from the file name's extension through the JDK file-name map. A null
     * name, or an extension the map does not know such as "data.xyz", gives
     * "application/octet-stream".
     */
    private static String guessContentType(String filePath) {
        String contentType;
        if (filePath == null) {
            contentType = "application/octet-stream";
        } else {
            contentType = URLConnection.getFileNameMap().getContentTypeFor(filePath);
            if (contentType == null) contentType = "application/octet-stream";
        }
        return contentType;
    }

    @Override
    protected RequestBody buildRequestBody() {
        RequestBody requestBody;
        // All three part lists must be null or empty to take the plain form branch. One non-empty
        // list is enough to switch to multipart.
        if ((files == null || files.isEmpty())
                && (streams == null || streams.isEmpty())
                && (byteParts == null || byteParts.isEmpty())) {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (String key : params.keySet()) {
                    builder.add(key, params.get(key));
                }
            }
            requestBody = builder.build();
        } else {
            MultipartBody.Builder builder;
            if (boundary == null) {
                builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            } else {
                builder = new MultipartBody.Builder(boundary).setType(MultipartBody.FORM);
            }
            if (params != null && !params.isEmpty()) {
                for (String key : params.keySet()) {
                    // Params become text parts with only a Content-Disposition header and a null
                    // media type, so no Content-Type is sent for them.
                    builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                            RequestBody.create(null, params.get(key)));
                }
            }
            // In this branch the files, streams and byteParts lists are each iterated without a
            // null check. Callers must pass empty lists, not null, for unused part kinds.
            for (int i = 0; i < files.size(); i++) {
                FilePart fileInput = files.get(i);
                RequestBody body = RequestBody.create(MediaType.parse(guessContentType(fileInput.fileName)), fileInput.file);
                builder.addFormDataPart(fileInput.name, fileInput.fileName, body);
            }
            for (int i = 0; i < streams.size(); i++) {
                StreamPart streamInput = streams.get(i);
                final MediaType mediaType = MediaType.parse(guessContentType(streamInput.fileName));
                final InputStream stream = streamInput.stream;
                RequestBody body = new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return mediaType;
                    }

                    // The length comes from InputStream.available(), which for many streams is
                    // only an estimate. An IOException yields 0. This value is what the progress
                    // fraction divides by.
                    @Override
                    public long contentLength() {
                        long available = 0;
                        try {
                            available = stream.available();
                        } catch (IOException e) {
                        }
                        return available;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        // Copies the whole stream into the sink and then closes it. The body can
                        // therefore be written only once; a second write would read a closed
                        // stream.
                        Source source = null;
                        try {
                            source = Okio.source(stream);
                            sink.writeAll(source);
                        } finally {
                            Util.closeQuietly(source);
                        }
                    }
                };
                builder.addFormDataPart(streamInput.name, streamInput.fileName, body);
            }
            for (int i = 0; i < byteParts.size(); i++) {
                BytePart fileInput = byteParts.get(i);
                RequestBody body = RequestBody.create(MediaType.parse(guessContentType(fileInput.fileName)), fileInput.bytes);
                builder.addFormDataPart(fileInput.name, fileInput.fileName, body);
            }
            requestBody = builder.build();
        }
        return requestBody;
    }

    @Override
    protected RequestBody wrapRequestBody(RequestBody requestBody, final Callback callback) {
        // Without a callback there is nobody to report progress to, so the body is returned
        // unwrapped.
        if (callback == null) return requestBody;
        RequestBody countingRequestBody = new CountingRequestBody(requestBody, new CountingRequestBody.Listener() {
            @Override
            public void onRequestProgress(final long bytesWritten, final long contentLength) {
                OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is a fraction computed in float. For example, 512 of 2048 bytes
                        // gives 0.25, where integer division would have given 0.
                        callback.inProgress(bytesWritten * 1.0f / contentLength);
                    }
                });
            }
        });
        return countingRequestBody;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        // The builder comes from the base class and already holds the URL, tag and headers, so
        // only the POST body is added here.
        return builder.post(requestBody).build();
    }
}
