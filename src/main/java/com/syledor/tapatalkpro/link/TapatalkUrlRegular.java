/*
 * Reads ids from path-style links containing /topic/, /forum/ or /user/ and sets a matching action
 * on a LinkOpenMode. The constructor tries each pattern in turn against the whole URL. A later
 * match overwrites the ids and Type an earlier one set, so the last matching pattern decides.
 * applyTo starts from a default action, replaces it when a forum id was found and again per Type,
 * then sets a flag from whether the forum is a favourite.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.LinkOpenMode;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TapatalkUrlRegular implements LinkHandler {

    private String url;

    private String topicId;
    private String postId;
    private String blogId;
    private String userId;

    private Type type;

    TapatalkUrlRegular(String url) {
        this.url = url;
        topicId = "";
        postId = "";
        blogId = "";
        userId = "";
        type = Type.None;

        try {
            // topic type normal topic url
            String topicP = "(.*/topic/)(\\d+)(-(\\w|-)+)?\\/(\\d+)(-(\\w|-)+)?";
            Pattern pattern = Pattern.compile(topicP, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(this.url);
            if (matcher.matches()) {
                topicId = matcher.group(2);
                postId = matcher.group(5);
                type = Type.Topic;
            }

            // normal topic url has topic id and post id
            String topicPP = "(.*/topic/)(\\d+)-(\\d+)(.*)";
            pattern = Pattern.compile(topicPP, Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(this.url);
            if (matcher.matches()) {
                // As in the pattern above, the first number goes to topicId and the second to
                // postId: ".../topic/12-34" gives topicId 12 and postId 34.
                topicId = matcher.group(2);
                postId = matcher.group(3);
                type = Type.Topic;
            }

            // ips blog
            String blogP = "(.*/topic/)(\\w{32})-(\\d+)(.*)";
            pattern = Pattern.compile(blogP, Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(this.url);
            if (matcher.matches()) {
                topicId = matcher.group(3);
                blogId = matcher.group(2);
                type = Type.Blog;
            }

            // ips blog url below a topic
            String ipsBlogUrl = "(.*/topic/)(\\d+)-(\\w|-)+\\/(\\w{32})-(\\w|-)+";
            pattern = Pattern.compile(ipsBlogUrl, Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(this.url);
            if (matcher.matches()) {
                topicId = matcher.group(2);
                blogId = matcher.group(4);
                type = Type.Blog;
            }

            // forum type
            String forumP = "(.*/forum/)(\\d+)(.*)";
            pattern = Pattern.compile(forumP, Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(this.url);
            if (matcher.matches()) {
                topicId = matcher.group(2);
                type = Type.Forum;
            }

            pattern = Pattern.compile(forumP, Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(this.url);
            if (matcher.matches()) {
                topicId = matcher.group(2);
                type = Type.Forum;
            }

            // user type
            String userP = "(.*/user/)(\\d+)(.*)";
            pattern = Pattern.compile(userP, Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(this.url);
            if (matcher.matches()) {
                userId = matcher.group(2);
                type = Type.User;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void applyTo(LinkOpenMode info) {
        info.setUrl(url);
        info.setTargetUrl(url);
        info.setOpenInApp(false);
        info.setAction(65536);

        if (!StringUtil.isEmpty(topicId)) {
            info.setTapatalkForumId(topicId);
            info.setAction(18);
        }

        // The type step runs after the forum-id step. For .../topic/12-general/34-hello the forum
        // id is 12, the topic id 34 and the action 17, while a Forum link keeps 18.
        if (type == Type.Topic) {
            if (!StringUtil.isEmpty(postId)) {
                info.setTopicId(postId);
                info.setAction(17);
            }
        } else if (type == Type.Blog) {
            if (!StringUtil.isEmpty(blogId)) {
                info.setBlogId(blogId);
                info.setAction(19);
            }
        } else if (type == Type.User) {
            if (!StringUtil.isEmpty(userId)) {
                info.setUserId(userId);
                info.setAction(16);
            }
        }

        // info.getUrl() was just set to url, so only an empty url skips the favourite lookup.
        if (!StringUtil.isEmpty(info.getUrl())) {
            // The forum id extracted above (stored in topicId) is checked against the favourites.
            if (new ForumManager().isFavoriteForum(TapatalkApp.getAppContext(), StringUtil.parseInt(topicId))) {
                info.setFlags(16);
            } else {
                info.setFlags(1);
            }
        } else {
            info.setFlags(1);
        }

    }

    enum Type {
        Topic,
        Blog,   //ips blog
        Forum,
        User,
        None
    }
}
