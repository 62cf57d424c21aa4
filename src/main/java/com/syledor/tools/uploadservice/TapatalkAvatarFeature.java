/*
 * Configures the shared upload feature to send a user avatar to a fixed HTTPS JSON API instead of
 * the forum, and reports the resulting avatar URL. canUpload returns false here, whereas the forum
 * features return true. onSuccess parses the reply with ApiResponse and maps error code 112 to
 * ADULT_CONTENT with a localized tip. Other failures carry the server message, or failMessage.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SendPmParams;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.uploadservice.UploadManager.FailType;
import com.vbulletin.build_890.R;

import java.util.HashMap;
import java.util.Map;

final class TapatalkAvatarFeature extends UploadFeature {

    TapatalkAvatarFeature(Context context, ForumStatus forumStatus, SendPmParams userInfo) {
        super(context, forumStatus, userInfo);
    }

    @Override
    boolean canUpload() {
        return false;
    }

    @Override
    Map<String, String> getHeaders() {
        // Headers come from the inherited getCommonParams.
        return getCommonParams();
    }

    @Override
    String getUrl() {
        // Without a Context the URL is the empty string.
        return (getContext() == null)
                ? "" : "https://apis.forumapp.example/api/user/avatar/upload";
    }

    @Override
    String getFieldName() {
        return "avatar";
    }

    @Override
    String getFileName() {
        final String filename = getUserInfo().getFileName();
        // A missing name falls back to "avatar" followed by the epoch milliseconds.
        return (filename == null) ? "avatar" + System.currentTimeMillis() : filename;
    }

    @Override
    UploadTo getUploadTo() {
        return UploadTo.TAPATALK_AVATAR;
    }

    @Override
    Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The same value "3" is sent under both spellings of the id key.
        params.put("mobiquoid", "3");
        params.put("Mobiquo_id", "3");
        return params;
    }

    @Override
    void onSuccess(Object response) {
        ApiResponse apiResponse = ApiResponse.parse(response);
        // Failure is reported when parsing returns null, when the success flag is false, or when
        // there is no data.
        if (apiResponse == null || !apiResponse.isSuccess() || apiResponse.getData() == null) {
            if (apiResponse == null) {
                listener.onFailure(FailType.DEFAULT, failMessage);
            } else {
                if (apiResponse.getErrorCode() == 112) {
                    listener.onFailure(FailType.ADULT_CONTENT,
                            getContext().getString(R.string.uploading_censorship_image_tip));
                } else {
                    final String encodeString = apiResponse.getMessage();
                    // An empty server message falls back to failMessage.
                    listener.onFailure(FailType.DEFAULT, isEmpty(encodeString)
                            ? failMessage : encodeString);
                }
            }
        } else {
            JsonConfig configs = new JsonConfig(apiResponse.getData());
            final String attachmentPathToShow = configs.getString("avatar", "");
            // A successful reply without a non-empty "avatar" field is still a failure, reported
            // with the server's message as it stands.
            if (isEmpty(attachmentPathToShow)) {
                listener.onFailure(FailType.DEFAULT, apiResponse.getMessage());
            } else {
                listener.onSuccess(null, null, null, attachmentPathToShow);
            }
        }
    }
}
