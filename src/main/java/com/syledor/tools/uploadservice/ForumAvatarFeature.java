/*
 * Configures the shared upload feature to set the user's forum avatar through the forum's upload
 * URL. The XML-RPC method name depends on the forum version string, and the file name is always a
 * fresh timestamped ".jpg". getParams sends the cookie and user agent and, while an account is
 * logged in, also calls StringUtil.refreshSession(). onSuccess parses the XML-RPC reply and
 * reports success with an empty text, or failure with the server's result_text.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SendPmParams;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.AccountUtil;
import com.syledor.tapatalkpro.util.ConnectionHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.uploadservice.UploadManager.FailType;
import com.syledor.xmlrpc.XmlRpcParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.kxml2.io.KXmlParser;

final class ForumAvatarFeature extends UploadFeature {

    ForumAvatarFeature(Context context, ForumStatus forumStatus, SendPmParams userInfo) {
        super(context, forumStatus, userInfo);
    }

    @Override
    boolean canUpload() {
        return true;
    }

    @Override
    Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Versions ending in "vb40_2.1.5" or "vb40_2.1.4" get "set_avatar". Every other version,
        // e.g. one ending in "vb40_2.1.3", gets "upload_avatar". getVersion() must be non-null
        // here.
        headers.put(
                "method_name",
                getForumStatus().getVersion().endsWith("vb40_2.1.5")
                || getForumStatus().getVersion().endsWith("vb40_2.1.4")
                ? "set_avatar"
                : "upload_avatar");
        return headers;
    }

    @Override
    String getUrl() {
        return getForumStatus().getFullUploadUrl();
    }

    @Override
    String getFieldName() {
        return getForumStatus().isPB() ? "uploadfile" : "upload";
    }

    @Override
    String getFileName() {
        // The extension is always ".jpg" whatever the source format, e.g. "Image" plus the epoch
        // milliseconds plus ".jpg".
        return "Image" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    UploadTo getUploadTo() {
        return UploadTo.FORUM_AVATAR;
    }

    @Override
    Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Cookie", getCookie());

        params.put("User-Agent",
                ConnectionHelper.getUserAgent(getContext(), getForumStatus()));

        // The cookie was read into the map before this refresh, so the map carries the cookie from
        // before refreshSession() ran.
        if (AccountUtil.isLoggedIn(getContext())) {
            StringUtil.refreshSession();
        }

        return params;
    }

    @SuppressWarnings("unchecked")
    @Override
    void onSuccess(Object response) {
        EngineResponse<Object> engineResponse;
        // Malformed reply text fails here with failMessage, and nothing below runs.
        try {
            KXmlParser parser = new KXmlParser();
            parser.setInput(new StringReader(response.toString()));
            Object results = new XmlRpcParser(parser).parseResponse();
            engineResponse = new EngineResponse<>();
            engineResponse.setResponse(results);
            engineResponse.setSuccess(true);
        } catch (Exception e) {
            listener.onFailure(FailType.DEFAULT, failMessage);
            return;
        }

        try {
            HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse(true);
            MapConfig rsMapConfig = new MapConfig(map);
            final boolean result = rsMapConfig.getBoolean("result", false);
            if (result) {
                // Forum avatar success carries no ids. The fourth argument is an empty string, not
                // a path.
                listener.onSuccess(null, null, null, "");
            } else {
                listener.onFailure(FailType.DEFAULT, rsMapConfig.getString("result_text", ""));
            }
        } catch (Exception e) {
            // Handles a reply that was not a struct. A null result gets failMessage, and a plain
            // string reply becomes the error text.
            try {
                if (engineResponse.getResponse(true) == null) {
                    listener.onFailure(FailType.DEFAULT, failMessage);
                } else {
                    if (engineResponse.getResponse(true) instanceof String) {
                        listener.onFailure(FailType.DEFAULT, (String) engineResponse.getResponse(true));
                    }
                }
            } catch (Exception e1) {
                listener.onFailure(FailType.DEFAULT, failMessage);
            }
        }
    }
}
