/*
 * Routes links from outside the app to the matching in-app screen: forum, topic, post, blog,
 * subforum, profile, conversation, private message or chat room. openShareLink is the entry point.
 * It stores the dismiss listener, decodes share links itself, and sends every other url, or a
 * share link that threw, to the redirect loader. Forum lookups try local storage first and a
 * directory or host match next, and each lookup finishes in a callback class that calls back into
 * the static helpers here. The static listener and fromRedirect fields carry state across those
 * asynchronous steps, and routeLink maps parsed query parameters to screens.
 */
package com.syledor.tapatalkpro.link;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.action.ForumRedirectLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.directory.ForumListLoader;
import com.syledor.tapatalkpro.action.directory.UrlForumMatcher;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.byo.ByoUtils;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ActivityUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.QueryParser;

import java.io.Serializable;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public final class LinkOpener {
    /**
     * Paging for topic links. If either value is -1, tryOpenParams takes openByParams, which
     * passes -1 for both.
     */
    private static int page = -1;
    private static int prePage = -1;
    /**
     * When true, openDirectoryUrl and openUrlByHost match on host plus path instead of the host
     * alone.
     */
    private static boolean devMode = false;
    /**
     * Replaced on each openShareLink call and dismissed by whichever path finishes the link. Every
     * use checks it for null first.
     */
    static DismissCallback listener;
    /**
     * Set when openShareLink handles a share link. openTopicUrl, openBlog and ForumOpenCallback
     * reset it when they act on it, and the directory callbacks read it to skip fallback pages.
     */
    static boolean fromRedirect = false;

    // Removes a trailing "channel" query parameter from the url
    static String stripChannel(String url) {
        String channel = "";
        HashMap<String, String> extraParams = QueryParser.parseQuery(url.toLowerCase());
        if (extraParams.containsKey("channel")) {
            channel = extraParams.get("channel");
        }
        // An empty or absent channel leaves the url unchanged.
        if (!StringUtil.isEmpty(channel)) {
            // The url is cut at the last marker, checking "?channel=" before "&channel=". So
            // "x/t?id=5&channel=app" becomes "x/t?id=5", and "x/t?channel=app" becomes "x/t".
            if (url.contains("?channel=" + channel)) {
                url = url.substring(0, url.lastIndexOf("?channel=" + channel));
            } else if (url.contains("&channel=" + channel)) {
                url = url.substring(0, url.lastIndexOf("&channel=" + channel));
            }
        }
        return url;
    }

    /**
     * Restarts the forum's main screen in a new, cleared task and asks it to open a post. Through
     * openForum and ForumOpenCallback, postId is a shared post id.
     */
    public static void openPost(Activity activity, ForumStatus forumStatus, String postId) {
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        intent.putExtra("need_get_config", true);
        intent.putExtra("forum", forumStatus.tapatalkForum);
        intent.putExtra("open_location", "post");
        intent.putExtra("postid", postId);
        intent.putExtra("viewFromOutUrlBack", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * Routes without paging. Passing -1 makes routeLink's tid branch skip paging, and makes its
     * pid branch open ThreadActivity directly unless the per-page setting is also -1.
     */
    public static void openByParams(Activity activity, ForumStatus forumStatus, HashMap<String, String> paramMap, boolean isFinishActivity) {
        routeLink(activity, forumStatus, paramMap, isFinishActivity, false, -1, -1);
    }

    /**
     * Opens the screen for the first parameter that matches, in this order: cid, blogid, pm, pid,
     * tid, fid with location=forum, uid with location=profile, fid alone, and otherwise the forum
     * home. For example {tid=12, fid=3} opens the topic, because tid is tested before fid. Only
     * blogid counts by presence alone; the others need a non-empty value.
     */
    private static void routeLink(Activity activity, ForumStatus forumStatus, HashMap<String, String> paramMap, boolean isFinishActivity, boolean fromTopicUrl, int page, int prePage) {
        forumStatus.setApiLevel(3);
        // The status is marked logged in for a signed-in forum user, or when the forum record
        // holds both a user name and a password.
        if (forumStatus.isSignInForumUser(activity) || (!StringUtil.isEmpty(forumStatus.tapatalkForum.getUserName()) && !StringUtil.isEmpty(forumStatus.tapatalkForum.getPassword()))) {
            forumStatus.setLogin(true);
        }
        // Conversation: TkConversationActivity is started for a result, with the forum id and
        // record.
        if (paramMap.containsKey("cid") && paramMap.get("cid").length() > 0) {

            String convId = paramMap.get("cid");
            Intent intent = new Intent();
            intent.setClass(activity, TkConversationActivity.class);
            intent.putExtra("conv_id", convId);
            intent.putExtra("tapatalk_forum_id", forumStatus.getId());
            intent.putExtra("need_get_config", true);
            intent.putExtra("tapatalkforum", forumStatus.tapatalkForum);
            activity.startActivityForResult(intent, 8);
        } else if (paramMap.containsKey("blogid")) {
            // Blog: a calling forum screen is finished first when isFinishActivity is set, then
            // BlogActivity starts with a link origin.
            if (activity instanceof SlidingMenuActivity && isFinishActivity) {
                ((SlidingMenuActivity) activity).finishCurrent();
            }
            String blogId = paramMap.get("blogid");
            Intent intent = new Intent(activity, BlogActivity.class);
            intent.putExtra("need_get_config", true);
            intent.putExtra("tapatalkforum", forumStatus.tapatalkForum);
            intent.putExtra("origin", StringUtil.getOrigin(true, "link"));
            intent.putExtra("blogId", blogId);
            activity.startActivity(intent);

        } else if (paramMap.containsKey("pm") && paramMap.get("pm").length() > 0) {

            // Private message: PMContentActivity starts first. A calling forum screen then adopts
            // this status and is finished only when isFinishActivity is set.
            String pmId = paramMap.get("pm");
            Intent intent = new Intent();
            intent.setClass(activity, PMContentActivity.class);
            intent.putExtra("pmid", pmId);
            intent.putExtra("need_get_config", true);
            intent.putExtra("should_show_enter_inbox", true);
            intent.putExtra("tapatalk_forum_id", forumStatus.getId());
            activity.startActivityForResult(intent, 8);
            if (activity instanceof SlidingMenuActivity) {
                ((SlidingMenuActivity) activity).forumStatus = forumStatus;
                if (isFinishActivity) {
                    ((SlidingMenuActivity) activity).finishCurrent();
                }
            }
        } else if (paramMap.containsKey("pid") && paramMap.get("pid").length() > 0) {

            // Post: go-to-post support is switched on. When prePage differs from the user's
            // per-page setting, ThreadActivity opens with that prePage and the post id; otherwise
            // openThreadPost does it. Via openByParams, prePage is -1.
            forumStatus.setSupportGoPost(true);
            if (prePage != ThemeSettings.getPerPage(activity)) {
                String post_id = paramMap.get("pid");
                Intent intent = new Intent();
                intent.setClass(activity, ThreadActivity.class);
                intent.putExtra("topic_id", "");
                intent.putExtra("topic_title", "");
                intent.putExtra("reply_count", 0);
                intent.putExtra("perpage", prePage);
                intent.putExtra("tapatalk_forum_id", forumStatus.tapatalkForum.getId());
                intent.putExtra("tapatalkforum", forumStatus.tapatalkForum);
                intent.putExtra("isNew", false);
                intent.putExtra("need_get_config", true);
                intent.putExtra("post_id", post_id);
                intent.putExtra("getPost", true);
                intent.putExtra("origin", StringUtil.getOrigin(true, "link"));
                activity.startActivityForResult(intent, 8);
                StringUtil.startActivityAnimation(activity);
            } else {
                LinkOpener.openThreadPost(activity, forumStatus, paramMap.get("pid"));
            }
        } else if (paramMap.containsKey("tid") && paramMap.get("tid").length() > 0) {
            // Topic: with both paging values set, the thread opens at that page. Otherwise it
            // opens without paging and with an entry animation.
            if (page != -1 && prePage != -1) {
                String topicId = paramMap.get("tid");
                Intent intent = new Intent();
                intent.setClass(activity, ThreadActivity.class);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("topic_title", "");
                intent.putExtra("reply_count", 0);
                intent.putExtra("forumid", "0");
                intent.putExtra("isNew", false);
                intent.putExtra("page", page);
                intent.putExtra("perpage", prePage);
                intent.putExtra("need_get_config", true);
                intent.putExtra("tapatalk_forum_id", forumStatus.getId());
                intent.putExtra("tapatalkforum", forumStatus.tapatalkForum);
                intent.putExtra("origin", StringUtil.getOrigin(true, "link"));
                activity.startActivityForResult(intent, 8);
            } else {
                String topicId = paramMap.get("tid");
                Intent intent = new Intent();
                intent.setClass(activity, ThreadActivity.class);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("topic_title", "");
                intent.putExtra("reply_count", 0);
                intent.putExtra("forumid", "0");
                intent.putExtra("need_get_config", true);
                intent.putExtra("isNew", false);
                intent.putExtra("tapatalk_forum_id", forumStatus.getId());
                intent.putExtra("tapatalkforum", forumStatus.tapatalkForum);
                intent.putExtra("origin", StringUtil.getOrigin(true, "link"));
                activity.startActivityForResult(intent, 8);
                StringUtil.startActivityAnimation(activity);
            }
        } else if ("forum".equals(paramMap.get("location")) && paramMap.containsKey("fid") && paramMap.get("fid").length() > 0) {
            // Subforum by id: a calling forum screen adopts this status before openShortcut runs.
            if (activity instanceof SlidingMenuActivity) {
                ((SlidingMenuActivity) activity).forumStatus = forumStatus;
            }
            openShortcut(activity, forumStatus, paramMap.get("fid"));
        } else if ("profile".equals(paramMap.get("location")) && paramMap.containsKey("uid") && paramMap.get("uid").length() > 0) {
            // Profile: only the user id from the link reaches the profile builder, with the follow
            // button enabled.
            if (activity instanceof SlidingMenuActivity) {
                ((SlidingMenuActivity) activity).forumStatus = forumStatus;
            }
            TapatalkForum tapatalkForum = forumStatus.tapatalkForum;

            String userId = paramMap.get("uid");
            UserInfo userInfo = new UserInfo();
            userInfo.setUserid(userId);

            new OpenForumProfileBuilder(activity, tapatalkForum.getId())
                    .setUserName(userInfo.getUsername())
                    .setUserId(userInfo.getUserid())
                    .setForum(tapatalkForum)
                    .setShowFollowButton(true)
                    .open();
        } else if (paramMap.containsKey("fid") && paramMap.get("fid").length() > 0) {
            // Same handling as location=forum. It is reached when fid is set but no earlier branch
            // matched.
            if (activity instanceof SlidingMenuActivity) {
                ((SlidingMenuActivity) activity).forumStatus = forumStatus;
            }
            openShortcut(activity, forumStatus, paramMap.get("fid"));
        } else {
            // No recognized parameter: the forum's main screen opens.
            TapatalkForum tapatalkForum = forumStatus.tapatalkForum;
            Intent intent = new Intent();
            intent.setClass(activity, SlidingMenuActivity.class);
            intent.putExtra("forum", tapatalkForum);
            intent.putExtra("forumId", tapatalkForum.getId() + "");
            intent.putExtra("need_get_config", true);
            activity.startActivityForResult(intent, 8);
        }
    }

    /**
     * Gives the callback classes access to the private openForum, which logs in and then opens url
     * as a post id.
     */
    static void openForumFromCallback(Activity activity, TapatalkForum tapatalkForum, String url) {
        openForum(activity, tapatalkForum, url);
    }

    /**
     * For a share-redirect link, fromRedirect is cleared and a login starts, so
     * ForumStatusOpenCallback can route the url's query parameters. Otherwise the forum's main
     * screen restarts in a cleared task, set to open the topic, with the url, its parsed
     * parameters, the origin label and the paging fields.
     */
    public static void openTopicUrl(Activity activity, TapatalkForum tapatalkForum, String url, String urlOrigin) {
        if (fromRedirect) {
            fromRedirect = false;
            HashMap<String, String> paramMap = QueryParser.parseQuery(url);
            ForumLoginAction forumLoginAction = new ForumLoginAction(activity, tapatalkForum);
            forumLoginAction.login(false, new ForumStatusOpenCallback(activity, paramMap, url));
        } else {
            HashMap<String, String> urlParam = QueryParser.parseQuery(url);
            Intent intent = new Intent();
            intent.setClass(activity, SlidingMenuActivity.class);
            intent.putExtra("forum", tapatalkForum);
            intent.putExtra("forumId", tapatalkForum.getId() + "");
            intent.putExtra("outopenurl", url);
            intent.putExtra("stacktype", urlOrigin);
            intent.putExtra("page", page);
            intent.putExtra("prepage", prePage);
            intent.putExtra("viewFromOutUrlBack", true);
            intent.putExtra("open_location", "topic");
            intent.putExtra("ids", urlParam);
            intent.putExtra("need_get_config", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivityForResult(intent, 8);
        }
    }

    /**
     * Site type 3 forums get a status load, and all others, a null forum included, get a login.
     * The chosen callback then decides the final screen. isFromWebview becomes that callback's
     * openExternal flag.
     */
    static void openWithStatus(Activity activity, final TapatalkForum tapatalkForum, HashMap<String, String> ids,
                               final String url, final String forumId, final boolean isFromWebview) {
        if (tapatalkForum != null && tapatalkForum.getSiteType() == 3) {
            ForumStatusLoader statusLoader = new ForumStatusLoader(activity, tapatalkForum);
            statusLoader.loadForumStatus(new ForumStatusErrorUrlCallback(tapatalkForum, url, activity, isFromWebview, ids));
        } else {
            ForumLoginAction forumLoginAction = new ForumLoginAction(activity, tapatalkForum);
            forumLoginAction.login(false, new ForumStatusUrlCallback(tapatalkForum, url, activity, isFromWebview, ids));
        }
    }

    /**
     * Entry point for an incoming link. cb is stored before any work, so every later path can
     * dismiss it, and an empty url dismisses it at once. Share-host links are handled here by
     * share_type, room_id and fid. Any other url goes to the redirect loader.
     */
    public static void openShareLink(final BaseActivity activity, int system, final String url, final boolean isFromWebview, DismissCallback cb) {
        listener = cb;
        if (StringUtil.isEmpty(url)) {
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }

        // The share host is matched as a substring anywhere in the url, query included.
        if (url.contains("redirect.forumlinks.example")) {
            try {
                // Set before parsing, so the login and directory callbacks started below know the
                // link came from a share.
                fromRedirect = true;
                final String tid = Uri.parse(url).getQueryParameter("share_tid");
                final String fid = Uri.parse(url).getQueryParameter("share_fid");
                final String share_type = Uri.parse(url).getQueryParameter("share_type");
                final String share_pid = Uri.parse(url).getQueryParameter("share_pid");
                final String roomId = Uri.parse(url).getQueryParameter("room_id");
                final String sfid = Uri.parse(url).getQueryParameter("share_sfid");
                final String urlParmas = Uri.parse(url).getQueryParameter("url");
                if ("t".equals(share_type)) {
                    // The target url arrives encoded in the url parameter. A missing parameter or
                    // bad encoding throws here, and the catch below handles it.
                    String legalUrl = URLDecoder.decode(urlParmas, "UTF-8");
                    // Topic share with a post id: the post itself is opened after login.
                    if (!StringUtil.isEmpty(share_pid)) {
                        URI finalUri = URI.create(legalUrl);
                        String forumUrl = finalUri.getHost();
                        ArrayList<String> hosts = new ArrayList<>();
                        // The directory lookup is keyed by the shared forum id, not by the host.
                        hosts.add(fid);
                        ForumManager forumManager = new ForumManager();
                        TapatalkForum tapatalkForum = null;
                        // A forum id takes priority, and the host lookup runs only when fid is
                        // empty.
                        if (!StringUtil.isEmpty(fid)) {
                            tapatalkForum = forumManager.getForumByIdString(activity, fid);
                        } else {
                            tapatalkForum = forumManager.findForumByUrl(activity, forumUrl);
                        }
                        // A stored forum is logged into and opened at the post. Otherwise the
                        // directory is asked and DirectoryUriCallback takes over.
                        if (tapatalkForum != null) {
                            openForum(activity, tapatalkForum, share_pid);
                        } else {
                            ForumListLoader directoryLoader = new ForumListLoader(activity);
                            directoryLoader.loadForums(hosts, null, new DirectoryUriCallback(activity, share_pid, "", finalUri));
                        }
                    } else {
                        // Topic share without a post id: the decoded url opens as a topic of the
                        // found forum.
                        URI finalUri = URI.create(legalUrl);
                        String forumUrl = finalUri.getHost();
                        ArrayList<String> hosts = new ArrayList<>();
                        hosts.add(fid);
                        ForumManager forumManager = new ForumManager();
                        TapatalkForum tapatalkForum = null;
                        if (!StringUtil.isEmpty(fid)) {
                            tapatalkForum = forumManager.getForumByIdString(activity, fid);
                        } else {
                            tapatalkForum = forumManager.findForumByUrl(activity, forumUrl);
                        }
                        if (tapatalkForum != null) {
                            openTopicUrl(activity, tapatalkForum, finalUri.toString(), "");
                        } else {
                            ForumListLoader directoryLoader = new ForumListLoader(activity);
                            directoryLoader.loadForums(hosts, null, new DirectoryHostUriCallback(activity, finalUri, ""));
                        }
                    }
                } else if ("b".equals(share_type)) {
                    // Blog share: share_tid carries the blog id passed to openBlog.
                    String legalUrl = URLDecoder.decode(urlParmas, "UTF-8");
                    URI finalUri = URI.create(legalUrl);
                    String forumUrl = finalUri.getHost();
                    ArrayList<String> hosts = new ArrayList<>();
                    hosts.add(fid);
                    ForumManager forumManager = new ForumManager();
                    TapatalkForum tapatalkForum = null;
                    if (!StringUtil.isEmpty(fid)) {
                        tapatalkForum = forumManager.getForumByIdString(activity, fid);
                    } else {
                        tapatalkForum = forumManager.findForumByUrl(activity, forumUrl);
                    }
                    if (tapatalkForum != null) {
                        openBlog(activity, tapatalkForum, tid, legalUrl);
                    } else {
                        ForumListLoader directoryLoader = new ForumListLoader(activity);
                        directoryLoader.loadForums(hosts, null, new DirectoryBlogCallback(activity, tid, legalUrl));
                    }
                } else if (!StringUtil.isEmpty(roomId)) {
                    // Chat share: rooms whose id starts with the group-chat prefix open the forum
                    // screen, with the forum id taken from the last segment of the room id. Other
                    // rooms load their stored thread into ChatRoomChatActivity.
                    TapatalkTracker.getInstance().logSimpleEvent("chatroom_open_by_share", TapatalkTracker.TrackerType.ALL);
                    if (roomId.startsWith("forum-group-chat")) {
                        String forumId = ChatManager.getInstance().getLastIdSegment(roomId);
                        Intent intent = new Intent(activity, SlidingMenuActivity.class);
                        intent.putExtra("forumId", forumId);
                        intent.putExtra("viewFromOutUrlBack", true);
                        intent.putExtra("defaultclick", 1091);
                        intent.putExtra("sharelink", true);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, ChatRoomChatActivity.class);
                        BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, roomId);
                        intent.putExtra("bthread", (Serializable) thread);
                        intent.putExtra("sharelink", true);
                        activity.startActivity(intent);
                    }

                } else if ("sf".equals(share_type)) {
                    // Subforum share: the host comes from the share url itself rather than a
                    // decoded url parameter, and share_sfid names the subforum.
                    URI finalUri = URI.create(url);
                    String forumUrl = finalUri.getHost();
                    ArrayList<String> hosts = new ArrayList<>();
                    hosts.add(fid);
                    ForumManager forumManager = new ForumManager();
                    TapatalkForum tapatalkForum = null;
                    if (!StringUtil.isEmpty(fid)) {
                        tapatalkForum = forumManager.getForumByIdString(activity, fid);
                    } else {
                        tapatalkForum = forumManager.findForumByUrl(activity, forumUrl);
                    }
                    if (tapatalkForum != null) {
                        openSubforum(activity, tapatalkForum, finalUri.toString(), sfid);
                    } else {
                        ForumListLoader directoryLoader = new ForumListLoader(activity);
                        directoryLoader.loadForums(hosts, null, new ShareDirectoryCallback(activity, finalUri, sfid));
                    }
                } else if (!StringUtil.isEmpty(fid)) {
                    // Any other share with a forum id opens that forum's home, or asks the
                    // directory for the forum.
                    String legalUrl = URLDecoder.decode(urlParmas, "UTF-8");
                    URI finalUri = URI.create(legalUrl);
                    String forumUrl = finalUri.getHost();
                    ArrayList<String> hosts = new ArrayList<>();
                    hosts.add(fid);
                    ForumManager forumManager = new ForumManager();
                    TapatalkForum tapatalkForum = null;
                    if (!StringUtil.isEmpty(fid)) {
                        tapatalkForum = forumManager.getForumByIdString(activity, fid);

                    } else {
                        tapatalkForum = forumManager.findForumByUrl(activity, forumUrl);
                    }
                    if (tapatalkForum != null) {
                        tapatalkForum.openTapatalkForum(activity);
                    } else {
                        ForumListLoader directoryLoader = new ForumListLoader(activity);
                        directoryLoader.loadForums(hosts, null, new DirectoryForumOpenCallback(activity, legalUrl));
                    }
                } else if (!StringUtil.isEmpty(urlParmas)) {
                    // A share carrying only a url parameter opens the whole share url. Unlike the
                    // last branch, it does not dismiss the listener here.
                    ActivityUtils.openUrl(activity, url, null);
                } else {
                    ActivityUtils.openUrl(activity, url, null);
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
                // Every share branch returns here, so only a thrown exception reaches the redirect
                // loader.
                return;
            } catch (Exception e) {
                // The exception message is logged and the listener dismissed, then control falls
                // through to the redirect loader.
                TapatalkTracker.getInstance().logValueEventAll("event_share_link_exception", e.getMessage(), TapatalkTracker.TrackerType.ALL);
                if (listener != null) {
                    listener.onDismiss();
                }
                e.printStackTrace();
            }
        }
        // Not a share link, or the share link failed: resolve the url through the redirect loader
        ForumRedirectLoader loader = new ForumRedirectLoader(activity, system);
        // openExternal is passed as true, which makes RedirectUrlCallback open non-forum urls with
        // ActivityUtils.openExternalUrl.
        loader.fetchForumConfig(url, new RedirectUrlCallback(activity, true, url));
    }

    /**
     * Matches a url to a forum through UrlForumMatcher, and DirectoryKeywordCallback continues
     * with the result. For host h and path /p the key is h, or h/p in devMode.
     */
    public static void openDirectoryUrl(final BaseActivity activity, final String stacktype, final String url, URI uri) {
        UrlForumMatcher urlForumMatcher = new UrlForumMatcher(activity);
        String shortUrl;
        if (devMode) {
            shortUrl = uri.getHost() + uri.getPath();
        } else {
            shortUrl = uri.getHost();
        }
        // An empty key is logged with the full uri, and the home page is shown.
        if (StringUtil.isEmpty(shortUrl)) {
            TapatalkTracker.getInstance().logValueEventAll("dev_url_match_null_keyword", uri.toString(), TapatalkTracker.TrackerType.ALL);
            openHomePage(activity, true);
        } else {
            urlForumMatcher.findForumByUrl(shortUrl, uri, new DirectoryKeywordCallback(activity, url, stacktype));
        }
    }

    /**
     * Same key rules as openDirectoryUrl, but DirectoryRedirectCallback continues with url and
     * opens a post on a match. An empty key shows the home page only while fromRedirect is false.
     */
    public static void openUrlByHost(BaseActivity activity, URI uri, String url) {
        UrlForumMatcher urlForumMatcher = new UrlForumMatcher(activity);
        String shortUrl;
        if (devMode) {
            shortUrl = uri.getHost() + uri.getPath();
        } else {
            shortUrl = uri.getHost();
        }
        if (StringUtil.isEmpty(shortUrl)) {
            TapatalkTracker.getInstance().logValueEventAll("dev_url_match_null_keyword", uri.toString(), TapatalkTracker.TrackerType.ALL);
            if (!fromRedirect) {
                openHomePage(activity, true);
            }
        } else {
            urlForumMatcher.findForumByUrl(shortUrl, uri, new DirectoryRedirectCallback(activity, url));
        }
    }

    /**
     * Prepares home state through StringUtil, then opens the home screen through ByoUtils.
     */
    public static void openHomePage(BaseActivity activity, boolean isUrl) {
        StringUtil.prepareHome();
        ByoUtils.openHome(activity, null);
    }

    /**
     * Returns true when paramMap has any entry, after routing the link and dismissing the
     * listener. An empty map returns false with nothing opened, so each caller picks its own
     * fallback. The map must be non-null.
     */
    public static boolean tryOpenParams(Activity activity, ForumStatus forumStatus,
                                        HashMap<String, String> paramMap) {
        if (paramMap.size() > 0) {
            // With both paging fields set, routeLink gets them and fromTopicUrl true; otherwise
            // openByParams passes -1. isFinishActivity is true on both paths.
            if (page != -1 && prePage != -1) {
                routeLink(activity, forumStatus, paramMap, true, true, page,
                        prePage);
            } else {
                openByParams(activity, forumStatus, paramMap, true);
            }
            if (listener != null) {
                listener.onDismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * True when url is a home page of the status's forum url, as isForumHomeUrl decides.
     */
    public static boolean isSameForumUrl(ForumStatus forumStatus, String url) {
        return isForumHomeUrl(url, forumStatus.getUrl());
    }

    // True when the url contains one of the forum's comma separated ignored paths
    static boolean isIgnoredUrl(String url, TapatalkForum tapatalkForum) {
        // A null forum or an empty url gives false.
        if (tapatalkForum != null && !StringUtil.isEmpty(url)) {

            if (!StringUtil.isEmpty(tapatalkForum.getIgnoreStr())) {
                String ignoreStr = tapatalkForum.getIgnoreStr();
                if (!StringUtil.isEmpty(ignoreStr)) {
                    // Each entry gets a leading slash and is matched as a plain substring, with no
                    // trimming. So "wiki,/blog" gives "/wiki" and "/blog", and any url containing
                    // "/wiki" is ignored. A blank entry between commas becomes "/" and matches any
                    // url with a slash.
                    String[] args = ignoreStr.split(",");
                    for (String ignoreStr1 : args) {
                        if (!ignoreStr1.startsWith("/"))
                            ignoreStr1 = "/" + ignoreStr1;

                        if (url.contains(ignoreStr1))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A url counts as a forum home page in three cases. It ends with a known index suffix, its
     * path is empty or "/", or it equals forumUrl ignoring case once both end in a slash. For
     * "h/forum" against "h/forum/", both become "h/forum/" and match. A null url, or one
     * URI.create rejects, gives false.
     */
    private static boolean isForumHomeUrl(String url, String forumUrl) {
        if (url != null) {
            // The suffix test runs before parsing, so these urls match whatever their host.
            if (url.endsWith("location=index") || url.endsWith("index.php") || url.endsWith("index.php/forum/index") || url.endsWith("activity.php") || url.endsWith("forums.php")) {
                return true;
            }
            try {
                URI uriUrl = URI.create(url);
                String path = uriUrl.getPath();
                if (StringUtil.isEmpty(path)) return true;
                if ("/".equals(path)) {
                    return true;
                } else {
                    if (!url.endsWith("/"))
                        url += "/";
                    if (!StringUtil.isEmpty(forumUrl) && !forumUrl.endsWith("/"))
                        forumUrl += "/";
                    // A null forumUrl never equals, so the result is false.
                    return url.equalsIgnoreCase(forumUrl);
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Opens ThreadActivity for a single post by id, with an empty topic id and title, the forum
     * record, go-to-post on and an entry animation.
     */
    public static void openThreadPost(Activity activity, ForumStatus forumStatus, String post_id){
        Intent intent = new Intent();
        intent.setClass(activity, ThreadActivity.class);
        intent.putExtra("topic_id", "");
        intent.putExtra("topic_title", "");
        intent.putExtra("reply_count", 0);
        intent.putExtra("forumid", forumStatus.tapatalkForum.getId());
        intent.putExtra("isNew", false);
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        intent.putExtra("tapatalkforum", forumStatus.tapatalkForum);
        intent.putExtra("need_get_config", true);
        intent.putExtra("post_id", post_id);
        intent.putExtra("getPost", true);
        intent.putExtra("origin", StringUtil.getOrigin(true, "link"));
        activity.startActivityForResult(intent, 8);
        StringUtil.startActivityAnimation(activity);
    }

    /**
     * Logs into the forum and hands the result to ForumOpenCallback, which opens url as a post id.
     */
    private static void openForum(Activity activity, TapatalkForum tapatalkForum, String url){
        ForumLoginAction forumLoginAction = new ForumLoginAction(activity, tapatalkForum);
        forumLoginAction.login(false, new ForumOpenCallback(activity, url));
    }

    /**
     * For a share-redirect link, fromRedirect is cleared, the forum status loads, and
     * BlogOpenCallback routes a one-entry blogid map to BlogActivity. Otherwise the forum's main
     * screen restarts in a cleared task, set to open the blog, with url kept as the outside url.
     */
    public static void openBlog(Activity activity, TapatalkForum tapatalkForum, String blogId, String url){
        if (fromRedirect){
            fromRedirect = false;
            ForumStatusLoader statusLoader = new ForumStatusLoader(activity, tapatalkForum);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("blogid", blogId);
            statusLoader.loadForumStatus(new BlogOpenCallback(activity, params, url));
        }else {
            Intent intent = new Intent(activity, SlidingMenuActivity.class);
            intent.putExtra("need_get_config", true);
            intent.putExtra("forum", tapatalkForum);
            intent.putExtra("open_location", "blog");
            intent.putExtra("blogid", blogId);
            intent.putExtra("viewFromOutUrlBack", true);
            intent.putExtra("outopenurl", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    private static void openShortcut(Activity activity, ForumStatus forumStatus, String forumIdString){
        // Inside the forum screen the subforum opens in place by shortcut id. From any other
        // activity, a new forum screen starts with the shortcut extras, the forum name and the
        // forum url.
        if (activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) activity).setShortcutId(forumIdString);
            // The status is flagged as started by shortcut before openShortcutForum runs.
            forumStatus.setStartByShortCut(true);
            ((SlidingMenuActivity) activity).openShortcutForum();
        } else {
            Intent intent = new Intent();
            intent.putExtra("shortcut", true);
            intent.putExtra("shortcutID", forumIdString);
            intent.putExtra("forumName", forumStatus.tapatalkForum.getName());
            intent.putExtra("shortcutURL", forumStatus.getUrl());
            intent.putExtra("forumId", forumStatus.getForumId());
            intent.putExtra("fromNotificationGroup", true);
            intent.putExtra("forum", forumStatus.tapatalkForum);
            intent.setClass(activity, SlidingMenuActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Restarts the forum's main screen in a cleared task, set to open subforum subformId, with
     * subformUrl kept as the outside url. It serves both locally stored and directory-found
     * forums.
     */
    public static void openSubforum(Activity activity, TapatalkForum tapatalkForum, String subformUrl, String subformId) {
        Intent intent = new Intent();
        intent.setClass(activity, SlidingMenuActivity.class);
        intent.putExtra("forum", tapatalkForum);
        intent.putExtra("forumId", tapatalkForum.getId() + "");
        intent.putExtra("outopenurl", subformUrl);
        intent.putExtra("open_location", "subforum");
        intent.putExtra("viewFromOutUrlBack", true);
        intent.putExtra("tag_subform_id", subformId);
        intent.putExtra("need_get_config", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivityForResult(intent, 8);
    }
}
