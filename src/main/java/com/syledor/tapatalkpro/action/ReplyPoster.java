/*
 * Builds the parameter list for a forum's reply call and sends it through a TapatalkEngine whose
 * results are converted as maps. The layout depends on the forum's API level: level 3 or above
 * uses the newer order, and anything lower uses the legacy one.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.tk.EmojiConverter;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Posts a reply to a topic or thread
 */
public final class ReplyPoster
{

    private Context       context;
    private ForumStatus     forumStatus;
    private TapatalkEngine engine;

    public ReplyPoster(Context context, ForumStatus forumStatus, ResendableEngineCallback callback)
    {
        this.context = context;
        this.forumStatus = forumStatus;
        // One engine per poster, so every reply sent through it reports to the same callback.
        engine = new TapatalkEngine(callback, this.forumStatus, context, new MapResultConverter());
    }

    public void postReply(String forumId, String title, String content, String quotePostId, ArrayList<String> uploadedIds,
            String subject, String checkPostText)
    {
        // Emoji become shortcodes before byte encoding, so both branches send the converted text.
        content = EmojiConverter.emojiToShortcode(forumStatus, content);
        if (forumStatus.getApiLevel() >= 3)
        {
            byte[] titleBytes = StringUtil.toBytes(title);
            byte[] contentBytes = StringUtil.toBytes(content);
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(forumId);
            params.add(quotePostId);
            params.add(titleBytes);
            params.add(contentBytes);
            // Attachment IDs are followed by the subject, or "" when the subject is null.
            if (uploadedIds.size() != 0)
            {
                params.add(uploadedIds.toArray(new String[uploadedIds.size()]));
                if (subject != null)
                {
                    params.add(subject);
                } else
                {
                    params.add("");
                }
            } else if (forumStatus.isNoRefreshPost())
            {
                params.add(new String[] {});
                params.add("");
            }
            // The BBCode flag is appended only for forums marked as no-refresh posting.
            if (forumStatus.isNoRefreshPost())
            {
                if (forumStatus.isSupportBBCode())
                {
                    params.add(true);
                } else
                {
                    params.add(false);
                }
            }
            engine.send(forumStatus.getReplyPostFunction(), params);
        } else
        {
            byte[] titleBytes = StringUtil.toBytes(title);
            byte[] contentBytes = StringUtil.toBytes(content);
            ArrayList<Object> params = new ArrayList<Object>();
            // Legacy order is quote post ID, an empty byte array, content and then title, with
            // checkPostText added only when non-null.
            params.add(quotePostId);
            params.add(new byte[] {});
            params.add(contentBytes);
            params.add(titleBytes);
            if (checkPostText != null)
            {
                params.add(checkPostText);
            }
            engine.send(forumStatus.getReplyPostFunction(), params);
        }
    }

}
