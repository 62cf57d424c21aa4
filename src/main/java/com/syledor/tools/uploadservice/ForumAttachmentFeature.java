/*
 * Configures the shared upload feature to send a file as a forum attachment through the forum's
 * upload URL, and interprets the XML-RPC reply. Headers name the method "upload_attach" and add
 * the forum, message and group ids that are non-empty. getParams supplies the cookie and user
 * agent. onSuccess parses the raw reply text into a struct, reads "result", "attachment_id" and
 * "group_id", and reports to the inherited listener either the two ids or a failure text.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SendPmParams;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ConnectionHelper;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.uploadservice.UploadManager.FailType;
import com.syledor.xmlrpc.XmlRpcParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.kxml2.io.KXmlParser;

final class ForumAttachmentFeature extends UploadFeature {

    ForumAttachmentFeature(Context context, ForumStatus forumStatus, SendPmParams userInfo) {
        super(context, forumStatus, userInfo);
    }

    @Override
    boolean canUpload() {
        return true;
    }

    /**
     * Empty ids are left out rather than sent blank, and "type" is added only for private
     * messages. For example, type "pm", forum id "5" and the other ids empty give method_name,
     * forum_id=5 and type=pm.
     */
    @Override
    Map<String, String> getHeaders() {
        SendPmParams pmParams = getUserInfo();
        final String type = pmParams.getType();
        final String messageId = pmParams.getMessageId();
        final String forumId = pmParams.getForumId();
        final String groupId = pmParams.getGroupId();

        Map<String, String> headers = new HashMap<>();
        headers.put("method_name", "upload_attach");

        if (!isEmpty(forumId)) {
            headers.put("forum_id", forumId);
        }
        if (!isEmpty(messageId)) {
            headers.put("message_id", messageId);
        }
        if (!isEmpty(groupId)) {
            headers.put("group_id", groupId);
        }

        if ("pm".equals(type)) {
            headers.put("type", type);
        }

        return headers;
    }

    @Override
    String getUrl() {
        return getForumStatus().getFullUploadUrl();
    }

    @Override
    String getFieldName() {
        return getForumStatus().isPB() ? "fileupload" : "attachment[]";
    }

    @Override
    String getFileName() {
        final String filename = getUserInfo().getFileName();
        // A missing name falls back to "uploadfromapp" followed by the current epoch milliseconds,
        // with no extension.
        return (filename == null) ? "uploadfromapp" + System.currentTimeMillis() : filename;
    }

    @Override
    UploadTo getUploadTo() {
        return UploadTo.FORUM_FILE;
    }

    @Override
    Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Cookie", getCookie());
        params.put("User-Agent",
                ConnectionHelper.getUserAgent(getContext(), getForumStatus()));
        return params;
    }

    @SuppressWarnings("unchecked")
    @Override
    void onSuccess(Object response) {
        EngineResponse<Object> engineResponse;
        // Malformed or non-XML reply text fails here with the generic failMessage, and the struct
        // handling below never runs.
        try {
            KXmlParser parser = new KXmlParser();
            parser.setInput(new StringReader(response.toString()));
            Object results = new XmlRpcParser(parser).parseResponse();
            engineResponse = new EngineResponse<>();
            engineResponse.setMethod("upload_attachment_x");
            engineResponse.setResponse(results);
            engineResponse.setSuccess(true);
        } catch (Exception e) {
            listener.onFailure(FailType.DEFAULT, failMessage);
            return;
        }

        try {
            // The cast expects the XML-RPC struct to arrive as a HashMap. Any other shape throws
            // and drops to the catch below.
            HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse(true);
            MapConfig rsMapConfig = new MapConfig(map);
            final boolean result = rsMapConfig.getBoolean("result", false);
            if (result) {
                final String attachmentId = rsMapConfig.getString("attachment_id", "");
                final String groupId = rsMapConfig.getString("group_id", "");
                // Only the attachment and group ids are passed. A missing key becomes "", not
                // null.
                listener.onSuccess(attachmentId, groupId, null, null);
            } else {
                // When "result" is false or absent, the server's result_text is shown, which may
                // be an empty string.
                listener.onFailure(FailType.DEFAULT, rsMapConfig.getString("result_text", ""));
            }
        } catch (Exception e) {
            // Handles a reply that was not a struct. A null result gets failMessage, and a plain
            // string reply is passed on as the error text.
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
