/*
 * Posts a new forum topic through TapatalkEngine, first converting emoji in the subject and body
 * to shortcodes and then sending both as bytes. The positional parameter list depends on the
 * forum's API level. Level 3 and above sends a tag and optional custom fields; lower levels send
 * an empty slot and optional attachment data.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.tk.EmojiConverter;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

public final class NewTopicSender {
    private Context context;
    private ForumStatus forumStatus;
    private TapatalkEngine engine;

    public NewTopicSender(Context context, ForumStatus forumStatus, ResendableEngineCallback callback) {
        this.context     = context;
        this.forumStatus = forumStatus;
        this.engine      = new TapatalkEngine(callback, this.forumStatus, context, new HashMapResultParser());
    }

    public final void postNewTopic(String forumId, String newTopicSubject,
                                   String newTopicBody, String tag, ArrayList<String> newFieldsdata,
                                   String picsInfo, String uploadSuccessPath, ArrayList<HashMap<String, Object>> attachmentIdList) {

        String subject = EmojiConverter.emojiToShortcode(forumStatus, newTopicSubject);
        String convertedContent = EmojiConverter.emojiToShortcode(forumStatus, newTopicBody);

        if (forumStatus.getApiLevel() >= 3) {
            byte[] body      = StringUtil.toBytes(convertedContent);
            byte[] subjectb = StringUtil.toBytes(subject);

            ArrayList<Object> xmlRpcParams = new ArrayList<>();
            xmlRpcParams.add(forumId); // forum id
            xmlRpcParams.add(subjectb); // subject
            xmlRpcParams.add(body); // body
            if (tag != null) // tag
                xmlRpcParams.add(tag);
            else
                xmlRpcParams.add("");
            // newFieldsdata must not be null. When it is empty, the list ends after the tag with
            // four entries; otherwise the fields array and picsInfo make six.
            if (newFieldsdata.size() != 0) {
                xmlRpcParams.add(newFieldsdata.toArray(new String[newFieldsdata.size()]));
                xmlRpcParams.add(picsInfo);
            }

            engine.send(forumStatus.getNewTopicFunction(), xmlRpcParams);
        } else {
            byte[] body      = StringUtil.toBytes(convertedContent);
            byte[] subjectb = StringUtil.toBytes(subject);

            ArrayList<Object> xmlRpcParams = new ArrayList<>();

            xmlRpcParams.add(forumId);// forum id
            xmlRpcParams.add(subjectb); // subject
            // An empty byte array fills the slot between subject and body in this layout.
            xmlRpcParams.add(new byte[0]);
            xmlRpcParams.add(body); // body
            // An upload path takes priority over attachments. For example, no upload path, two
            // attachments and tag t give forumId, subject, empty bytes, body, empty string, t.
            // With neither an upload path nor attachments, the tag is not sent at all.
            if (uploadSuccessPath != null) {
                xmlRpcParams.add(uploadSuccessPath);
                if (tag != null)
                    xmlRpcParams.add(tag);
            } else if (attachmentIdList != null && attachmentIdList.size() > 0) {
                xmlRpcParams.add("");
                if (tag != null)
                    xmlRpcParams.add(tag);
            }

            engine.send(forumStatus.getNewTopicFunction(), xmlRpcParams);
        }
    }
}
