/*
 * Models one recommendation card of a feed: forum name and id, feed type and id, logo, header
 * image, and an item list whose element type depends on the feed type. parseData reads the card's
 * own fields from one JSON object and the list from a second data object. In that data object,
 * each feed type keys a map from forum id to items. The feed type picks the list builder: forums,
 * trending topics, subforums, blogs, or followable users for any other type. readObject and
 * writeObject share a fixed field order.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.bean.parser.SubforumParser;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedRecommendDataModel implements Serializable {

    private static final long serialVersionUID = -6324560909031963708L;
    public static final String KEY_GLOBAL = "global";

    private String forumName;
    private String forumID;
    private String feedType;
    private String feedId;
    private String flogo;
    private String fheaderImage;
    /**
     * Raw list holding TapatalkForum, Topic, Subforum, BlogListItem or UserBean elements,
     * depending on feedType. It is null when the chosen builder returned null.
     */
    private ArrayList dataList;

    /**
     * Only a null data object makes this return null. The card fields come from jsonObject, and
     * the list from data keyed by this card's fid.
     */
    public static FeedRecommendDataModel parseData(JSONObject jsonObject, JSONObject data) {
        if (data == null)
            return null;
        FeedRecommendDataModel feedRecommendDataModel = new FeedRecommendDataModel();
        JsonConfig config = new JsonConfig(jsonObject);
        feedRecommendDataModel.setForumName(config.getString("fname", ""));
        feedRecommendDataModel.setForumID(config.getString("fid", ""));
        feedRecommendDataModel.setFeedType(config.getString("feed_type", ""));
        feedRecommendDataModel.setFeedId(config.getString("feed_id", ""));
        feedRecommendDataModel.setFlogo(config.getString("flogo", ""));
        // fheader is optional; optString gives an empty string when header_img_url is missing.
        if (config.getJsonObject("fheader") != null) {
            feedRecommendDataModel.setFheaderImage(config.getJsonObject("fheader").optString("header_img_url"));
        }
        // Example: feed_type "trendinglist" with fid "12" reads the topics array under
        // data.trendinglist["12"]. An unmatched type such as "" falls through to getFollowUsers.
        if ("recommend_forums".equals(feedRecommendDataModel.getFeedType())) {
            feedRecommendDataModel.setDataList(getRecommendForums(data, feedRecommendDataModel.getForumID()));
        } else if ("trendinglist".equals(feedRecommendDataModel.getFeedType())) {
            feedRecommendDataModel.setDataList(getForumTrendings(data, feedRecommendDataModel.getForumID()));
        } else if ("subforum".equals(feedRecommendDataModel.getFeedType())) {
            feedRecommendDataModel.setDataList(getRecommendation_Subforums(data, feedRecommendDataModel.getForumID()));
        }else if ("blogs".equals(feedRecommendDataModel.getFeedType())) {
            feedRecommendDataModel.setDataList(getRecommendBlog(data, feedRecommendDataModel.getForumID()));
        }else {
            feedRecommendDataModel.setDataList(getFollowUsers(data, feedRecommendDataModel.getForumID()));
        }
        return feedRecommendDataModel;
    }

    /**
     * Reads data.people_arr[forumId] and keeps at most five users. Returns null for empty data or
     * a missing people_arr, but an empty list when the forum id has no array. An element that is
     * not an object reaches UserBean.getFollowUser as null.
     */
    private static ArrayList<UserBean> getFollowUsers(JSONObject data, String forumId) {
        if (data == null || data.length() == 0)
            return null;
        ArrayList<UserBean> userList = new ArrayList<>();

        JSONObject people_arr = data.optJSONObject("people_arr");
        if (people_arr == null)
            return null;
        JSONArray userArray = people_arr.optJSONArray(forumId);
            if (userArray != null && userArray.length() > 0) {
                for (int z = 0; z < userArray.length(); z++) {
                    // The check runs before each add, which caps the list at five. With 8 entries,
                    // indices 0 to 4 are added and the loop breaks at z = 5.
                    if (userList.size() >= 5) {
                        break;
                    }
                    UserBean userBean = UserBean.getFollowUser(userArray.optJSONObject(z));
                    userList.add(userBean);
                }
            }
                return userList;
    }

    /**
     * Same shape as getFollowUsers, over recommend_forums_arr and capped at ten forums. Returns
     * null for empty data or a missing map, and an empty list for a forum id with no entries.
     */
    public static ArrayList<TapatalkForum> getRecommendForums(JSONObject data, String forumId){
        if (data == null || data.length() == 0)
            return null;
        ArrayList<TapatalkForum> forumList = new ArrayList<>();

        JSONObject forums_json = data.optJSONObject("recommend_forums_arr");
        if (forums_json == null)
            return null;
        JSONArray forums_array = forums_json.optJSONArray(forumId);
        if (forums_array != null && forums_array.length() > 0) {
            for (int z = 0; z < forums_array.length(); z++) {
                if (forumList.size() >= 10) {
                    break;
                }
                forumList.add(TapatalkForum.getForum(forums_array.optJSONObject(z)));
            }
        }
        return forumList;
    }
    /**
     * Reads trendinglist[forumId].topics with no cap, parsing each topic with the application
     * instance as context. Unlike getRecommendBlog, parsed topics are added without a null check.
     * A missing forum entry or topics array gives an empty list.
     */
    public static ArrayList<Topic> getForumTrendings(JSONObject jsonObject, String forumId) {
        if (jsonObject == null || jsonObject.length() == 0)
            return null;
        JSONObject trending_JsonObject = jsonObject.optJSONObject("trendinglist");
        if (trending_JsonObject == null)
            return null;
        ArrayList<Topic> forumTrendings = new ArrayList<>();
            JSONObject tmpJsonObject = trending_JsonObject.optJSONObject(forumId);
            if (tmpJsonObject != null) {
                JSONArray tmpJsonArray = tmpJsonObject.optJSONArray("topics");
                if (tmpJsonArray != null) {
                    for (int z = 0; z < tmpJsonArray.length(); z++) {
                        JSONObject article_JsonObject = tmpJsonArray.optJSONObject(z);
                        Topic mTopic = TopicParser.parseJsonTopicWithCardType(TapatalkApp.getInstance(), article_JsonObject, false);
                        forumTrendings.add(mTopic);
                    }
                }
            }
                return forumTrendings;
    }

    /**
     * Reads blogs[forumId].blogs and keeps only the items that parse to non-null. Unlike the other
     * builders, a missing blogs map yields an empty list rather than null.
     */
    public static ArrayList<BlogListItem> getRecommendBlog(JSONObject jsonObject, String forumId) {
        if (jsonObject == null || jsonObject.length() == 0)
            return null;
        ArrayList<BlogListItem> blogRecommend = new ArrayList<>();
        JSONObject feedBlogJsonObject = jsonObject.optJSONObject("blogs");
        if (feedBlogJsonObject == null)
            return blogRecommend;
        JSONObject feedBlogJsonObject1 = feedBlogJsonObject.optJSONObject(forumId);
            if (feedBlogJsonObject1 != null) {
                JSONArray feedBlogJsonArray = feedBlogJsonObject1.optJSONArray("blogs");
                if (feedBlogJsonArray != null && feedBlogJsonArray.length() > 0) {
                    for (int i = 0; i < feedBlogJsonArray.length(); i++) {
                        BlogListItem mBlog = BlogParser.parseBlogWithCardType(feedBlogJsonArray.optJSONObject(i), true);
                        if (mBlog != null)
                            blogRecommend.add(mBlog);
                    }
                }
            }
        return blogRecommend;
    }

    /**
     * Reads subforum[fid], capped at five items. fid is parsed to an int for every item, so it
     * must be numeric text. An empty fid adds nothing and leaves the list empty.
     */
    private static ArrayList<Subforum> getRecommendation_Subforums(JSONObject subforums_json, String fid) {
        if (subforums_json == null || subforums_json.length() == 0)
            return null;
        ArrayList<Subforum> dataList = new ArrayList<>();
        JSONObject jsonObject = subforums_json.optJSONObject("subforum");
        if (jsonObject == null)
            return null;
        JSONArray jsonArray = jsonObject.optJSONArray(fid);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int z = 0; z < jsonArray.length(); z++) {
                    if (dataList.size() >= 5) {
                        break;
                    }
                    JSONObject itemObject = jsonArray.optJSONObject(z);
                    if (!StringUtil.isEmpty(fid))
                    dataList.add(SubforumParser.parseSubforum(itemObject, Integer.parseInt(fid)));
                }
            }
        return dataList;
    }



    /**
     * Reads in writeObject's order. feedType appears twice in the stream, first and fourth, and
     * the second read overwrites the first with the same value. If the first block fails, the
     * fields it has not reached stay null. flogo is tried separately and stays null if the stream
     * ends first.
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        try {
            feedType = (String) in.readObject();
            forumName = (String) in.readObject();
            forumID = (String) in.readObject();
            feedType = (String) in.readObject();
            feedId = (String) in.readObject();
            dataList = (ArrayList) in.readObject();
            fheaderImage = (String) in.readObject();
        } catch (Exception e) {
            // unreadable fields are ignored
        }
        try {
            flogo = (String) in.readObject();
        } catch (Exception e) {
            // unreadable fields are ignored
        }
    }

    /**
     * The order must match readObject, including the repeated feedType. The elements of dataList
     * must be serializable for the list to be written; a failure here is swallowed.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            out.writeObject(feedType);
            out.writeObject(forumName);
            out.writeObject(forumID);
            out.writeObject(feedType);
            out.writeObject(feedId);
            out.writeObject(dataList);
            out.writeObject(fheaderImage);
        } catch (Exception e) {
            // write errors are ignored
        }
        try {
            out.writeObject(flogo);
        } catch (Exception e) {
            // write errors are ignored
        }
    }

    /**
     * Needs forumID, feedId and feedType all to match as strings. This object's three fields are
     * dereferenced, so they must be set before comparing.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof FeedRecommendDataModel) {
            FeedRecommendDataModel feedRecommendDataModel = (FeedRecommendDataModel) o;
            isEqual = forumID.equals(feedRecommendDataModel.forumID) && feedId.equals(feedRecommendDataModel.feedId)
            &&feedType.equals(feedRecommendDataModel.feedType);
        }
        return isEqual;
    }

    /**
     * A null list is replaced with a new empty one and stored, so callers never get null and can
     * add to the returned list.
     */
    public ArrayList getDataList() {
        if (dataList == null) {
            dataList = new ArrayList();
        }
        return dataList;
    }

    public String getFeedType() {
        return feedType;
    }

    public String getFheaderImage() {
        return fheaderImage;
    }

    public String getFlogo() {
        return flogo;
    }

    public String getForumID() {
        return forumID;
    }

    public String getForumName() {
        return forumName;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setDataList(ArrayList dataList) {
        this.dataList = dataList;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setFheaderImage(String fheaderImage) {
        this.fheaderImage = fheaderImage;
    }

    public void setFlogo(String flogo) {
        this.flogo = flogo;
    }

    public void setForumID(String forumID) {
        this.forumID = forumID;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }
}
