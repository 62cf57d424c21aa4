/*
 * Turns a JSON blog entry into a BlogListItem and, on request, assigns it a card type. parseBlog
 * reads each top-level key through JsonConfig, using an empty string as the default for text
 * fields. It also reads the nested "author" object, the first element of the "category" array, and
 * the "blog_preview" object. parseBlogWithCardType builds on parseBlog: it looks at the parsed
 * preview image and preview origin url, then picks one of four card type codes.
 */
package com.syledor.tapatalkpro.bean.parser;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.TopicPreviewInfoBean;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BlogParser {
    /**
     * The item is created before the null check, so a null input returns null while any other
     * input always returns an item. If a read throws partway through, the catch returns that same
     * item: every field set before the failure keeps its value and every later field stays at the
     * bean's default.
     */
    public static BlogListItem parseBlog(JSONObject jsonObject) {
        final BlogListItem item = new BlogListItem();
        if (jsonObject == null) {
            return null;
        }
        try {
            final JsonConfig config = new JsonConfig(jsonObject);
            item.setBlogId(config.getString("blog_id", ""));
            item.setPreviewImage(config.getString("preview_image", ""));
            item.setBlogTitle(config.getString("title", ""));
            item.setPassword(config.getString("password", ""));
            item.setStatus(config.getString("status", ""));
            item.setPreview(config.getString("preview", ""));
            item.setTimeStamp(config.getString("timestamp", ""));
            item.setCommentCount(config.getString("comment_count", ""));
            item.setFeedType(config.getString("feed_type", ""));
            item.setTapatalkForumId(config.getString("fid", ""));
            item.setForumName(config.getString("fname", ""));
            item.setForumLogo(config.getString("flogo", ""));
            item.setContent(config.getString("content", ""));
            item.setForumVersion(config.getString("fversion", ""));
            item.setSharedLink(config.getString("permalink", ""));
            item.setCmsUrl(config.getString("cms_url", ""));
            item.setBlogName(config.getString("name", ""));
            item.setTag(config.getString("tag", ""));
            item.setTagDisplay(config.getString("tag_display", ""));
            item.setForumFollowed(config.getBoolean("forum_followed"));
            item.setForumCanFollow(config.getBoolean("forum_can_follow"));
            item.setUserFollowed(config.getBoolean("user_followed"));
            item.setUserCanFollow(config.getBoolean("user_can_follow"));
            item.setIsRecommendTag(config.getBoolean("recommend_tag", false));
            item.setAuid(config.getInteger("au_id"));
            item.setTtUserName(config.getString("tt_username", ""));
            item.setTtUserAvatar(config.getString("tt_avatar", ""));
            // A blog entry has a single author object, and its avatar, user id and name are read
            // with a separate JsonConfig.
            final JSONObject authorObj = config.getJsonObject("author");
            final JsonConfig config2 = new JsonConfig(authorObj);
            item.setAvatar(config2.getString("avatar", ""));
            item.setUserId(config2.getString("user_id", ""));
            item.setUserName(config2.getString("name", ""));

            if (config.hasKey("category")) {
                final JSONArray categories = config.getJsonArray("category");
                // Only the first category is used. optJSONObject(0) returns null for an empty
                // array or when the first element is not an object, and in both cases the category
                // fields are not set.
                if (categories != null && categories.optJSONObject(0) != null) {
                    final JSONObject category = categories.optJSONObject(0);
                    final JsonConfig config3 = new JsonConfig(category);
                    item.setCategoryId(config3.getString("cat_id", ""));
                    item.setCategoryName(config3.getString("name", ""));
                    item.setCategoryCount(config3.getString("count", ""));
                    item.setCategoryParent(config3.getString("parent", ""));
                }
            }
            item.setKeyword(config.getString("keyword", ""));
            // The preview bean comes from TopicPreviewInfoBean.parse, and parseBlogWithCardType
            // later checks its origin url to decide whether the entry has an image.
            item.setPreviewInfoBean(TopicPreviewInfoBean.parse(config.getJsonObject("blog_preview")));
        } catch (final Exception localException) {
            return item;
        }
        return item;
    }

    /**
     * Expects a non-null jsonObject, because the item returned by parseBlog is dereferenced right
     * away. For example, preview_image "" with a preview origin url of "" and topicCard true gives
     * card type 108; the same entry with topicCard false gives 104.
     */
    public static BlogListItem parseBlogWithCardType(JSONObject jsonObject, boolean topicCard) {
        BlogListItem item = parseBlog(jsonObject);

        // neither a preview image nor a preview origin url to show as cover
        boolean noImage = StringUtil.isEmpty(item.getPreviewImage())
                && (item.getPreviewInfoBean() == null || StringUtil.isEmpty(item.getPreviewInfoBean().getOriginUrl()));
        if (noImage) {
            if (topicCard) {
                item.setCardType(108);
            } else {
                item.setCardType(104);
            }
        } else {
            // At least one image source exists here: topic cards get 106 and other cards get 102.
            if (topicCard) {
                item.setCardType(106);
            } else {
                item.setCardType(102);
            }
        }
        return item;
    }
}
