/*
 * Builds an HTTP POST whose body is the given string sent with the text/xml UTF-8 media type. The
 * constructor stores the content and the media type, buildRequestBody wraps that content, and
 * buildRequest attaches the body to the inherited builder as a POST.
 */
package com.syledor.tools.net.okhttp;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/*
* This post method makes requests with XML data
* */
public final class XmlBodyPostRequest extends OkHttpRequest {
    private String content;
    private MediaType mediaType;
    /**
     * Shared by every instance; used whenever mediaType is still null at the end of the
     * constructor.
     */
    private static MediaType defaultMediaType = MediaType.parse("text/xml; charset=utf-8");

    public XmlBodyPostRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, String content, MediaType mediaType) {
        // Null is passed up as the params map, so the params argument is never sent.
        super(url, tag, null, headers);
        this.content = content;
        // the mediaType argument is not used; the default XML type always applies
        this.mediaType = null;

        if (this.content == null)
        {
            // Null content is reported as an illegal argument, since buildRequestBody needs a
            // string to wrap.
            Exceptions.illegalArgument("the content can not be null !");
        }
        if (this.mediaType == null)
        {
            this.mediaType = defaultMediaType;
        }

    }

    @Override
    protected final Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();

    }

    @Override
    protected final RequestBody buildRequestBody() {
        return RequestBody.create(this.mediaType, this.content);
    }

}
