/*
 * Sends a save_raw_post call through a TapatalkEngine, which is created with the caller's
 * ResendableEngineCallback and the forum status. The title, content and an optional extra string
 * are converted to emoji shortcodes and then to bytes before sending.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.tk.EmojiConverter;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class RawPostSubmitter {
    private Context context;
    private ForumStatus forumStatus;
    private TapatalkEngine engine;

    public RawPostSubmitter(Context context, ForumStatus forumStatus, ResendableEngineCallback listener) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.engine = new TapatalkEngine(listener, this.forumStatus, context);
    }

    public final void saveRawPost(String forumId, String title, String content, String tapatalkForumId) {
        // Each string is converted to shortcodes using the forum's status and then to bytes; the
        // third value becomes the optional trailing parameter.
        String titleEmoji = EmojiConverter.emojiToShortcode(this.forumStatus, title);
        String contentEmoji = EmojiConverter.emojiToShortcode(this.forumStatus, content);
        String tapatalkForumEmoji = EmojiConverter.emojiToShortcode(this.forumStatus, tapatalkForumId);
        byte[] titleByte = StringUtil.toBytes(titleEmoji);
        byte[] contentByte = StringUtil.toBytes(contentEmoji);
        byte[] mapStrByte = StringUtil.toBytes(tapatalkForumEmoji);
        ArrayList<Object> param = new ArrayList<>();
        param.add(forumId);
        param.add(titleByte);
        param.add(contentByte);
        // Parameters are forumId, title bytes and content bytes. When the extra string yields
        // bytes, four more entries follow (true, an empty list, an empty string, those bytes),
        // which puts the extra value at index 6.
        if (mapStrByte != null && mapStrByte.length > 0) {
            param.add(Boolean.valueOf(true));
            param.add(new ArrayList());
            param.add("");
            param.add(mapStrByte);
        }
        this.engine.send("save_raw_post", param);
    }
}
