/*
 * Reports a post to a remote logging endpoint by building a query URL and handing it to
 * ApiRequestHelper. logPostFromTopic pulls the ids and user name from the forum status and topic,
 * encodes the name and title, and calls sendPostLog as a reply with no attachments. sendPostLog
 * can also be called directly for new topics and attachments.
 */
package com.syledor.tapatalkpro.action.log;

import android.content.Context;

import com.syledor.tapatalkpro.action.ApiRequestHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;

public final class PostLogger {
    private Context context;

    public PostLogger(Context context) {
        this.context = context;
    }

    /**
     * Returns without logging if either argument is null; unlike ForumStatusLogger, the name is
     * read whether or not the user is logged in.
     */
    public final void logPostFromTopic(ForumStatus fs, Topic currentTopic, String subfid) {
        if (fs == null) {
            return;
        }
        if (currentTopic == null) {
            return;
        }
        String fid = fs.getForumId();
        String tid = currentTopic.getId();
        String postId = currentTopic.getPostId();

        String userId = fs.tapatalkForum.getUserId();

        String myName = fs.tapatalkForum.getUserNameOrDisplayName();

        // The author name and the title are encoded before sending.
        sendPostLog(false, fid, tid, postId, userId, StringUtil.encode(myName),
                StringUtil.encode(currentTopic.getTitle()), 0, "", "", "", "", subfid);
    }

    public final void sendPostLog(boolean isNewTopic, String fid, String tid, String pid,
            String userId, String author, String title, int attach,
            String dynamoImgAttachIds, String imgAttachIds, String dynamoVideoAttachIds, String videoAttachIds,
            String subfid) {
        // Every parameter below is appended with a leading '&' directly onto the URL returned by
        // buildUrl.
        String url = CommonUrlParams
                .buildUrl(context, "http://apis.forumhub.example/api/log/post");

        StringBuilder builder = new StringBuilder(url);
        // fid, sfid, tid and pid are always appended; a null value is written as the text null.
        builder.append("&fid=").append(fid);
        builder.append("&sfid=").append(subfid);

        builder.append("&tid=").append(tid);
        builder.append("&pid=").append(pid);

        builder.append("&attach=").append(attach);

        // Sent as 1 or 0, so a reply logged through logPostFromTopic carries new_topic=0.
        builder.append("&new_topic=").append(isNewTopic ? "1" : "0");
        // Optional fields are added only when non-empty, so the empty attachment ids passed by
        // logPostFromTopic add nothing.
        if (!StringUtil.isEmpty(dynamoImgAttachIds)) {
            builder.append("&dynamo_image_ids=").append(dynamoImgAttachIds);
        }
        if (!StringUtil.isEmpty(imgAttachIds)) {
            builder.append("&image_ids=").append(imgAttachIds);
        }
        if (!StringUtil.isEmpty(dynamoVideoAttachIds)) {
            builder.append("&dynamo_video_ids=").append(dynamoVideoAttachIds);
        }
        if (!StringUtil.isEmpty(videoAttachIds)) {
            builder.append("&video_ids=").append(videoAttachIds);
        }
        // title and author are appended as given, so callers must pass them already encoded, as
        // logPostFromTopic does.
        if (!StringUtil.isEmpty(title)) {
            builder.append("&title=").append(title);
        }
        if (!StringUtil.isEmpty(author)) {
            builder.append("&author=").append(author);
        }
        if (!StringUtil.isEmpty(userId)) {
            builder.append("&author_id=").append(userId);
        }
        String logUrl = builder.toString();
        ApiRequestHelper.request(context, logUrl);
    }
}
