/*
 * Converts a topic response map, and each post map nested under its "posts" key, into a Topic
 * holding a list of PostData. parseTopic copies topic fields and permission flags through
 * MapConfig with fallback defaults, then hands every post map to parsePost together with one
 * BBcodeUtil instance shared across the whole topic. parsePost fills the post fields, gathers
 * attachment lists, and decompresses the byte-array content as UTF-8 before BBcodeUtil splits it.
 * It then copies the thanks and likes lists and checks the thanks list against the ForumStatus
 * user id through containsCurrentUser.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class MapParser {


    /**
     * Fields absent from the map fall back to MapConfig defaults, so a map without "can_subscribe"
     * or "can_upload" yields true for those flags while most other flags get the one-argument
     * getBoolean default.
     */
    public static Topic parseTopic(HashMap topicMap, Context mContext, ForumStatus forumStatus) {
        Topic topic = new Topic();

        MapConfig topicConfig = new MapConfig(topicMap);
        topic.setForumId(topicConfig.getString("forum_id", ""));
        topic.setId(topicConfig.getString("topic_id", ""));
        topic.setTitle(topicConfig.getString("topic_title", ""));
        topic.setReplyCount(topicConfig.getInteger("total_post_num"));
        topic.setSubscribe(topicConfig.getBoolean("is_subscribed"));
        topic.setCanSubscribe(topicConfig.getBoolean("can_subscribe",true));
        topic.setCanStick(topicConfig.getBoolean("can_sticky"));
        topic.setCanDelete(topicConfig.getBoolean("can_delete"));
        topic.setCanApprove(topicConfig.getBoolean("can_approve"));
        topic.setCanRename(topicConfig.getBoolean("can_rename"));
        topic.setCanClose(topicConfig.getBoolean("can_close"));
        topic.setCanBan(topicConfig.getBoolean("can_ban"));
        topic.setCanMove(topicConfig.getBoolean("can_move"));
        topic.setCanMerge(topicConfig.getBoolean("can_merge"));
        topic.setJumpToposition(topicConfig.getInteger("position"));
        topic.setCanReply(topicConfig.getBoolean("can_reply"));
        topic.setCanUpload(topicConfig.getBoolean("can_upload",true));
        // This reads "can_stick" after "can_sticky" was applied above, so the value from this key
        // is the one the topic keeps.
        topic.setCanStick(topicConfig.getBoolean("can_stick"));
        topic.setDeleted(topicConfig.getBoolean("is_deleted"));
        topic.setAuthorName(topicConfig.getString("post_author_name", ""));
        topic.setAuthorDisplayName(topicConfig.getString("topic_author_display_name", ""));
        topic.setLastPosterDisplayName(topicConfig.getString("post_author_display_name", ""));
        topic.setLastPosterName(topicConfig.getString("last_reply_author_name",""));

        // When both spellings are present, "is_approved" wins because it is applied second; when
        // neither is present, the Topic keeps whatever approval value it was constructed with.
        if(topicMap.containsKey("is_approve"))
            topic.setApproved(topicConfig.getBoolean("is_approve"));
        if(topicMap.containsKey("is_approved"))
            topic.setApproved(topicConfig.getBoolean("is_approved"));
        topic.setBan(topicConfig.getBoolean("is_ban"));
        topic.setMoved(topicConfig.getBoolean("is_moved"));
        topic.setMerged(topicConfig.getBoolean("is_merged"));
        topic.setClosed(topicConfig.getBoolean("is_closed"));
        topic.setSticked(topicConfig.getBoolean("is_sticky"));
        topic.setCanReport(topicConfig.getBoolean("can_report", false));

        if (topicMap.containsKey("posts")) {
            // Each element must be a HashMap, since the loop casts it without checking; the single
            // BBcodeUtil below is reused for every post in order.
            Object[] ps = (Object[]) topicMap.get("posts");
            ArrayList<PostData> postList = new ArrayList<PostData>();
            BBcodeUtil bBcodeUtil = new BBcodeUtil();

            for (int i = 0; i < ps.length; ++i) {
                 HashMap postMap = (HashMap) ps[i];
                 PostData postData = null;
                 new StringBuilder("Begin to process ").append(i).append(" post");
                 postData = parsePost(postMap, mContext, forumStatus, bBcodeUtil);
                 new StringBuilder("End to process ").append(i).append(" post");
                 postList.add(postData);
            }
            topic.setPostDatas(postList);
        }

        return topic;
    }

    /**
     * Builds one PostData from a post map; forumStatus must be non-null because its BBCode support
     * flag is read when the map has a "post_content" key.
     */
    public static PostData parsePost(HashMap postMap, Context mContext, ForumStatus forumStatus, BBcodeUtil bBcodeUtil) {
        PostData postData = new PostData();
        MapConfig postConfig = new MapConfig(postMap);
        postData.postId = postConfig.getString("post_id", "");
        postData.post_content = postConfig.getString("post_content", "");
        postData.setAuthorId(postConfig.getString("post_author_id", ""));
        postData.authorName = postConfig.getString("post_author_name", "");

        postData.authorDisplayName = postConfig.getString("post_author_display_name", "");
        // Both values sit in one try block, so if the "post_time" value is not a Date the cast
        // fails and "timestamp" is skipped as well, leaving both at their defaults.
        try {
            postData.replyTime = StringUtil.formatDate((Date) postMap.get("post_time"), mContext);
            postData.timeStamp = postConfig.getInteger("timestamp");
        } catch (Exception e) {
        }

        // A missing "is_approved" key counts as approved, unlike the other flags here.
        postData.isApprove = postConfig.getBoolean("is_approved",true);
        postData.isDeleted = postConfig.getBoolean("is_deleted");
        postData.allowSmilies = postConfig.getBoolean("allow_smilie");
        if (postMap.get("attachments") != null) {
            Object[] attS = (Object[]) postMap.get("attachments");
            ArrayList<Attachment> bottomAttList = new ArrayList<Attachment>();

            // Entries that are not maps are dropped, so a three-element array holding one map
            // yields a one-item list.
            for (Object att : attS) {
                if (att instanceof HashMap) {
                    bottomAttList.add(new Attachment((HashMap) att));
                }
            }
            postData.setBottomAttachments(bottomAttList);
        }
        if (postMap.get("inlineattachments") != null) {
            Object[] inlineAttS = (Object[]) postMap.get("inlineattachments");
            ArrayList<Attachment> inlineAttList = new ArrayList<Attachment>();

            for (Object inlineAtt : inlineAttS) {
                if (inlineAtt instanceof HashMap) {
                    inlineAttList.add(new Attachment((HashMap) inlineAtt));
                }
            }
            postData.setInlineAttachments(inlineAttList);
        }

        // The string read into post_content earlier is replaced here by the decompressed text; a
        // null or empty byte array leaves the content as the empty string and BBcodeUtil still
        // runs on it.
        if (postMap.containsKey("post_content")) {
            List post = new ArrayList();
            String content = "";
            byte[] contentByte;
            try {
                contentByte = (byte[]) postMap.get("post_content");
                if(contentByte!=null&&contentByte.length>0){
                    content = new String(StringUtil.decompress(contentByte), "UTF-8");
                }
                post = bBcodeUtil.process(content,
                                          forumStatus, postData.allowSmilies, forumStatus.isSupportBBCode(), false, 0, postData);
            } catch (Exception e) {
                // Any failure in the cast, decompression or BBcode processing is printed and
                // leaves content empty and posts as an empty list.
                e.printStackTrace();
            }
            postData.post_content = content;
            postData.posts = post;
        }
        postData.setIcon_url(postConfig.getString("icon_url", ""));
        postData.canEdit = postConfig.getBoolean("can_edit");
        postData.canApprove = postConfig.getBoolean("can_approve");
        postData.canDelete = postConfig.getBoolean("can_delete");
        postData.isOnline = postConfig.getBoolean("is_online");
        postData.canBan = postConfig.getBoolean("can_ban");
        postData.isBan = postConfig.getBoolean("is_ban");
        postData.postCount = postConfig.getInteger("post_count");
        postData.canMove = postConfig.getBoolean("can_move");
        postData.canMerge = postConfig.getBoolean("can_merge");
        postData.canMergePost = postConfig.getBoolean("can_merge_post");
        postData.canLike = postConfig.getBoolean("can_like");
        postData.canThank = postConfig.getBoolean("can_thank");
        postData.isLike = postConfig.getBoolean("is_liked");
        postData.canReport = postConfig.getBoolean("can_report");

        // thanksUsers stays unset when the array is empty, which containsCurrentUser treats the
        // same as a missing list.
        if (postMap.containsKey("thanks_info")) {
            Object[] thanksInfoS = (Object[]) postMap.get("thanks_info");
            if (thanksInfoS.length > 0) {
                postData.thanksUsers = new ArrayList<HashMap>();
                for (int j = 0; j < thanksInfoS.length; j++) {
                    HashMap nameMap = (HashMap) thanksInfoS[j];
                    postData.thanksUsers.add(nameMap);
                }
            }
        }
        if (postMap.containsKey("likes_info")) {
            Object[] likes = (Object[]) postMap.get("likes_info");
            if (likes.length > 0) {
                postData.likeUsers = new ArrayList<HashMap>();
                for (int j = 0; j < likes.length; j++) {
                    HashMap like = (HashMap) likes[j];
                    postData.likeUsers.add(like);
                }
            }
        }
        postData.edit_id = postConfig.getString("editor_id", "");
        postData.edit_name = postConfig.getString("editor_name", "");
        postData.edit_reason = postConfig.getString("edit_reason", "");
        postData.edit_time = postConfig.getInteger("edit_time");

        postData.isDisableUnlike = postConfig.getBoolean("disable_unlike");
        // This must run after thanksUsers is filled above, because it searches that list for the
        // current user.
        postData.isThank = containsCurrentUser(forumStatus, postData.thanksUsers);
        postData.setAttachment_authority(postConfig.getInteger("attachment_authority",0));
        String authorType = postConfig.getString("post_author_user_type", "");
        // 2 = admin, 1 = moderator, 0 = normal user
        int identity = 0;
        // Matching is exact, so values such as "Admin" or "moderator" fall through to 0.
        switch (authorType) {
            case "mod":
                identity = 1;
                break;
            case "admin":
                identity = 2;
                break;
            default:
        }
        postData.setUserIndentity(identity);
        // A post the user already thanked or liked keeps its action available even when the server
        // sent false for "can_thank" or "can_like".
        if (postData.isThank) {
            postData.canThank = true;
        }
        if (postData.isLike) {
            postData.canLike = true;
        }
        return postData;
    }

    /**
     * Returns true once any entry's "userid" string equals the forum user id; a null status, a
     * null forum inside it, or a null or empty list gives false without looking at entries.
     */
    private static boolean containsCurrentUser(ForumStatus forumStatus, ArrayList<HashMap> userInfoList) {
        if (forumStatus == null || forumStatus.tapatalkForum == null) return false;
        if (userInfoList == null || userInfoList.size() == 0) return false;
        boolean flag = false;
        for (int i = 0; userInfoList != null && i < userInfoList.size(); i++) {
            HashMap map  = userInfoList.get(i);
            MapConfig mapConfig = new MapConfig(map);
            String userId = mapConfig.getString("userid", "");
            if (forumStatus.getUserId().equals(userId)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
