/*
 * Sends one picture to the chat upload endpoint as a multipart form and returns the response body.
 * The form carries the account's id and token, the room, and an optional room type and message id.
 * The call blocks until the server answers, so it belongs off the main thread.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.image.ImageAttachment;
import com.syledor.tools.net.okhttp.OkDirectoryHttpUtils;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a chat picture (a room's logo, or an image message's picture) to the chat service and
 * returns the service's reply; runs on the calling thread.
 */
public final class ChatImageUploader {
    private final Context context;
    private UploadProgressListener progressListener;

    public ChatImageUploader(Context context) {
        this.context = context;
    }

    public void setProgressListener(UploadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** The reply's text, or null when the upload failed; the message id is null for a logo. */
    public String upload(ImageAttachment image, String roomId, String roomType, String messageId) {
        // The picture's bytes come from its prepared stream when it has one, otherwise from
        // reading its Uri. An unknown MIME type is sent as image/jpeg.
        ByteArrayOutputStream bytes = image.getOutputStream() != null ? image.getOutputStream() : image.readUriBytes();
        String mimeType = image.getMimeType() != null ? image.getMimeType() : "image/jpeg";
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("au_id", String.valueOf(AccountManager.getInstance().getAuId()))
                .addFormDataPart("token", String.valueOf(AccountManager.getInstance().getToken()))
                .addFormDataPart("room_id", roomId)
                .addFormDataPart("file", "image", RequestBody.create(MediaType.parse(mimeType), bytes.toByteArray()));
        // room_type and message_id are sent only when given, so a logo upload leaves message_id
        // out.
        if (roomType != null) {
            body.addFormDataPart("room_type", roomType);
        }
        if (messageId != null) {
            body.addFormDataPart("message_id", messageId);
        }
        String url = CommonUrlParams.buildUrl(context, "https://api.forumchat.example/api/firebase/upload_image");
        try (Response response = OkDirectoryHttpUtils.getInstance(context).getOkHttpClient()
                .newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            // The listener is called once, with 100, after the server has answered, whatever the
            // status.
            if (progressListener != null) {
                progressListener.onProgress(100);
            }
            // A non-success status, or any exception during the call, returns null;
            // try-with-resources closes the response either way.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
