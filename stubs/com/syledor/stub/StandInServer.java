/*
 * Stand-in: the app's one local stand-in server. It stands in for the directory's JSON web API
 * (the code's *.example API hosts and the two vendor hosts in OkTkAjaxAction and
 * UserGroupSearcher) and for the forums' XML-RPC endpoints (ForumBoard), all sharing one
 * in-memory World.
 *
 * Start: StandInServer.start("stubs/data/world.json") returns the base URL
 * (http://127.0.0.1:PORT, a free port) and sets the system property api.server to it, which
 * makes the app's OkHttp clients send their API-host requests here (path and query kept).
 * stop() ends it and clears the property. By itself:
 *   java -cp <classes and gson> com.syledor.stub.StandInServer [dataFile]
 *
 * Paths answered (POST form or multipart fields and query parameters are read alike; every reply
 * is {"status": bool, "description": text, "data": {...}}):
 *   /v2/register                      sign up: username, email, password[, subforums, tags];
 *                                     refuses a taken email or username
 *   /v2/signin                        sign in: email or username, password[, subforums, tags,
 *                                     followees]; checks the password, then keeps those choices
 *   /v2/silent_register               device account for device_id[, subforums]
 *   /api/user/check_email_exist       email[, username]: status false when the email is taken
 *   /api/user/check_username_exist    username: status false when taken
 *   /api/silent_user/email/update     email, au_id, token: gives the signed-in account this
 *                                     email; refuses one another account has
 *   /api/v2/onboarding/tags           data.tags: the interest tags
 *   /search_forum_v2                  key, tag_search, cid, type, page, per_page:
 *                                     data.tapatalk_forums (matching forums), data.total, and
 *                                     data.category (the tags) when no key or cid is given
 *   /complete/search                  q: the search-suggestions service, ["q", [tag names with q]]
 *   /api/interest/follow, /unfollow   tag, au_id, token: adds the tag to (takes it from) the
 *                                     signed-in account's tags
 *   /api/user/tags/subscribe, /unsubscribe  tags (names separated by commas): the same, each
 *   /search_image                     key (tag names separated by commas): data, each tag's
 *                                     picture (of the data file) under its name
 *   /save_google_suggestion           keyword, google_suggestion (the suggestions the app was
 *                                     given for it): kept under the keyword
 *   /api/recommend/forums             fid (ids separated by commas), page, per_page:
 *                                     data.forums, the other forums sharing a tag with those
 *   /api/user/recommend               fid (ids separated by commas): data.users, the people of
 *                                     those forums to follow
 *   /api/feed/list                    fid, page: topics, a page of FEED_PAGE_SIZE of one list: a
 *                                     follows_forum_feed card per forum a followee follows, the
 *                                     cards of the data file's feed_cards for the forums followed
 *                                     (recommended forums, people, subforums, interests,
 *                                     personalize, articles, the confirm-profile card of an
 *                                     account without an avatar) with their sections
 *                                     (recommend_forums_arr, people_arr, subforum, category),
 *                                     then the followed forums' topics, newest first; last_page.
 *                                     Every card has a feed_id, and those hidden are left out
 *   /api/feed/action                  feed_id, action_type, reason: hides the feed item
 *   DELETE /api/recommend/forums      fids: takes the forums off the account's recommendations
 *   /api/user/multi_follow            target_au_ids: the account follows those people
 *   /api/user/sub_forum/add, /delete  fid, sfid: the account subscribes to / leaves the subforum
 *   /api/user/account/add, /delete    fid[, uid, username, display_name, post, status,
 *                                     list_order]: the signed-in account follows the forum with
 *                                     that user of it / unfollows it
 *   /api/user/account/update_order    order ("fid:rank,..."): the signed-in account's forums
 *                                     take that order
 *   /api/forum/check_deleted          fids: data.deleted, those the directory no longer lists
 *   /delete_from_cloud.php            fid, uid or username: the signed-in account's user of
 *                                     the forum is forgotten (the forum stays followed)
 *   /api/getTrending                  [fid], page: data.topics, the boards' topics most viewed first
 *   /api/user/info/<au_id>            au_id, token[, accounts, tags, social, profile]: the
 *                                     account's basic info, forums (with an account entry
 *                                     each: its fid and what add told of its user), tags,
 *                                     following count and profile
 *   /api/notification/me/list, /sub/list   au_id, token, feed_id, per_page: a page of the
 *                                     account's notifications ("you": likes, quotes, mentions,
 *                                     thanks, follows; "sub": the rest), newest first, with the
 *                                     unread counts (group_badge_total ...)
 *   /api/notification/forum/list, /forum/read   fid: the account's notifications from that forum,
 *                                     or all of them marked read
 *   /api/notification/tabs/read       feed_id (ids separated by commas): marks those read
 *   /api/notification/all/read        marks all of the account's notifications read
 *   /register_token_rb.php            token, uid: keeps the device's push token for account uid
 *   /api/user/byo_push_settings/get, /update   uid[, pm=0 ...]: the account's push settings
 *   /api/function/config              data.global_forum: the app's own forum ("global_forum")
 *   /api/forum/list                   fids: data.forums, those the directory lists
 *   /api/user/follow/add, /remove     target_au_id, or fid and uid: the signed-in account follows
 *                                     (unfollows) that member
 *   /api/user/public_profile          target_au_id: the member's name, picture, counts, VIP
 *                                     status, forums and forum accounts, and is_following
 *   /api/user/follower/list, /following/list  target_au_id (or fid and uid), page, per_page:
 *                                     data.list, the member's followers or followees
 *   /api/user/resend_activation_code  au_id, token: counts another activation e-mail sent
 *   /api/emails/search                emails: data.users, the app accounts with those e-mails
 *   /api/email/invite                 emails, au_id, token: the signed-in account invites them
 *   /api/forum_search_recommendation  fid: for the forum's search screen, its topics most viewed
 *                                     first (trending.topics) and the subforums a guest sees
 *                                     (subforum.<fid>), beside the status
 *   /api/topic_info                   fid, tid (ids separated by commas): image, the first
 *                                     picture of each of those topics that has one, by topic id
 *   /api/redirect                     url: data.forum, the forum the link lies under, and the
 *                                     link; refused for a link of no forum
 *   /url_match                        key (a host): a bare array of the forums whose address holds it
 *   /api/analyse_url                  urls (a JSON array): data, a card (title, first post, author,
 *                                     the forum's name) for each link to a topic of a board
 *   /cms/<site>/                      a forum's CMS (the data file's "cms", at the forum's
 *                                     cms_url), by tapatalk=blogs (page), blog (blog_id) or
 *                                     categories: {"result": ...}
 *   /api/forum/byo/info               rebranding_id: the branded build's config (the data file's
 *                                     "brands") with its forum; is_purchase only once a test
 *                                     called setBrandPurchased
 *   GET /avatar/<au_id>               the avatar image sent with that account's sign-up
 *   /api/forum_image/upload           image (multipart): a picture of a post, kept; data.id, url
 *   GET /uploads/<id>                 a file uploaded here (pictures, attachments, avatars)
 *   GET /icons/<file>                 a picture the data file names (a forum's icon_url), read
 *                                     from the data file's folder
 *   /api/firebase/*, /api/users/info, /api/user/settings/add, /api/username/group_search,
 *   GET /chatimage/<n>               the chat service (ChatService): its token, rooms, members,
 *                                     roles and bans, messages' likes, flags and deletions,
 *                                     uploaded pictures, users' chat info and settings, and
 *                                     people found by name
 * Account replies carry data.au_id, token, username, email, user_type, forums (the followed forums) and,
 * when one was sent, avatar (its URL). Sign-up and silent register keep subforums, tags and
 * followees (au_ids), the choices of onboarding.
 * POSTs to a forum's XML-RPC endpoint, <forum url path>/<folder>/mobiquo.<ext>, go to that
 * forum's ForumBoard (the "boards" of the data file), which lists the methods it answers.
 */
package com.syledor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The local stand-in server: an HttpServer on loopback whose answers are computed from each
 * request against the in-memory World. One runs per process.
 */
public final class StandInServer {

    /** The setting the app's HTTP clients read to reach this server (OkDirectoryHttpUtils.API_SERVER). */
    public static final String PROPERTY = "api.server";

    private static HttpServer server;
    private static String baseUrl;
    static World world;
    static ChatService chat;

    private StandInServer() {
    }

