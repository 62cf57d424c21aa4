/*
 * Each upload builds one multipart POST with a method_name field naming the server action and one
 * file part. It sends the POST synchronously through a shared OkHttpClient, stores the raw body in
 * responseText, then parses that body as an XML-RPC response. uploadAttachments repeats this per
 * item; uploadAvatar sends only its first parameter. Both choose the form field name by
 * status.isPB(). Every call overwrites responseText, so read getResponseText right after the
 * upload it belongs to, and don't share one instance across threads.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.activity.forum.ForumLoadingHost;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.xmlrpc.XmlRpcParser;

import org.kxml2.io.KXmlParser;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking multipart uploads to a forum's upload endpoint for the engine's upload_attachment_x and
 * upload_avatar_x calls; run it off the main thread. The last reply text is kept for the engine,
 * which judges an avatar upload by it.
 */
public final class UploadUtil {

    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    /**
     * A single static client is shared by all instances, so connections are reused between
     * uploads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final ForumLoadingHost host;
    /**
     * This is null until the first upload. It is also set when the HTTP status is an error,
     * because the body is read before the status check.
     */
    private String responseText;

    public UploadUtil(ForumLoadingHost host) {
        this.host = host;
    }

    public String getResponseText() {
        return responseText;
    }

    /** Each item is a file path, a File or a byte[]; returns the decoded replies in order. */
    public Object uploadAttachments(ForumStatus forumStatus, List<?> items) throws Exception {
        // A null argument falls back to the host's status; if that is also null, the isPB call
        // throws a NullPointerException.
        ForumStatus status = forumStatus != null ? forumStatus : host.getForumStatus();
        List<Object> results = new ArrayList<Object>();
        for (Object item : items) {
            // Each file name carries the current time in milliseconds, so two items sent within
            // the same millisecond get the same name.
            results.add(upload(status, "upload_attach", status.isPB() ? "fileupload" : "attachment[]",
                    "uploadfromapp" + System.currentTimeMillis(), item));
        }
        // One item returns its parsed reply alone; two items return an Object[] of length 2; an
        // empty list returns an empty Object[].
        return results.size() == 1 ? results.get(0) : results.toArray();
    }

    /** The first parameter is the image (path, File or byte[]). */
    public Object uploadAvatar(ForumStatus forumStatus, List<?> params) throws Exception {
        ForumStatus status = forumStatus != null ? forumStatus : host.getForumStatus();
        // Only params.get(0) is used; an empty list throws IndexOutOfBoundsException before any
        // request is made.
        return upload(status, "upload_avatar", status.isPB() ? "uploadfile" : "upload",
                "Image" + System.currentTimeMillis() + ".jpg", params.get(0));
    }

    private Object upload(ForumStatus status, String method, String field, String fileName, Object item) throws Exception {
        // Anything that is not a byte[] or a File is treated as a path through String.valueOf, so
        // a null item becomes a file named "null".
        RequestBody file = item instanceof byte[] ? RequestBody.create(OCTET, (byte[]) item)
                : RequestBody.create(OCTET, item instanceof File ? (File) item : new File(String.valueOf(item)));
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("method_name", method)
                .addFormDataPart(field, fileName, file)
                .build();
        Request.Builder request = new Request.Builder().url(status.getFullUploadUrl()).post(body);
        String cookie = status.getCookie();
        if (cookie != null) {
            request.header("Cookie", cookie);
        }
        // execute blocks the calling thread until the whole reply has arrived.
        Response response = CLIENT.newCall(request.build()).execute();
        try {
            // The body is read fully into memory. The finally block closes the response even if
            // reading throws, which releases the connection.
            responseText = response.body().string();
        } finally {
            response.close();
        }
        // The error body stays in responseText for the caller even though this throws.
        if (!response.isSuccessful()) {
            throw new IOException("upload failed: HTTP " + response.code());
        }
        KXmlParser parser = new KXmlParser();
        parser.setInput(new StringReader(responseText));
        return new XmlRpcParser(parser).parseResponse();
    }
}
