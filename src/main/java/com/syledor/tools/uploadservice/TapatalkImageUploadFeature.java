/*
 * Supplies the parts of an image upload request and interprets the server's reply. getUrl uses the
 * rebranding CDN address when the forum status has a non-empty one, and otherwise a fixed
 * endpoint. getFieldName reuses that choice to name the form field, while getFileName, getHeaders
 * and getParams add the file name, the forum and chat context, and the cookie. onSuccess parses
 * the raw result into an ApiResponse, copies its data into an UploadResult and makes exactly one
 * onSuccess or onFailure call on the inherited listener.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SendPmParams;
import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonConfig;
import com.vbulletin.build_890.R;

import java.util.HashMap;
import java.util.Map;

final class TapatalkImageUploadFeature extends UploadFeature {

    TapatalkImageUploadFeature(Context context, ForumStatus forumStatus,
                               SendPmParams param) {
        super(context, forumStatus, param);
    }

    @Override
    final void onSuccess(Object result) {
        // ApiResponse.parse may return null, and the final else branch turns that into a DEFAULT
        // failure with failMessage.
        ApiResponse response = ApiResponse.parse(result);
        if (response != null && response.isSuccess() && response.getData() != null) {
            UploadResult uploadResult = new UploadResult();

            JsonConfig json = new JsonConfig(response.getData());
            // Inside this branch isSuccess is already true, so the result is always 1.
            uploadResult.setResult(response.isSuccess() ? 1 : 0);
            uploadResult.setResultText(response.getMessage());

            // Each lookup passes an empty-string default for a missing key.
            String id = json.getString("id", "");
            uploadResult.setId(id);
            String url = json.getString("url", "");
            uploadResult.setUrl(url);
            String dynamoImageId = json.getString("dynamo_image_id", "");
            uploadResult.setDynamoImageId(dynamoImageId);
            String dynamoVideoId = json.getString("dynamo_video_id", "");
            uploadResult.setDynamoVideoId(dynamoVideoId);
            String thumbnailUrl = json.getString("thumbnail_url", "");
            uploadResult.setThumbnailUrl(thumbnailUrl);
            String thumbUrl = json.getString("thumb_url", "");
            // Append the thumbnail size unless the url already carries it
            if (thumbUrl.matches(".*\\?w=\\d+&h=\\d+")) {
                uploadResult.setThumbUrl(thumbUrl);
            } else {
                // For example, thumb_url a/t.jpg with thumb_width 200 and thumb_height 150 becomes
                // a/t.jpg?w=200&h=150. A missing size falls back to 0, which gives ?w=0&h=0.
                int width = json.getInteger("thumb_width", 0);
                int height = json.getInteger("thumb_height", 0);
                uploadResult.setThumbUrl(thumbUrl + "?w=" + width + "&h=" + height);
            }

            // A reply that reports success but carries no id is still treated as a failure.
            if (isEmpty(uploadResult.getId())) {
                listener.onFailure(UploadManager.FailType.DEFAULT, failMessage);
            } else {
                listener.onSuccess(null, null, uploadResult, null);
            }

        } else if (response != null) {
            // Error code 112 is reported as ADULT_CONTENT with a localized tip. Any other error
            // uses the server message, or failMessage when that message is empty.
            if (response.getErrorCode() == 112) {
                listener.onFailure(UploadManager.FailType.ADULT_CONTENT, getContext().getString(R.string.uploading_censorship_image_tip));
            } else {
                String msg = response.getMessage();
                listener.onFailure(UploadManager.FailType.DEFAULT, isEmpty(msg) ? failMessage : msg);
            }
        } else {
            listener.onFailure(UploadManager.FailType.DEFAULT, failMessage);
        }
    }

    @Override
    final boolean canUpload() {
        return true;
    }

    @Override
    final Map<String, String> getParams() {
        // The cookie goes into the parameter map under the key Cookie.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Cookie", getCookie());
        return params;
    }

    @Override
    final Map<String, String> getHeaders() {
        SendPmParams sendPmParams = getUserInfo();
        String fid = sendPmParams.getFid();
        String uid = sendPmParams.getUid();
        String tid = sendPmParams.getTid();
        String topicTitle = sendPmParams.getTopicTitle();
        String forumUsername = sendPmParams.getForumUsername();
        String roomId = sendPmParams.getRoomId();
        String roomType = sendPmParams.getRoomType();
        String messageId = sendPmParams.getMessageId();

        // Starts from getCommonParams and adds each context value only when it is non-empty, so
        // absent fields are left out rather than sent blank.
        HashMap<String, String> headers = getCommonParams();
        if (!isEmpty(fid))
            headers.put("fid", fid);
        if (!isEmpty(uid))
            headers.put("uid", uid);
        if (!isEmpty(tid))
            headers.put("tid", tid);
        if (!isEmpty(topicTitle))
            headers.put("topic_title", topicTitle);
        if (!isEmpty(forumUsername))
            headers.put("forum_username", forumUsername);
        if (!isEmpty(roomId))
            headers.put("room_id", roomId);
        if (!isEmpty(roomType))
            headers.put("room_type", roomType);
        if (!isEmpty(messageId))
            headers.put("message_id", messageId);

        return headers;
    }

    @Override
    final String getUrl() {
        String url = null;
        StringUtil.prepareUploadUrl();
        // A rebranding config whose image CDN is null or empty falls back to the fixed forum image
        // endpoint.
        if (getForumStatus().getRebrandingConfig() != null) {
            url = getForumStatus().getRebrandingConfig().getForumImageCdn();
        }
        return isEmpty(url) ? "https://apis.upload.example/api/forum_image/upload" : url;
    }

    @Override
    final String getFieldName() {
        StringUtil.prepareUploadField();
        // The default upload endpoints expect the "image" field, others "file"
        String url = getUrl();
        // The comparison ignores case and accepts both the http and https forms, so any CDN url
        // returned by getUrl gets the file field.
        return "https://apis.upload.example/api/forum_image/upload".equalsIgnoreCase(url) ||
                "http://apis.upload.example/api/forum_image/upload".equalsIgnoreCase(url) ||
                "https://apis.upload.example/api/chat_image/upload".equalsIgnoreCase(url) ||
                "http://apis.upload.example/api/chat_image/upload".equalsIgnoreCase(url) ? "image" : "file";
    }

    @Override
    final String getFileName() {
        // Only the exact mime type image/gif gets the .gif name. Every other type, including null,
        // is named .jpg.
        boolean isImageGif = "image/gif".equals(getUserInfo().getMimeType());
        return isImageGif ? "uploadfromapp.gif" :
                "uploadfromapp.jpg";
    }

    @Override
    final UploadTo getUploadTo() {
        return UploadTo.TAPATALK_IMAGE;
    }
}