    /**
     * Starts the server with the world in dataFile and returns its base URL. While one is
     * running, it is returned as it is, so every caller shares one world; the app is pointed at it
     * again, since tests of another Robolectric sandbox (whose classes, this one too, are their
     * own) may have pointed the app at theirs.
     */
    public static synchronized String start(String dataFile) throws IOException {
        if (server != null) {
            System.setProperty(PROPERTY, baseUrl);
            return baseUrl;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String url = "http://127.0.0.1:" + s.getAddress().getPort();
        world = World.load(dataFile, url);
        chat = new ChatService(world, url);
        s.createContext("/", StandInServer::handle);
        s.start();
        server = s;
        baseUrl = url;
        System.setProperty(PROPERTY, url);
        return url;
    }

    /** Stops the server; the next start begins from the data file again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
            world = null;
            chat = null;
            System.clearProperty(PROPERTY);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? args[0] : "stubs/data/world.json"));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            ForumBoard board = world.boards.get(ForumBoard.forumPath(exchange.getRequestURI().getPath()));
            if (board != null && "POST".equals(exchange.getRequestMethod())) {
                board.handle(exchange, world);
                return;
            }
            if (serveRaw(exchange)) {
                return;
            }
            Map<String, String> params = readParams(exchange);
            JsonObject reply = dispatch(("DELETE".equals(exchange.getRequestMethod()) ? "DELETE " : "")
                    + exchange.getRequestURI().getPath(), params);
            int code = 200;
            if (reply == null) {
                code = 404;
                reply = fail("No such path: " + exchange.getRequestURI().getPath());
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** One handler per path; null for a path this server does not know. */
    static JsonObject dispatch(String path, Map<String, String> p) throws IOException {
        switch (path) {
            case "/v2/register":
                return register(p);
            case "/api/forum_image/upload":
                return forumImage(p);
            case "/v2/signin":
                return signIn(p);
            case "/v2/silent_register":
                return silentRegister(p);
            case "/api/user/check_email_exist":
                return checkEmail(p);
            case "/api/user/check_username_exist":
                return checkUsername(p);
            case "/api/silent_user/email/update":
                return updateEmail(p);
            case "/api/v2/onboarding/tags":
                return interestTags();
            case "/search_forum_v2":
                return searchForums(p);
            case "/api/interest/follow":
                return followInterest(p, true);
            case "/api/interest/unfollow":
                return followInterest(p, false);
            case "/api/user/tags/subscribe":
                return subscribeTags(p, true);
            case "/api/user/tags/unsubscribe":
                return subscribeTags(p, false);
            case "/search_image":
                return tagImages(p);
            case "/save_google_suggestion":
                return saveSuggestion(p);
            case "/delete_from_cloud.php":
                return forgetForumUser(p);
            case "/api/recommend/forums":
                return recommendForums(p);
            case "/api/user/recommend":
                return recommendPeople(p);
            case "/api/feed/list":
                return feed(p);
            case "/api/user/account/add":
                return followForum(p, true);
            case "/api/user/account/delete":
                return followForum(p, false);
            case "/api/user/account/update_order":
                return updateOrder(p);
            case "/api/forum/check_deleted":
                return checkDeleted(p);
            case "/api/getTrending":
                return trending(p);
            case "/api/feed/action":
                return feedAction(p);
            case "DELETE /api/recommend/forums":
                return dismissRecommendedForums(p);
            case "/api/user/multi_follow":
                return followPeople(p, get(p, "target_au_ids"), true);
            case "/api/user/follow/add":
                return followMember(p, true);
            case "/api/user/follow/remove":
                return followMember(p, false);
            case "/api/user/public_profile":
                return publicProfile(p);
            case "/api/user/follower/list":
                return followList(p, true);
            case "/api/user/following/list":
                return followList(p, false);
            case "/api/user/resend_activation_code":
                return resendActivation(p);
            case "/api/emails/search":
                return searchEmails(p);
            case "/api/email/invite":
                return inviteEmails(p);
            case "/api/user/sub_forum/add":
                return subscribeSubforum(p, true);
            case "/api/user/sub_forum/delete":
                return subscribeSubforum(p, false);
            case "/api/notification/me/list":
                return notifications(p, true);
            case "/api/notification/sub/list":
                return notifications(p, false);
            case "/api/notification/tabs/read":
            case "/api/notification/all/read":
                return markRead(p, path.endsWith("all/read"));
            case "/api/notification/forum/list":
            case "/api/notification/forum/read":
                return forumNotifications(p, path.endsWith("read"));
            case "/register_token_rb.php":
                return registerPushToken(p);
            case "/api/user/byo_push_settings/get":
            case "/api/user/byo_push_settings/update":
                return pushSettings(p, path.endsWith("update"));
            case "/api/function/config":
                return functionConfig();
            case "/api/forum/list":
                return forumList(p);
            case "/api/forum_search_recommendation":
                return forumSearchRecommendation(p);
            case "/api/topic_info":
                return topicPreviews(p);
            case "/api/redirect":
                return redirect(p);
            case "/api/analyse_url":
                return analyseLinks(p);
            case "/api/forum/byo/info":
                return brandInfo(p);
            default:
                if (path.startsWith("/cms/")) {
                    return cms(path, p);
                }
                return path.startsWith("/api/user/info/") ? userInfo(path, p) : chat.dispatch(path, p);
        }
    }

    // ---- directory: accounts ----

    private static JsonObject register(Map<String, String> p) {
        String username = get(p, "username");
        String email = get(p, "email");
        String password = get(p, "password");
        if (username.isEmpty() || password.isEmpty() || !email.contains("@")) {
            return fail("A username, a valid email and a password are needed.");
        }
        World.Account account;
        synchronized (world) {
            if (world.byEmail(email) != null) {
                return fail("This email is already registered.");
            }
            if (world.byUsername(username) != null) {
                return fail("This username is taken.");
            }
            // A signed-in device account becomes the full account, keeping what it follows.
            account = world.bySession(get(p, "au_id"), get(p, "token"));
            if (account == null || !account.isSilent()) {
                account = world.newAccount();
            }
            account.username = username;
            account.email = email;
            account.password = password;
            if (!get(p, "avatar").isEmpty()) {
                account.avatar = get(p, "avatar").getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        follow(account, p);
        return signedIn(account);
    }

    private static JsonObject signIn(Map<String, String> p) {
        String email = get(p, "email");
        World.Account account = email.isEmpty() ? world.byUsername(get(p, "username")) : world.byEmail(email);
        if (account == null) {
            return fail("No account has this email or username.");
        }
        if (!account.password.equals(get(p, "password"))) {
            return fail("The password is incorrect.");
        }
        follow(account, p);
        return signedIn(account);
    }

    private static JsonObject silentRegister(Map<String, String> p) {
        String deviceId = get(p, "device_id");
        if (deviceId.isEmpty()) {
            return fail("A device id is needed.");
        }
        World.Account account;
        synchronized (world) {
            account = world.silentByDevice(deviceId);
            if (account == null) {
                account = world.newAccount();
                account.deviceId = deviceId;
            }
        }
        follow(account, p);
        return signedIn(account);
    }

    /** Stores the forums ("subforums": ids separated by commas) and tags chosen in onboarding. */
    private static void follow(World.Account account, Map<String, String> p) {
        for (String id : get(p, "subforums").split("\\D+")) {
            if (!id.isEmpty() && world.forum(Integer.parseInt(id)) != null) {
                account.forumIds.add(Integer.parseInt(id));
            }
        }
        if (!get(p, "tags").isEmpty()) {
            account.tags = get(p, "tags");
        }
        if (!get(p, "followees").isEmpty()) {
            account.followees = get(p, "followees");
            notifyFollowees(account, account.followees);
        }
    }

    private static JsonObject signedIn(World.Account account) {
        account.token = world.newToken();
        JsonObject data = new JsonObject();
        data.addProperty("au_id", account.auId);
        data.addProperty("token", account.token);
        data.addProperty("username", account.username);
        data.addProperty("email", account.email);
        data.addProperty("user_type", account.userType);
        JsonArray forums = new JsonArray();
        for (int id : account.forumIds) {
            forums.add(world.forum(id));
        }
        data.add("forums", forums);
        if (account.avatar != null) {
            data.addProperty("avatar", baseUrl + "/avatar/" + account.auId);
        }
        return ok(data);
    }

    private static JsonObject checkEmail(Map<String, String> p) {
        String email = get(p, "email");
        String username = get(p, "username");
        if (!email.contains("@")) {
            return fail("This email is not valid.");
        }
        JsonObject data = new JsonObject();
        boolean usernameTaken = !username.isEmpty() && world.byUsername(username) != null;
        data.addProperty("username_exists", usernameTaken);
        if (usernameTaken) {
            // The first free name of the form username2, username3, ...
            int n = 2;
            while (world.byUsername(username + n) != null) {
                n++;
            }
            data.addProperty("available_username", username + n);
        }
        JsonObject reply = world.byEmail(email) != null ? fail("This email is already registered.") : ok(null);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject checkUsername(Map<String, String> p) {
        String username = get(p, "username");
        if (username.isEmpty()) {
            return fail("A username is needed.");
        }
        return world.byUsername(username) != null ? fail("This username is taken.") : ok(null);
    }

    private static JsonObject updateEmail(Map<String, String> p) {
        String email = get(p, "email");
        if (!email.contains("@")) {
            return fail("This email is not valid.");
        }
        synchronized (world) {
            World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
            if (account == null) {
                return fail("Please sign in first.");
            }
            World.Account owner = world.byEmail(email);
            if (owner != null && owner != account) {
                return fail("This email is already registered.");
            }
            account.email = email;
        }
        return ok(null);
    }

    // ---- directory: tags and forums ----

    private static JsonObject interestTags() {
        JsonObject data = new JsonObject();
        data.add("tags", array(world.tags));
        return ok(data);
    }

    /**
     * Forums whose name, description or tags contain the key (with tag_search=1: that carry the
     * key as a tag), narrowed to category cid (a tag id or name), one page of per_page.
     */
    private static JsonObject searchForums(Map<String, String> p) {
        String key = get(p, "key").trim().toLowerCase(Locale.ROOT);
        String cid = get(p, "cid");
        boolean tagSearch = "1".equals(get(p, "tag_search"));
        List<JsonObject> found = new ArrayList<>();
        // The world holds forums only, so a blog search finds nothing.
        if (!"blog".equals(get(p, "type"))) {
            for (JsonObject forum : world.forums) {
                boolean keyMatches = key.isEmpty() || (tagSearch ? hasAnyTag(forum, key)
                        : (forum.get("name").getAsString() + " " + forum.get("description").getAsString()
                        + " " + forum.get("tags")).toLowerCase(Locale.ROOT).contains(key));
                if (keyMatches && (cid.isEmpty() || World.hasTag(forum, categoryTag(cid)))) {
                    found.add(forum);
                }
            }
        }
        int perPage = Math.max(1, number(get(p, "per_page"), 10));
        int page = Math.max(1, number(get(p, "page"), 1));
        int from = Math.min(found.size(), (page - 1) * perPage);
        JsonObject data = new JsonObject();
        data.add("tapatalk_forums", array(found.subList(from, Math.min(found.size(), from + perPage))));
        data.addProperty("total", found.size());
        if (key.isEmpty() && cid.isEmpty()) {
            data.add("category", array(world.tags));
        }
        return ok(data);
    }

    private static JsonObject followInterest(Map<String, String> p, boolean follow) {
        String tag = get(p, "tag");
        synchronized (world) {
            World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
            if (account == null || tag.isEmpty()) {
                return fail("A signed-in account and a tag are needed.");
            }
            List<String> tags = new ArrayList<>();
            for (String t : account.tags.split(",")) {
                if (!t.isEmpty() && !t.equalsIgnoreCase(tag)) {
                    tags.add(t);
                }
            }
            if (follow) {
                tags.add(tag);
            }
            account.tags = String.join(",", tags);
        }
        return ok(null);
    }

    /** The app's subscribe calls: tags holds names separated by commas, each URL-encoded by the app. */
    private static JsonObject subscribeTags(Map<String, String> p, boolean follow) throws UnsupportedEncodingException {
        JsonObject reply = fail("No tags were given.");
        for (String tag : URLDecoder.decode(get(p, "tags"), "UTF-8").split(",")) {
            Map<String, String> one = new HashMap<>(p);
            one.put("tag", tag.trim());
            reply = followInterest(one, follow);
        }
        return reply;
    }

    /** Each asked tag that the data file gives a picture, under the tag's name; others are left out. */
    private static JsonObject tagImages(Map<String, String> p) {
        JsonObject data = new JsonObject();
        for (String name : get(p, "key").split(",")) {
            for (JsonObject tag : world.tags) {
                if (tag.get("tag").getAsString().equalsIgnoreCase(name.trim()) && tag.has("picture")) {
                    data.addProperty(name.trim(), tag.get("picture").getAsString());
                }
            }
        }
        return ok(data);
    }

    /** Keeps the suggestions the app was given for the keyword; the app reads only the status. */
    private static JsonObject saveSuggestion(Map<String, String> p) {
        String keyword = get(p, "keyword").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty() || get(p, "google_suggestion").isEmpty()) {
            return fail("A keyword and a suggestion are needed.");
        }
        synchronized (world) {
            world.suggestions.put(keyword, get(p, "google_suggestion"));
        }
        return ok(null);
    }

    /** Forgets the signed-in account's user of forum fid, unless another user than the one named is kept. */
    private static JsonObject forgetForumUser(Map<String, String> p) {
        synchronized (world) {
            World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
            if (account == null) {
                return fail("Please sign in first.");
            }
            JsonObject user = account.forumAccounts.get(number(get(p, "fid"), -1));
            String key = get(p, "uid").isEmpty() ? "username" : "uid";
            if (user != null && user.has(key) && !user.get(key).getAsString().equalsIgnoreCase(get(p, key))) {
                return fail("Another user of this forum is kept.");
            }
            account.forumAccounts.remove(number(get(p, "fid"), -1));
        }
        return ok(null);
    }

    private static JsonObject recommendForums(Map<String, String> p) {
        List<JsonObject> given = new ArrayList<>();
        for (String id : get(p, "fid").split("\\D+")) {
            if (!id.isEmpty() && world.forum(Integer.parseInt(id)) != null) {
                given.add(world.forum(Integer.parseInt(id)));
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject forum : world.forums) {
            if (given.contains(forum)) {
                continue;
            }
            for (JsonObject other : given) {
                if (sharesTag(forum, other)) {
                    found.add(forum);
                    break;
                }
            }
        }
        int perPage = Math.max(1, number(get(p, "per_page"), 10));
        int page = Math.max(1, number(get(p, "page"), 1));
        int from = Math.min(found.size(), (page - 1) * perPage);
        JsonObject data = new JsonObject();
        data.add("forums", array(found.subList(from, Math.min(found.size(), from + perPage))));
        return ok(data);
    }

    private static boolean sharesTag(JsonObject forum, JsonObject other) {
        if (other.has("tags")) {
            for (com.google.gson.JsonElement tag : other.getAsJsonArray("tags")) {
                if (World.hasTag(forum, tag.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the forum carries one of the tags in the key (names separated by commas). */
    private static boolean hasAnyTag(JsonObject forum, String key) {
        for (String tag : key.split(",")) {
            if (World.hasTag(forum, tag.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Suggestions as the suggestions service gives them: the query, then the tag names with it. */
    private static JsonArray suggestTags(String query) {
        // Unlike the public suggestions service, whose list is drawn from web searches, this stub
        // offers only the world's tag names that contain the trimmed, lower-cased query, in the
        // data file's order. A blank query gives ["query", []], with the query echoed exactly as
        // sent.
        JsonArray names = new JsonArray();
        String q = query.trim().toLowerCase(Locale.ROOT);
        for (JsonObject tag : world.tags) {
            if (!q.isEmpty() && tag.get("tag").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                names.add(tag.get("tag").getAsString());
            }
        }
        JsonArray reply = new JsonArray();
        reply.add(query);
        reply.add(names);
        return reply;
    }

    /** The people of the given forums (fid: ids separated by commas), each with its forum's name. */
    private static JsonObject recommendPeople(Map<String, String> p) {
        JsonArray users = new JsonArray();
        for (String id : get(p, "fid").split("\\D+")) {
            JsonObject forum = id.isEmpty() ? null : world.forum(Integer.parseInt(id));
            for (JsonObject person : world.people) {
                if (forum != null && person.get("fid").getAsInt() == forum.get("id").getAsInt()) {
                    JsonObject user = person.deepCopy();
                    user.addProperty("forum_name", forum.get("name").getAsString());
                    users.add(user);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        return ok(data);
    }

    /**
     * Answers the paths whose reply is not a JSON object: the suggestions (a JSON array), an
     * account's avatar and the pictures the data file names. Returns whether the request was one.
     */
    private static boolean serveRaw(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        if ("/complete/search".equals(path)) {
            Map<String, String> params = readParams(exchange);
            body = suggestTags(get(params, "q")).toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if ("/url_match".equals(path)) {
            body = urlMatch(get(readParams(exchange), "key")).toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.startsWith("/uploads/") && uploads.containsKey(path.substring("/uploads/".length()))) {
            body = uploads.get(path.substring("/uploads/".length()));
            type = "application/octet-stream";
        } else if (path.startsWith("/avatar/")) {
            World.Account account = world.byAuId(number(path.substring("/avatar/".length()), -1));
            if (account == null || account.avatar == null) {
                return false;
            }
            body = account.avatar;
            type = "image/jpeg";
        } else if (path.startsWith("/chatimage/") && chat.picture(number(path.substring("/chatimage/".length()), -1)) != null) {
            // a picture uploaded to a chat room
            body = chat.picture(number(path.substring("/chatimage/".length()), -1));
            type = "image/jpeg";
        } else if (path.startsWith("/icons/") && !path.contains("..")
                && java.nio.file.Files.isRegularFile(world.dataDir.resolve(path.substring(1)))) {
            // a picture named by the data file, such as a forum's icon
            body = java.nio.file.Files.readAllBytes(world.dataDir.resolve(path.substring(1)));
            type = "image/png";
        } else {
            return false;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return true;
    }

    /** The tag name a category id stands for; a name is taken as it is. */
    private static String categoryTag(String cid) {
        for (JsonObject tag : world.tags) {
            if (tag.get("id").getAsString().equals(cid)) {
                return tag.get("tag").getAsString();
            }
            // a sub-category, such as motorsport under cars
            for (com.google.gson.JsonElement child : tag.has("child_tags") ? tag.getAsJsonArray("child_tags") : new JsonArray()) {
                if (child.getAsJsonObject().get("id").getAsString().equals(cid)) {
                    return child.getAsJsonObject().get("tag").getAsString();
                }
            }
        }
        return cid;
    }

    // ---- directory: feed ----

    private static final int FEED_PAGE_SIZE = 10;

    /**
     * The feed: the topics of the forums the account follows (the "fid" list the app sends, else
     * the account's own), newest activity first, FEED_PAGE_SIZE a page.
     */
    private static JsonObject feed(Map<String, String> p) {
        World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
        if (account == null) {
            return fail("Sign in to see the feed.");
        }
        java.util.Set<Integer> fids = new java.util.LinkedHashSet<>();
        for (String id : get(p, "fid").split("\\D+")) {
            if (!id.isEmpty()) {
                fids.add(Integer.parseInt(id));
            }
        }
        if (fids.isEmpty()) {
            fids.addAll(account.forumIds);
        }
        List<JsonObject> topics = new java.util.ArrayList<>();
        for (int fid : fids) {
            ForumBoard board = world.board(fid);
            if (board != null) {
                topics.addAll(board.feedTopics(world.forum(fid)));
            }
        }
        topics.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
        for (JsonObject card : topics) {
            JsonObject author = person(card.get("fid").getAsInt(), card.get("topic_author_id").getAsString());
            if (author != null) {
                card.addProperty("au_id", author.get("au_id").getAsInt());
            }
        }
        // The follow cards and the other cards head the one list the pages are cut from, so page 2
        // goes on where 1 ended.
        JsonObject reply = ok(null);
        List<JsonObject> top = followeeCards(account);
        top.addAll(feedCards(account, fids, reply));
        topics.addAll(0, top);
        keepWanted(account, topics);
        int page = Math.max(1, number(get(p, "page"), 1));
        int from = Math.min(topics.size(), (page - 1) * FEED_PAGE_SIZE);
        int to = Math.min(topics.size(), from + FEED_PAGE_SIZE);
        reply.add("topics", array(topics.subList(from, to)));
        reply.addProperty("last_page", to >= topics.size());
        reply.addProperty("unread_count", 0);
        return reply;
    }

    /** The directory member behind a forum's user id, or null when the directory has none. */
    private static JsonObject person(int fid, String uid) {
        for (JsonObject person : world.people) {
            if (person.get("fid").getAsInt() == fid && person.get("uid").getAsString().equals(uid)) {
                return person;
            }
        }
        return null;
    }

    /**
     * One card per forum that someone the account follows is in: an account's followed forums, or
     * the forum a directory member belongs to.
     */
    private static List<JsonObject> followeeCards(World.Account account) {
        List<JsonObject> cards = new ArrayList<>();
        for (String id : account.followees.split("\\D+")) {
            if (id.isEmpty()) {
                continue;
            }
            World.Account followee = world.byAuId(Integer.parseInt(id));
            List<Integer> forumIds = new ArrayList<>();
            String name = null;
            if (followee != null) {
                forumIds.addAll(followee.forumIds);
                name = followee.username;
            } else {
                for (JsonObject person : world.people) {
                    if (person.get("au_id").getAsString().equals(id)) {
                        forumIds.add(person.get("fid").getAsInt());
                        name = person.get("tt_username").getAsString();
                    }
                }
            }
            for (int fid : forumIds) {
                JsonObject card = world.forum(fid).deepCopy();
                card.addProperty("feed_type", "follows_forum_feed");
                card.addProperty("au_id", Integer.parseInt(id));
                card.addProperty("tt_username", name);
                cards.add(card);
            }
        }
        return cards;
    }

    /** "order" is "fid:rank,..." then "|" and the chat rooms' ranks; the account's forums take that order. */
    private static JsonObject updateOrder(Map<String, String> p) {
        final Map<Integer, Integer> ranks = new HashMap<>();
        for (String entry : get(p, "order").split("\\|", -1)[0].split(",")) {
            String[] pair = entry.split(":");
            if (pair.length == 2) {
                ranks.put(number(pair[0], -1), number(pair[1], 0));
            }
        }
        synchronized (world) {
            World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
            if (account == null) {
                return fail("Please sign in first.");
            }
            List<Integer> ordered = new ArrayList<>(account.forumIds);
            // Forums the order leaves out keep their place after the ranked ones.
            ordered.sort((a, b) -> Integer.compare(ranks.getOrDefault(a, Integer.MAX_VALUE),
                    ranks.getOrDefault(b, Integer.MAX_VALUE)));
            account.forumIds.clear();
            account.forumIds.addAll(ordered);
        }
        return ok(null);
    }

    /** Of the forum ids in "fids", those the directory no longer lists. */
    private static JsonObject checkDeleted(Map<String, String> p) {
        JsonArray deleted = new JsonArray();
        for (String id : get(p, "fids").split(",")) {
            if (!id.isEmpty() && world.forum(number(id, -1)) == null) {
                deleted.add(number(id, -1));
            }
        }
        JsonObject data = new JsonObject();
        data.add("deleted", deleted);
        return ok(data);
    }

    /**
     * The account the path's au_id names, as the directory holds it, for the signed-in session of
     * that account: data.basic always; with accounts=1 its forums and an account entry for each;
     * with tags=1 its tags; with social=1 how many people it follows; with profile=1 its profile.
     * A wrong token gets code 111, which the app takes for an expired sign-in.
     */
    private static JsonObject userInfo(String path, Map<String, String> p) {
        World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
        if (account == null || !path.equals("/api/user/info/" + account.auId)) {
            JsonObject reply = fail("Please sign in again.");
            reply.addProperty("code", 111);
            return reply;
        }
        JsonObject basic = new JsonObject();
        basic.addProperty("au_id", account.auId);
        basic.addProperty("token", account.token);
        basic.addProperty("username", account.username);
        basic.addProperty("email", account.email);
        if (account.avatar != null) {
            basic.addProperty("avatar", baseUrl + "/avatar/" + account.auId);
        }
        JsonObject data = new JsonObject();
        data.add("basic", basic);
        if ("1".equals(get(p, "accounts"))) {
            JsonArray forums = new JsonArray();
            JsonArray accounts = new JsonArray();
            for (int id : account.forumIds) {
                forums.add(world.forum(id));
                JsonObject entry = account.forumAccounts.containsKey(id) ? account.forumAccounts.get(id).deepCopy() : new JsonObject();
                entry.addProperty("fid", id);
                accounts.add(entry);
            }
            data.add("forums", forums);
            data.add("accounts", accounts);
        }
        if ("1".equals(get(p, "tags"))) {
            JsonArray tags = new JsonArray();
            for (String tag : account.tags.split(",")) {
                if (!tag.isEmpty()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("tag", tag);
                    tags.add(item);
                }
            }
            data.add("tags", tags);
        }
        if ("1".equals(get(p, "social"))) {
            JsonObject social = new JsonObject();
            social.addProperty("following_count", account.followees.isEmpty() ? 0 : account.followees.split(",").length);
            social.addProperty("follower_count", followers(String.valueOf(account.auId), "").size());
            data.add("social", social);
        }
        if ("1".equals(get(p, "profile"))) {
            JsonObject profile = new JsonObject();
            profile.addProperty("username", account.username);
            data.add("profile", profile);
        }
        return ok(data);
    }

    /** The signed-in account follows (or stops following) the forum fid. */
    private static JsonObject followForum(Map<String, String> p, boolean follow) {
        World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
        int fid = number(get(p, "fid"), -1);
        if (account == null) {
            return fail("Please sign in first.");
        }
        if (world.forum(fid) == null) {
            return fail("No such forum.");
        }
        synchronized (world) {
            if (follow) {
                account.forumIds.add(fid);
                JsonObject user = new JsonObject();
                for (String key : new String[]{"uid", "username", "display_name", "post", "status", "list_order"}) {
                    if (!get(p, key).isEmpty()) {
                        user.addProperty(key, get(p, key));
                    }
                }
                account.forumAccounts.put(fid, user);
            } else {
                account.forumIds.remove(fid);
                account.forumAccounts.remove(fid);
            }
        }
        return ok(null);
    }

    /**
     * Trending: the topics of every board (or of forum fid), most viewed first, FEED_PAGE_SIZE a
     * page.
     */
    private static JsonObject trending(Map<String, String> p) {
        List<JsonObject> topics = new ArrayList<>();
        for (JsonObject forum : world.forums) {
            ForumBoard board = world.board(forum.get("id").getAsInt());
            if (board != null && (get(p, "fid").isEmpty() || get(p, "fid").equals(forum.get("id").getAsString()))) {
                for (JsonObject card : board.feedTopics(forum)) {
                    card.addProperty("feed_type", "trending");
                    topics.add(card);
                }
            }
        }
        topics.sort((a, b) -> Integer.compare(b.get("views").getAsInt(), a.get("views").getAsInt()));
        int page = Math.max(1, number(get(p, "page"), 1));
        int from = Math.min(topics.size(), (page - 1) * FEED_PAGE_SIZE);
        JsonObject data = new JsonObject();
        data.add("topics", array(topics.subList(from, Math.min(topics.size(), from + FEED_PAGE_SIZE))));
        return ok(data);
    }

    // ---- directory: a forum's search screen ----

    /**
     * What the search screen of forum fid shows before the user types: its topics most viewed
     * first (trending.topics) and its subforums (subforum.<fid>), beside the reply's status.
     */
    private static JsonObject forumSearchRecommendation(Map<String, String> p) {
        ForumBoard board = world.board(number(get(p, "fid"), -1));
        JsonObject reply = ok(null);
        if (board != null) {
            JsonObject trending = new JsonObject();
            trending.add("topics", trending(p).getAsJsonObject("data").get("topics"));
            reply.add("trending", trending);
            JsonObject subforums = new JsonObject();
            subforums.add(get(p, "fid"), board.recommendSubforums());
            reply.add("subforum", subforums);
        }
        return reply;
    }

    /** image: the first picture of each topic of tid (ids separated by commas) of forum fid that has one. */
    private static JsonObject topicPreviews(Map<String, String> p) {
        ForumBoard board = world.board(number(get(p, "fid"), -1));
        JsonObject reply = ok(null);
        reply.add("image", board == null ? new JsonObject() : board.previews(get(p, "tid"), baseUrl));
        return reply;
    }

    // ---- directory: feed cards ----

    /**
     * The data file's feed cards for the forums in fids, each worked out from the world as it
     * stands; a card with nothing to show is left out. The sections the cards read go into reply.
     */
    private static List<JsonObject> feedCards(World.Account account, java.util.Set<Integer> fids, JsonObject reply) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject entry : world.feedCards) {
            int fid = entry.get("forum").getAsInt();
            JsonObject forum = world.forum(fid);
            if (forum == null || !fids.contains(fid)) {
                continue;
            }
            String type = entry.get("feed_type").getAsString();
            JsonObject card = new JsonObject();
            card.addProperty("feed_type", type);
            card.addProperty("fid", String.valueOf(fid));
            card.addProperty("fname", forum.get("name").getAsString());
            card.addProperty("feed_id", type + "-" + fid);
            JsonArray list = new JsonArray();
            switch (type) {
                case "recommend_forums":
                    // the forums sharing a tag with this one that the account neither follows nor dismissed
                    for (JsonObject other : world.forums) {
                        int id = other.get("id").getAsInt();
                        if (!fids.contains(id) && !account.dismissedForums.contains(id) && sharesTag(other, forum)) {
                            list.add(other);
                        }
                    }
                    section(reply, "recommend_forums_arr", fid, list);
                    break;
                case "people":
                    // the forum's members the account does not follow yet
                    for (JsonObject person : world.people) {
                        if (person.get("fid").getAsInt() == fid
                                && !("," + account.followees + ",").contains("," + person.get("au_id").getAsString() + ",")) {
                            JsonObject user = person.deepCopy();
                            user.addProperty("forum_name", forum.get("name").getAsString());
                            list.add(user);
                        }
                    }
                    section(reply, "people_arr", fid, list);
                    break;
                case "subforum":
                    for (com.google.gson.JsonElement e : forum.has("recommend_subforums") ? forum.getAsJsonArray("recommend_subforums") : new JsonArray()) {
                        JsonObject subforum = new JsonObject();
                        subforum.addProperty("forum_id", e.getAsJsonObject().get("sfid").getAsString());
                        subforum.addProperty("forum_name", e.getAsJsonObject().get("name").getAsString());
                        subforum.addProperty("is_subscribed", account.subforums.contains(fid + ":" + subforum.get("forum_id").getAsString()));
                        list.add(subforum);
                    }
                    section(reply, "subforum", fid, list);
                    break;
                case "category":
                    list.add(card);
                    reply.add("category", array(world.tags));
                    break;
                case "confirm_profile":
                    // only for an account that has no avatar yet
                    if (account.avatar == null) {
                        list.add(card);
                    }
                    break;
                case "blog":
                    for (Map.Entry<String, com.google.gson.JsonElement> field : entry.entrySet()) {
                        if (!field.getKey().equals("forum") && !field.getKey().equals("time")) {
                            card.add(field.getKey(), field.getValue());
                        }
                    }
                    card.addProperty("timestamp", java.time.Instant.parse(entry.get("time").getAsString()).getEpochSecond());
                    card.addProperty("feed_id", "blog-" + entry.get("blog_id").getAsString());
                    list.add(card);
                    break;
                default:
                    list.add(card);
                    break;
            }
            if (list.size() > 0) {
                cards.add(card);
            }
        }
        return cards;
    }

    private static void section(JsonObject reply, String name, int fid, JsonArray list) {
        if (!reply.has(name)) {
            reply.add(name, new JsonObject());
        }
        reply.getAsJsonObject(name).add(String.valueOf(fid), list);
    }

    /** Gives each card its feed_id and drops those the account hid (an article by its blog_id too). */
    private static void keepWanted(World.Account account, List<JsonObject> cards) {
        for (JsonObject card : cards) {
            if (!card.has("feed_id")) {
                card.addProperty("feed_id", card.has("topic_id") ? "topic-" + card.get("fid").getAsString() + "-" + card.get("topic_id").getAsString()
                        : card.get("feed_type").getAsString() + "-" + card.get("au_id").getAsString() + "-" + card.get("id").getAsString());
            }
        }
        cards.removeIf(card -> account.hiddenFeedItems.contains(card.get("feed_id").getAsString())
                || card.has("blog_id") && account.hiddenFeedItems.contains(card.get("blog_id").getAsString()));
    }

    /** The account does not want the feed item (or recommendation card) feed_id any more. */
    private static JsonObject feedAction(Map<String, String> p) {
        World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
        if (account == null || get(p, "feed_id").isEmpty()) {
            return fail("A signed-in account and a feed item are needed.");
        }
        synchronized (world) {
            account.hiddenFeedItems.add(get(p, "feed_id"));
        }
        return ok(null);
    }

    private static JsonObject dismissRecommendedForums(Map<String, String> p) {
        World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
        if (account == null) {
            return fail("Please sign in first.");
        }
        synchronized (world) {
            for (String id : get(p, "fids").split("\\D+")) {
                if (!id.isEmpty()) {
                    account.dismissedForums.add(Integer.parseInt(id));
                }
            }
        }
        return ok(null);
    }

    /** The account follows (or stops following) the people of ids, au_ids separated by commas. */
    private static JsonObject followPeople(Map<String, String> p, String ids, boolean follow) {
        World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
        if (account == null) {
            return fail("Please sign in first.");
        }
        synchronized (world) {
            java.util.Set<String> followees = new java.util.LinkedHashSet<>();
            for (String id : account.followees.split("\\D+")) {
                if (!id.isEmpty()) {
                    followees.add(id);
                }
            }
            for (String id : ids.split("\\D+")) {
                if (id.isEmpty() || "0".equals(id)) {
                    continue;
                }
                if (follow) {
                    followees.add(id);
                } else {
                    followees.remove(id);
                }
            }
            account.followees = String.join(",", followees);
        }
        if (follow) {
            notifyFollowees(account, ids);
        }
        return ok(null);
    }

    private static JsonObject subscribeSubforum(Map<String, String> p, boolean subscribe) {
        World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
        if (account == null || world.forum(number(get(p, "fid"), -1)) == null || get(p, "sfid").isEmpty()) {
            return fail("A signed-in account, a forum and a subforum are needed.");
        }
        synchronized (world) {
            if (subscribe) {
                account.subforums.add(get(p, "fid") + ":" + get(p, "sfid"));
            } else {
                account.subforums.remove(get(p, "fid") + ":" + get(p, "sfid"));
            }
        }
        return ok(null);
    }

    // ---- directory: notifications, push tokens and settings, the function config ----

    /** The types of the "you" list (what others did to the user); the rest make the subscriptions list. */
    private static final List<String> YOU_TYPES = java.util.Arrays.asList("like", "quote", "tag", "thank", "follow");

    /**
     * One page (feed_id: after that item; per_page, 20) of the signed-in account's notifications,
     * newest first, with the unread counts; the data file's "notifications" name their user by
     * username and the forum, topic and member ("from", a board user id) they are about.
     */
    private static JsonObject notifications(Map<String, String> p, boolean you) {
        World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
        if (account == null) {
            return fail("Please sign in first.");
        }
        List<JsonObject> list = new ArrayList<>();
        int unreadYou = 0;
        int unreadSub = 0;
        synchronized (world) {
            for (JsonObject n : world.notifications) {
                if (!n.get("to").getAsString().equalsIgnoreCase(account.username)) {
                    continue;
                }
                boolean youType = YOU_TYPES.contains(n.get("type").getAsString());
                boolean unread = !account.readNotifications.contains(n.get("feed_id").getAsString());
                unreadYou += youType && unread ? 1 : 0;
                unreadSub += !youType && unread ? 1 : 0;
                if (youType == you) {
                    list.add(notificationItem(n, unread));
                }
            }
        }
        list.sort((a, b) -> a.get("dateline").getAsInt() != b.get("dateline").getAsInt()
                ? Integer.compare(b.get("dateline").getAsInt(), a.get("dateline").getAsInt())
                : Integer.compare(b.get("feed_id").getAsInt(), a.get("feed_id").getAsInt()));
        int from = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("feed_id").getAsString().equals(get(p, "feed_id"))) {
                from = i + 1;
            }
        }
        int to = Math.min(list.size(), from + Math.max(1, number(get(p, "per_page"), 20)));
        JsonObject data = new JsonObject();
        data.add("notifications", array(list.subList(Math.min(from, to), to)));
        data.addProperty("unread_me_count", unreadYou);
        data.addProperty("unread_sub_count", unreadSub);
        data.addProperty("unread_total_count", unreadYou + unreadSub);
        data.addProperty("group_badge_me", unreadYou);
        data.addProperty("group_badge_sub", unreadSub);
        data.addProperty("group_badge_total", unreadYou + unreadSub);
        return ok(data);
    }

    /** A notification as the app lists it: its forum, topic and member looked up in the world. */
    private static JsonObject notificationItem(JsonObject n, boolean unread) {
        JsonObject item = new JsonObject();
        String type = n.get("type").getAsString();
        item.addProperty("type", type);
        item.addProperty("feed_id", n.get("feed_id").getAsString());
        item.addProperty("dateline", n.get("dateline").getAsInt());
        item.addProperty("unread", unread);
        JsonObject forum = n.has("fid") ? world.forum(n.get("fid").getAsInt()) : null;
        ForumBoard board = forum == null ? null : world.board(forum.get("id").getAsInt());
        String author = n.has("from_name") ? n.get("from_name").getAsString() : "";
        if (forum != null) {
            item.addProperty("fid", forum.get("id").getAsString());
            item.addProperty("name", forum.get("name").getAsString());
            item.addProperty("flogo", forum.has("icon_url") ? forum.get("icon_url").getAsString() : "");
        }
        if (board != null && n.has("from")) {
            author = board.userName(n.get("from").getAsInt());
        }
        if (board != null && n.has("topic")) {
            String title = board.topicTitle(n.get("topic").getAsString());
            item.addProperty("id", n.get("topic").getAsString());
            item.addProperty("title", title);
            JsonObject topic = new JsonObject();
            topic.addProperty("topic_id", n.get("topic").getAsString());
            topic.addProperty("topic_title", title);
            topic.addProperty("dateline", n.get("dateline").getAsInt());
            JsonArray items = new JsonArray();
            items.add(topic);
            item.add("display_items", items);
        }
        JsonObject who = new JsonObject();
        who.addProperty("author_name", author);
        who.addProperty("author_id", n.has("from") ? n.get("from").getAsString() : "");
        if (n.has("from_au_id")) {
            who.addProperty("au_id", n.get("from_au_id").getAsInt());
        }
        JsonArray authors = new JsonArray();
        authors.add(who);
        item.add("authors", authors);
        item.addProperty("msg", author + " " + ("quote".equals(type) ? "quoted you"
                : "tag".equals(type) ? "mentioned you" : "like".equals(type) ? "liked your post"
                : "thank".equals(type) ? "thanked you for your post" : "follow".equals(type) ? "followed you"
                : "posted in a topic you follow"));
        return item;
    }

    /**
     * One forum's (fid) notifications of the signed-in account, newest first, or (read) marks them
     * all read.
     */
    private static JsonObject forumNotifications(Map<String, String> p, boolean read) {
        World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
        if (account == null) {
            return fail("Please sign in first.");
        }
        List<JsonObject> list = new ArrayList<>();
        synchronized (world) {
            for (JsonObject n : world.notifications) {
                String feedId = n.get("feed_id").getAsString();
                if (n.get("to").getAsString().equalsIgnoreCase(account.username) && n.has("fid")
                        && n.get("fid").getAsString().equals(get(p, "fid"))) {
                    if (read) {
                        account.readNotifications.add(feedId);
                    }
                    list.add(notificationItem(n, !account.readNotifications.contains(feedId)));
                }
            }
        }
        list.sort((a, b) -> Integer.compare(b.get("dateline").getAsInt(), a.get("dateline").getAsInt()));
        JsonObject data = new JsonObject();
        data.add("notifications", array(list));
        return ok(data);
    }

    /** The accounts that the account starts to follow (au_ids in ids) learn it from a notification. */
    private static void notifyFollowees(World.Account account, String ids) {
        for (String id : ids.split("\\D+")) {
            World.Account followee = id.isEmpty() ? null : world.byAuId(Integer.parseInt(id));
            if (followee != null && !followee.username.isEmpty()) {
                JsonObject n = new JsonObject();
                n.addProperty("to", followee.username);
                n.addProperty("type", "follow");
                n.addProperty("from_name", account.username);
                n.addProperty("from_au_id", account.auId);
                n.addProperty("dateline", (int) (System.currentTimeMillis() / 1000));
                world.addNotification(n);
            }
        }
    }

    /** Marks the notifications read: those of feed_id (ids separated by commas), or all of them. */
    private static JsonObject markRead(Map<String, String> p, boolean all) {
        World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
        if (account == null) {
            return fail("Please sign in first.");
        }
        synchronized (world) {
            for (JsonObject n : world.notifications) {
                String feedId = n.get("feed_id").getAsString();
                if (n.get("to").getAsString().equalsIgnoreCase(account.username)
                        && (all || java.util.Arrays.asList(get(p, "feed_id").split(",")).contains(feedId))) {
                    account.readNotifications.add(feedId);
                }
            }
        }
        return ok(null);
    }

    /** Keeps a device's push token for the account uid (its au_id). */
    private static JsonObject registerPushToken(Map<String, String> p) {
        World.Account account = world.byAuId(number(get(p, "uid"), -1));
        if (account == null || get(p, "token").isEmpty()) {
            return fail("A known account and a token are needed.");
        }
        synchronized (world) {
            account.pushTokens.add(get(p, "token"));
        }
        return ok(null);
    }

    /** The push tokens the directory keeps for the account au_id, which its pushes go to. */
    public static List<String> pushTokens(int auId) {
        World.Account account = world.byAuId(auId);
        return account == null ? new ArrayList<String>() : new ArrayList<>(account.pushTokens);
    }

    private static final String[] PUSH_SETTINGS = {"all", "pm", "thank", "sub", "tag", "newtopic", "blog", "recommend"};

    /** The account uid's push settings (each on until turned off); an update sets those it names to 0 or 1. */
    private static JsonObject pushSettings(Map<String, String> p, boolean update) {
        World.Account account = world.byAuId(number(get(p, "uid"), -1));
        if (account == null) {
            return fail("No such account.");
        }
        JsonObject settings = new JsonObject();
        synchronized (world) {
            for (String name : PUSH_SETTINGS) {
                if (update && p.containsKey(name)) {
                    account.pushSettings.put(name, !"0".equals(get(p, name)));
                }
                settings.addProperty(name, account.pushSettings.getOrDefault(name, true));
            }
        }
        JsonObject data = new JsonObject();
        data.add("settings", settings);
        return ok(data);
    }

    /** The app-wide switches: the app's own forum, where the data file names one. */
    private static JsonObject functionConfig() {
        JsonObject data = new JsonObject();
        JsonObject forum = world.globalForum == null ? null : world.forum(world.globalForum.get("forum").getAsInt());
        if (forum != null) {
            JsonObject global = new JsonObject();
            global.addProperty("id", forum.get("id").getAsString());
            global.addProperty("sfid", world.globalForum.get("sfid").getAsString());
            global.addProperty("url", forum.get("url").getAsString());
            global.addProperty("ext", "php");
            data.add("global_forum", global);
        }
        return ok(data);
    }

    /** The forums of fids (ids separated by commas) that the directory lists. */
    private static JsonObject forumList(Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : get(p, "fids").split("\\D+")) {
            if (!id.isEmpty() && world.forum(Integer.parseInt(id)) != null) {
                found.add(world.forum(Integer.parseInt(id)));
            }
        }
        JsonObject data = new JsonObject();
        data.add("forums", array(found));
        return ok(data);
    }

    // ---- profiles and follows ----

    /**
     * Follows or unfollows a member: an app member by target_au_id, or a forum member by fid and
     * uid (the app member behind that forum user when the directory knows one).
     */
    private static JsonObject followMember(Map<String, String> p, boolean follow) {
        String target = get(p, "target_au_id");
        JsonObject person = person(number(get(p, "fid"), 0), get(p, "uid"));
        if ((target.isEmpty() || "0".equals(target)) && person != null) {
            target = person.get("au_id").getAsString();
        }
        if (!target.isEmpty() && !"0".equals(target)) {
            return followPeople(p, target, follow);
        }
        World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
        if (account == null || get(p, "fid").isEmpty() || get(p, "uid").isEmpty()) {
            return fail("Please sign in first.");
        }
        synchronized (world) {
            if (follow) {
                account.forumFollows.add(get(p, "fid") + ":" + get(p, "uid"));
            } else {
                account.forumFollows.remove(get(p, "fid") + ":" + get(p, "uid"));
            }
        }
        return ok(null);
    }

    /** The au_ids a member follows: an account's followees, or the "follows" of a directory member. */
    private static List<String> followees(String auId) {
        List<String> ids = new ArrayList<>();
        World.Account account = world.byAuId(number(auId, 0));
        if (account != null) {
            for (String id : account.followees.split("\\D+")) {
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        JsonObject person = member(auId);
        if (account == null && person != null && person.has("follows")) {
            for (com.google.gson.JsonElement id : person.getAsJsonArray("follows")) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    /** The au_ids following a member (an app member, or the forum member fid:uid). */
    private static List<String> followers(String auId, String forumUser) {
        List<String> ids = new ArrayList<>();
        for (World.Account account : world.accounts()) {
            if (followees(String.valueOf(account.auId)).contains(auId) || account.forumFollows.contains(forumUser)) {
                ids.add(String.valueOf(account.auId));
            }
        }
        for (JsonObject person : world.people) {
            if (followees(person.get("au_id").getAsString()).contains(auId)) {
                ids.add(person.get("au_id").getAsString());
            }
        }
        return ids;
    }

    /**
     * A member's VIP status: 1 where the data file makes them a VIP ("vip"), else 0. Nothing here
     * sells VIP, so an account that signed up here is never one.
     */
    static int vipStatus(String auId) {
        JsonObject person = member(auId);
        return person != null && person.has("vip") ? person.get("vip").getAsInt() : 0;
    }

    /** The directory member with this au_id in the data file, or null. */
    private static JsonObject member(String auId) {
        for (JsonObject person : world.people) {
            if (person.get("au_id").getAsString().equals(auId)) {
                return person;
            }
        }
        return null;
    }

    /** A member as a follow list shows it, with whether the signed-in account follows them. */
    private static JsonObject listEntry(String auId, World.Account viewer) {
        JsonObject entry = new JsonObject();
        World.Account account = world.byAuId(number(auId, 0));
        JsonObject person = member(auId);
        entry.addProperty("au_id", number(auId, 0));
        entry.addProperty("tt_username", account != null ? account.username : person != null ? person.get("tt_username").getAsString() : "");
        if (account != null && account.avatar != null) {
            entry.addProperty("tt_avatar", baseUrl + "/avatar/" + auId);
        }
        entry.addProperty("is_following", viewer != null && followees(String.valueOf(viewer.auId)).contains(auId));
        return entry;
    }

    /** One page of a member's followers (or of whom they follow): target_au_id, or fid and uid. */
    private static JsonObject followList(Map<String, String> p, boolean ofFollowers) {
        World.Account viewer = world.bySession(get(p, "au_id"), get(p, "token"));
        String target = get(p, "target_au_id");
        JsonObject person = person(number(get(p, "fid"), 0), get(p, "uid"));
        if (target.isEmpty() && person != null) {
            target = person.get("au_id").getAsString();
        }
        List<String> ids = ofFollowers ? followers(target, get(p, "fid") + ":" + get(p, "uid")) : followees(target);
        int perPage = Math.max(1, number(get(p, "per_page"), 30));
        int from = Math.min(ids.size(), (Math.max(1, number(get(p, "page"), 1)) - 1) * perPage);
        JsonArray list = new JsonArray();
        for (String id : ids.subList(from, Math.min(ids.size(), from + perPage))) {
            list.add(listEntry(id, viewer));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    /**
     * A member's public profile: name, picture, counts, VIP status, whether the signed-in account
     * follows them, and the forums and forum accounts they show.
     */
    private static JsonObject publicProfile(Map<String, String> p) {
        String target = get(p, "target_au_id");
        World.Account viewer = world.bySession(get(p, "au_id"), get(p, "token"));
        World.Account account = world.byAuId(number(target, 0));
        JsonObject person = member(target);
        if (account == null && person == null) {
            return fail("No member has this id.");
        }
        JsonObject data = new JsonObject();
        JsonArray forums = new JsonArray();
        JsonArray accounts = new JsonArray();
        if (account != null) {
            data.addProperty("username", account.username);
            if (account.avatar != null) {
                data.addProperty("avatar", baseUrl + "/avatar/" + account.auId);
            }
            for (int fid : account.forumIds) {
                forums.add(world.forum(fid));
                if (account.forumAccounts.containsKey(fid)) {
                    JsonObject entry = account.forumAccounts.get(fid).deepCopy();
                    entry.addProperty("fid", String.valueOf(fid));
                    entry.addProperty("au_id", target);
                    accounts.add(entry);
                }
            }
        } else {
            data.addProperty("username", person.get("tt_username").getAsString());
            data.addProperty("vip", String.valueOf(vipStatus(target)));
            forums.add(world.forum(person.get("fid").getAsInt()));
            JsonObject entry = new JsonObject();
            entry.addProperty("fid", person.get("fid").getAsString());
            entry.addProperty("uid", person.get("uid").getAsString());
            entry.addProperty("username", person.get("username").getAsString());
            entry.addProperty("au_id", target);
            accounts.add(entry);
        }
        data.addProperty("display_name", data.get("username").getAsString());
        data.addProperty("follower_count", followers(target, "").size());
        data.addProperty("following_count", followees(target).size());
        data.addProperty("is_following", viewer != null && followees(String.valueOf(viewer.auId)).contains(target));
        data.addProperty("is_chatable", true);
        data.add("forums", forums);
        data.add("accounts", accounts);
        return ok(data);
    }

    /** Sends the signed-in account's activation e-mail again; an account without e-mail has none. */
    private static JsonObject resendActivation(Map<String, String> p) {
        World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
        if (account == null || account.isSilent()) {
            return fail("No e-mail to activate.");
        }
        JsonObject data = new JsonObject();
        synchronized (world) {
            // No e-mail leaves this stub. The call only adds one to the account's activationMails
            // and returns the new total as data.sent, so a second resend gives sent 2.
            data.addProperty("sent", ++account.activationMails);
        }
        return ok(data);
    }

    /** Which of the e-mails (separated by commas) belong to app accounts: data.users. */
    private static JsonObject searchEmails(Map<String, String> p) {
        World.Account viewer = world.bySession(get(p, "au_id"), get(p, "token"));
        JsonArray users = new JsonArray();
        for (String email : get(p, "emails").split(",")) {
            World.Account account = world.byEmail(email.trim());
            if (account != null && account != viewer) {
                JsonObject user = listEntry(String.valueOf(account.auId), viewer);
                user.addProperty("email", account.email);
                user.addProperty("username", account.username);
                users.add(user);
            }
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        return ok(data);
    }

    /** Invites the e-mails (separated by commas) to the app in the signed-in account's name. */
    private static JsonObject inviteEmails(Map<String, String> p) {
        World.Account account = world.bySession(get(p, "au_id"), get(p, "token"));
        if (account == null) {
            return fail("Please sign in first.");
        }
        synchronized (world) {
            for (String email : get(p, "emails").split(",")) {
                if (email.contains("@") && world.byEmail(email.trim()) == null) {
                    // The stub sends no invitation. It only adds each address that has an @ and
                    // belongs to no account to account.invited, and data.invited below is the size
                    // of that collection, not the count for this call.
                    account.invited.add(email.trim());
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("invited", account.invited.size());
        return ok(data);
    }

    // ---- links, link cards, the forums' CMS and the branded builds ----

    /** The directory's forum whose address the link lies under (the longest such address), or null. */
    private static JsonObject forumOfLink(String link) {
        JsonObject found = null;
        for (JsonObject forum : world.forums) {
            String url = forum.get("url").getAsString();
            if ((link.equals(url) || link.startsWith(url + "/") || link.startsWith(url + "?"))
                    && (found == null || url.length() > found.get("url").getAsString().length())) {
                found = forum;
            }
        }
        return found;
    }

    /** url: the forum the link belongs to, with the link; refused for a link of no forum the directory lists. */
    private static JsonObject redirect(Map<String, String> p) {
        JsonObject forum = forumOfLink(get(p, "url"));
        if (forum == null) {
            return fail("No forum at this address.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", get(p, "url"));
        data.add("forum", forum);
        return ok(data);
    }

    /** key (a host or host and path): the forums whose address holds it, as a bare array. */
    private static JsonArray urlMatch(String key) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject forum : world.forums) {
            if (!key.isEmpty() && forum.get("url").getAsString().contains(key)) {
                found.add(forum);
            }
        }
        return array(found);
    }

    /**
     * urls (a JSON array): data, a card for each link to a topic of a forum's board (its title,
     * first post, author and site); other links get none.
     */
    private static JsonObject analyseLinks(Map<String, String> p) {
        JsonArray cards = new JsonArray();
        for (JsonElement e : new com.google.gson.JsonParser().parse(get(p, "urls").isEmpty() ? "[]" : get(p, "urls")).getAsJsonArray()) {
            String link = e.getAsString();
            JsonObject forum = forumOfLink(link);
            Matcher tid = Pattern.compile("[?&]tid=(\\d+)").matcher(link);
            ForumBoard board = forum == null ? null : world.board(forum.get("id").getAsInt());
            if (board == null || !tid.find()) {
                continue;
            }
            for (JsonObject topic : board.feedTopics(forum)) {
                if (topic.get("topic_id").getAsString().equals(tid.group(1))) {
                    JsonObject card = new JsonObject();
                    card.addProperty("type", "topic");
                    card.addProperty("origin_url", link);
                    card.addProperty("title", topic.get("topic_title").getAsString());
                    card.addProperty("content", topic.get("short_content").getAsString());
                    card.addProperty("author_name", topic.get("topic_author_name").getAsString());
                    card.addProperty("domain", forum.get("name").getAsString());
                    card.addProperty("target_url", link);
                    cards.add(card);
                }
            }
        }
        JsonObject reply = ok(null);
        reply.add("data", cards);
        return reply;
    }

    /**
     * A forum's CMS at its cms_url ("/cms/x/"), answering its calls by "tapatalk": blogs (page,
     * ten articles a page, newest first), blog (blog_id) and categories, each as {"result": ...}.
     */
    private static JsonObject cms(String path, Map<String, String> p) {
        JsonObject site = null;
        for (JsonObject c : world.cms) {
            if (path.startsWith(c.get("path").getAsString())) {
                site = c;
            }
        }
        if (site == null) {
            return null;
        }
        JsonObject forum = world.forum(site.get("forum").getAsInt());
        List<JsonObject> blogs = new ArrayList<>();
        for (JsonElement e : site.getAsJsonArray("blogs")) {
            JsonObject blog = e.getAsJsonObject().deepCopy();
            blog.addProperty("fid", forum.get("id").getAsString());
            blog.addProperty("fname", forum.get("name").getAsString());
            blogs.add(blog);
        }
        blogs.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
        JsonObject reply = new JsonObject();
        switch (get(p, "tapatalk")) {
            case "blogs":
                int from = Math.min(blogs.size(), (Math.max(1, number(get(p, "page"), 1)) - 1) * 10);
                JsonObject result = new JsonObject();
                result.add("blogs", array(blogs.subList(from, Math.min(blogs.size(), from + 10))));
                reply.add("result", result);
                return reply;
            case "blog":
                for (JsonObject blog : blogs) {
                    if (blog.get("blog_id").getAsString().equals(get(p, "blog_id"))) {
                        JsonObject one = new JsonObject();
                        one.add("blog", blog);
                        reply.add("result", one);
                        return reply;
                    }
                }
                return reply;
            case "categories":
                JsonArray categories = new JsonArray();
                for (JsonElement e : site.getAsJsonArray("categories")) {
                    JsonObject category = e.getAsJsonObject().deepCopy();
                    int count = 0;
                    for (JsonObject blog : blogs) {
                        for (JsonElement c : blog.getAsJsonArray("category")) {
                            count += c.getAsJsonObject().get("cat_id").equals(category.get("cat_id")) ? 1 : 0;
                        }
                    }
                    category.addProperty("count", String.valueOf(count));
                    categories.add(category);
                }
                reply.add("result", categories);
                return reply;
            default:
                return reply;
        }
    }

    /**
     * rebranding_id: the branded build's config (whether it was bought, its colour, tabs and
     * forum). A brand counts as not bought until setBrandPurchased says otherwise.
     */
    private static JsonObject brandInfo(Map<String, String> p) {
        for (JsonObject brand : world.brands) {
            if (brand.get("rebranding_id").getAsString().equals(get(p, "rebranding_id"))) {
                JsonObject data = brand.deepCopy();
                data.addProperty("is_purchase", world.purchasedBrands.contains(get(p, "rebranding_id")));
                data.add("forum", world.forum(brand.get("forum").getAsInt()));
                return ok(data);
            }
        }
        return fail("No branded build has this id.");
    }

    /** Marks a branded build bought or not; only a test calls this. */
    public static void setBrandPurchased(String rebrandingId, boolean purchased) {
        synchronized (world) {
            if (purchased) {
                world.purchasedBrands.add(rebrandingId);
            } else {
                world.purchasedBrands.remove(rebrandingId);
            }
        }
    }

    // ---- replies ----

    static JsonObject ok(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        reply.addProperty("description", "");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    static JsonObject fail(String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.addProperty("description", description);
        return reply;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    // ---- requests ----

    static String get(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value;
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Query parameters, then the form fields of a POST (url-encoded or multipart) over them. */
    static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params);
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseUrlEncoded(String text, Map<String, String> params) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** Keeps the text fields, and a file part (the avatar) as its bytes, one char per byte. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        // ISO-8859-1 maps bytes to chars one to one, so the text can be cut and turned back.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            Matcher name = PART_NAME.matcher(head);
            if (!name.find()) {
                continue;
            }
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            if (head.contains("filename=")) {
                params.put(name.group(1), value);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    params.put(name.group(1) + "#filename", file.group(1));
                }
                continue;
            }
            params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- uploads: the composer's pictures and the boards' attachments and avatars ----

    /** What was uploaded, by its id; GET /uploads/<id> gives it back. */
    private static final Map<String, byte[]> uploads = new HashMap<>();

    static synchronized String keepUpload(byte[] file) {
        String id = String.valueOf(uploads.size() + 1);
        uploads.put(id, file);
        return id;
    }

    /** A picture of a forum post (the multipart field "image"), kept and named by its address. */
    private static JsonObject forumImage(Map<String, String> p) {
        String image = p.get("image");
        if (image == null || image.isEmpty()) {
            return fail("No picture was sent.");
        }
        String id = keepUpload(image.getBytes(StandardCharsets.ISO_8859_1));
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("url", baseUrl + "/uploads/" + id);
        data.addProperty("thumb_url", baseUrl + "/uploads/" + id);
        return ok(data);
    }
}
