/*
 * Builds Android share intents for blog posts, subforums and topics, each a plain-text ACTION_SEND
 * shown through a chooser. Blog and topic links are either shared directly or wrapped as the url
 * parameter of a fixed redirect address, which also carries share_tid, share_fid and share_type
 * query parameters. encodeUrlComponent escapes the wrapped link. Subforum and topic shares also
 * put a VIEW intent for the same URL first in the chooser.
 */
package com.syledor.tapatalkpro.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syledor.tapatalkpro.action.log.ForumStatusLogger;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class ShareUtils {

    /**
     * Form-encodes the text as UTF-8 and then escapes dots, which URLEncoder leaves alone; for
     * example a.b/c becomes a%2Eb%2Fc. If encoding fails the empty string is returned.
     */
    public static String encodeUrlComponent(String urlComponent) {
        String res = "";
        try {
            res = URLEncoder.encode(urlComponent, "UTF-8");
            res = res.replace(".", "%2E");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static void shareBlogItem(Context context, BlogListItem blog,
            String forumId, String forumUrl, boolean skipRLink) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, blog.getBlogTitle());

        // With skipRLink the text carries the blog's own address; otherwise the address is wrapped
        // in the redirect link below.
        if (skipRLink) {
            String blogLink = "";
            if (!StringUtil.isEmpty(blog.getSharedLink())) {
                blogLink = blog.getSharedLink();
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(forumUrl);
                if (forumUrl.endsWith("/")) {
                    builder.append("?p=");
                } else {
                    builder.append("/?p=");
                }
                builder.append(blog.getBlogId());
                blogLink = builder.toString().trim();
            }
            // The shared text is the link, a CRLF, then the title, which also goes in
            // EXTRA_SUBJECT.
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    blogLink + "\r\n" + blog.getBlogTitle());
        } else {
            String shareUrl;
            if (!StringUtil.isEmpty(blog.getSharedLink())) {
                // The link is encoded before the share parameters are appended, so its own ? and &
                // stay inside the url value while the appended &share_ pairs remain separate
                // parameters of the redirect address.
                shareUrl = ShareUtils.encodeUrlComponent(blog.getSharedLink());
                shareUrl += "&share_tid=" + blog.getBlogId();
                shareUrl += "&share_fid=" + forumId;
                shareUrl += "&share_type=b";
            } else {
                StringBuilder builder = new StringBuilder();
                String blogLinkTemp = blog.getCmsUrl();
                if (StringUtil.isEmpty(blogLinkTemp)) {
                    blogLinkTemp = forumUrl;
                }
                blogLinkTemp += "";
                if (blogLinkTemp.endsWith("/")) {
                    blogLinkTemp += "?p=";
                } else {
                    blogLinkTemp += "/?p=";
                }
                blogLinkTemp += blog.getBlogId();
                // Encoding comes after ?p= and the id are appended, so that query is escaped into
                // the wrapped value too.
                blogLinkTemp = ShareUtils.encodeUrlComponent(blogLinkTemp);
                builder.append(blogLinkTemp).append(
                        "&share_tid=" + blog.getBlogId() + "&share_fid="
                                + forumId);
                shareUrl = builder.append("&share_type=b").toString().trim();
            }
            shareUrl = "https://r.forumapp.example/shareLink?url=" + shareUrl;
            shareIntent
                    .putExtra(
                            Intent.EXTRA_TEXT,
                            shareUrl + "\r\n" + blog.getBlogTitle());

        }
        context.startActivity(Intent.createChooser(shareIntent,
                context.getString(R.string.share)));
    }

    public static void shareSubforum(Context context, ForumStatus forumStatus,
            Subforum subforum) {

        StringBuffer url = new StringBuffer();
        StringUtil.prepare();
        url.append(LinkBuilder.buildSubforumLink(forumStatus, subforum.getSubforumId(),
                subforum.getName(), false));

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_TEXT, url.toString());
        Uri webpage = Uri.parse(url.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        Intent chooserIntent = Intent.createChooser(shareIntent,
                context.getString(R.string.share));
        // The VIEW intent for the same URL is listed first in the chooser, so the link can be
        // opened as well as shared.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Intent[] { intent });

        context.startActivity(chooserIntent);
    }

    public static void shareTopic(Context context, ForumStatus forumStatus,
            String shareForumUrl, Topic topic, String postId, boolean skipRLink, boolean sharePost) {
        // Always passes false for sharePost and no post data, so this path never adds share_pid
        // and the text ends with the topic title.
        shareTopicWithPost(context, forumStatus, shareForumUrl, topic, postId,
                skipRLink, false, null);
    }

    public static void shareTopicWithPost(Context context,
            ForumStatus forumStatus, String shareForumUrl, Topic topic,
            String postId, boolean skipRLink, boolean sharePost, PostData shareData) {
        new ForumStatusLogger(context).logForumStatus(forumStatus);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, topic.getTitle());
        // Plain mode is used when the caller asks for it or the forum has redirect links disabled.
        // The URL is then decoded, and kept as passed if decoding throws.
        if (skipRLink || !forumStatus.tapatalkForum.getEnableRLink()) {
            try {
                shareForumUrl = URLDecoder.decode(shareForumUrl, "utf-8");
            } catch (Exception e) {
            }
            // The text is the URL, a CRLF and a blank line, then the post content when shareData
            // is given, or else the topic title.
            if (shareData != null) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareForumUrl
                        + "\r\n\n" + shareData.getPostContent());
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareForumUrl
                        + "\r\n\n" + topic.getTitle());
            }
        } else {
            // Parameters are appended to the still-encoded URL; topic 5 in forum 9 with sharePost
            // and post 77 gives ...&share_tid=5&share_fid=9&share_type=t&share_pid=77 before the
            // redirect prefix is added.
            shareForumUrl += "&share_tid=" + topic.getId();
            shareForumUrl += "&share_fid=" + forumStatus.getForumId();
            shareForumUrl += "&share_type=t";
            if (sharePost) {
                shareForumUrl += "&share_pid=" + postId;
            }
            shareForumUrl = "https://r.forumapp.example/shareLink?url="
                    + shareForumUrl;
            if (shareData != null) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareForumUrl
                        + "\r\n\n" + shareData.getPostContent());
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareForumUrl
                        + "\r\n\n" + topic.getTitle());
            }

        }
        // The VIEW intent opens whichever form was chosen above, decoded or redirect-wrapped.
        Uri webpage = Uri.parse(shareForumUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        Intent chooserIntent = Intent.createChooser(shareIntent,
                context.getString(R.string.share));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Intent[] { intent });
        context.startActivity(chooserIntent);
    }

}
