/*
 * Describes one followed-forum feed entry: the forum, the feed user, the subforum, and the feed
 * id, type and score. parseData builds it from one JSON object, reading the forum through
 * TapatalkForum.getForum on that same object and every other field through JsonConfig.
 * Serialization is hand-written, so writeObject and readObject must keep the same field order.
 * feedScore sits in its own trailing block. equals matches on forum id and subforum id only.
 */
package com.syledor.tapatalkpro.bean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import com.syledor.tools.net.JsonConfig;

import org.json.JSONObject;

public class FeedFollowForumBean implements Serializable {

    private static final long serialVersionUID = -4797421034771775660L;

    private int auid = 0;
    private String ttUserName = "";
    private String ttUserAvatar = "";
    private String feedType;
    private String subforumId = "";
    private String subforumName = "";
    private String feedId = "";
    private int feedScore;
    private TapatalkForum tapatalkForum;

    /**
     * A null input returns null. String keys fall back to empty strings.
     */
    public static FeedFollowForumBean parseData(JSONObject json) {
        if (json == null)
            return null;
        FeedFollowForumBean forumBean = new FeedFollowForumBean();
        forumBean.setTapatalkForum(TapatalkForum.getForum(json));
        JsonConfig config = new JsonConfig(json);
        forumBean.setAuid(config.getInteger("au_id"));
        forumBean.setTtUserName(config.getString("tt_username", ""));
        forumBean.setTtUserAvatar(config.getString("tt_avatar", ""));
        forumBean.setFeedType(config.getString("feed_type", ""));
        forumBean.setSubforumName(config.getString("subforum_name", ""));
        forumBean.setSubforumId(config.getString("subforum_id", ""));
        forumBean.setFeedId(config.getString("feed_id", ""));
        forumBean.setFeedScore(config.getInteger("feed_score"));

        return forumBean;
    }

    /**
     * Reads in exactly the order writeObject writes. Field initializers do not run during
     * deserialization, so if the first block fails partway, the fields it has not reached stay
     * null or 0 rather than their declared defaults.
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        try {
            tapatalkForum = (TapatalkForum) in.readObject();
            auid = in.readInt();
            ttUserName = (String) in.readObject();
            ttUserAvatar = (String) in.readObject();
            feedType = (String) in.readObject();
            subforumId = (String) in.readObject();
            subforumName = (String) in.readObject();
            feedId = (String) in.readObject();
        } catch (Exception e) {
            // unreadable fields are ignored
        }
        // Tried on its own, so a stream that ends before the score still restores the fields
        // above, and feedScore stays 0.
        try {
            feedScore = in.readInt();
        } catch (Exception e) {
            // unreadable fields are ignored
        }
    }

    /**
     * Any change to this order or to the field list must be mirrored in readObject. Exceptions in
     * either block are swallowed, not passed to the caller.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            out.writeObject(tapatalkForum);
            out.writeInt(auid);
            out.writeObject(ttUserName);
            out.writeObject(ttUserAvatar);
            out.writeObject(feedType);
            out.writeObject(subforumId);
            out.writeObject(subforumName);
            out.writeObject(feedId);
        } catch (Exception e) {
            // write errors are ignored
        }
        try {
            out.writeInt(feedScore);
        } catch (Exception e) {
            // write errors are ignored
        }
    }

    /**
     * Equal only when both beans have a forum, the forum ids match as ints, and the subforum ids
     * are equal strings. Example: forum ids 42 and 42 with subforum ids "7" and "7" are equal. If
     * either forum is null, isEqualTF stays false and so does the result.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        boolean isEqualTF = false;
        if (o instanceof FeedFollowForumBean) {
            TapatalkForum tapatalkForum = ((FeedFollowForumBean) o)
                    .getTapatalkForum();

            if (tapatalkForum != null && this.tapatalkForum != null)
                isEqualTF = this.tapatalkForum.getId().intValue() == tapatalkForum.getId().intValue();
            isEqual = isEqualTF && subforumId
                    .equals(((FeedFollowForumBean) o).getSubforumId());
        }
        return isEqual;
    }

    public int getAuid() {
        return auid;
    }

    public String getFeedId() {
        return feedId;
    }

    public int getFeedScore() {
        return feedScore;
    }

    public String getFeedType() {
        return feedType;
    }

    public String getSubforumId() {
        return subforumId;
    }

    public String getSubforumName() {
        return subforumName;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public String getTtUserAvatar() {
        return ttUserAvatar;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setFeedScore(int feedScore) {
        this.feedScore = feedScore;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setSubforumId(String subforumId) {
        this.subforumId = subforumId;
    }

    public void setSubforumName(String subforumName) {
        this.subforumName = subforumName;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public void setTtUserAvatar(String ttUserAvatar) {
        this.ttUserAvatar = ttUserAvatar;
    }

    public void setTtUserName(String ttUserName) {
        this.ttUserName = ttUserName;
    }

}
