/*
 * Stand-in: the in-memory state behind the app's local stand-in server (StandInServer), in place
 * of the directory service's database. Later the forums' XML-RPC endpoints and the chat service
 * share this same world.
 */
package com.syledor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's world: interest tags and forums read from a data file, and the accounts
 * that sign-ups create while it runs. Nothing is written back to the file.
 */
final class World {

    /** One directory account. A silent (device) account has no email and no password. */
    static final class Account {
        int auId;
        String username = "";
        String email = "";
        /** Kept exactly as the app sent it at sign-up; sign-in must send the same form. */
        String password = "";
        String token = "";
        String deviceId = "";
        final Set<Integer> forumIds = new LinkedHashSet<>();
        /** What the app told of the account's user on a forum (uid, username, ...), by forum id. */
        final Map<Integer, JsonObject> forumAccounts = new HashMap<>();
        String tags = "";
        /** The au_ids of the people chosen to follow in onboarding, as the app sent them. */
        String followees = "";
        /** 9 for the app's staff, who may moderate every chat room; 0 otherwise. */
        int userType;
        /** The avatar image uploaded with the sign-up, or null. */
        byte[] avatar;
        // ---- feed cards ----
        /** The feed items (feed_id, or blog_id for an article) the account said it did not want. */
        final Set<String> hiddenFeedItems = new LinkedHashSet<>();
        /** The recommended forums the account took off its recommendations. */
        final Set<Integer> dismissedForums = new LinkedHashSet<>();
        /** The subforums the account subscribed to, as "fid:sfid". */
        final Set<String> subforums = new LinkedHashSet<>();

        // ---- profiles and follows ----
        /** The forum members followed who have no app account, as "fid:uid". */
        final Set<String> forumFollows = new LinkedHashSet<>();
        /** Activation e-mails sent; nothing here confirms an e-mail. */
        int activationMails;
        /** The addresses the account invited to the app. */
        final Set<String> invited = new LinkedHashSet<>();

        boolean isSilent() {
            return email.isEmpty();
        }

        // notifications and push: the feed ids of the notifications read, the devices' push
        // tokens, the push settings by name ("pm", "sub", ...; a name not set is on)
        final Set<String> readNotifications = new java.util.HashSet<>();
        final Set<String> pushTokens = new LinkedHashSet<>();
        final Map<String, Boolean> pushSettings = new HashMap<>();
    }

    final List<JsonObject> tags = new ArrayList<>();
    final List<JsonObject> forums = new ArrayList<>();
    /** Forum members the directory recommends to follow (each with its forum's fid). */
    final List<JsonObject> people = new ArrayList<>();
    /**
     * The feed's cards beside the topics, each shown to the accounts following its "forum": its
     * "feed_type" names the card kind; the card's content is worked out from the rest of the world
     * (an article card carries its own blog_id, title, preview and time).
     */
    final List<JsonObject> feedCards = new ArrayList<>();
    /** The search suggestions the app reported it was given, by keyword. */
    final Map<String, String> suggestions = new HashMap<>();
    /** The boards behind the forums' XML-RPC endpoints, by the forum url's path. */
    final Map<String, ForumBoard> boards = new HashMap<>();
    /** The data file's folder: the pictures the data names (icon_url "/icons/x.png") are read from it. */
    java.nio.file.Path dataDir;
    /** What happened for users (by username, "to"), each with its feed_id; later events are added. */
    final List<JsonObject> notifications = new ArrayList<>();
    /** The app's own forum ("forum": its id, "sfid": the subforum new topics go to), or null. */
    JsonObject globalForum;
    /** The forums' CMS sites: "forum", "path" (its cms_url), "categories" and "blogs" (articles). */
    final List<JsonObject> cms = new ArrayList<>();
    /** The branded builds: "rebranding_id", "forum", "color" and "tabs" of each. */
    final List<JsonObject> brands = new ArrayList<>();
    /** The rebranding ids of the branded builds bought (StandInServer.setBrandPurchased). */
    final Set<String> purchasedBrands = new java.util.HashSet<>();
    private final List<Account> accounts = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextAuId = 1;

    /**
     * Reads the data file. A forum url given as a path ("/forums/x") is made absolute on
     * baseUrl, so the forum's address points back at this server.
     */
    static World load(String dataFile, String baseUrl) throws IOException {
        World world = new World();
        world.dataDir = Paths.get(dataFile).toAbsolutePath().getParent();
        JsonObject root;
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(in).getAsJsonObject();
        }
        for (JsonElement tag : root.getAsJsonArray("tags")) {
            JsonObject t = tag.getAsJsonObject();
            if (t.has("picture") && t.get("picture").getAsString().startsWith("/")) {
                t.addProperty("picture", baseUrl + t.get("picture").getAsString());
            }
            world.tags.add(t);
        }
        for (JsonElement e : root.getAsJsonArray("forums")) {
            JsonObject forum = e.getAsJsonObject();
            String url = forum.get("url").getAsString();
            if (url.startsWith("/")) {
                forum.addProperty("url", baseUrl + url);
            }
            if (forum.has("icon_url") && forum.get("icon_url").getAsString().startsWith("/")) {
                forum.addProperty("icon_url", baseUrl + forum.get("icon_url").getAsString());
            }
            if (forum.has("cms_url") && forum.get("cms_url").getAsString().startsWith("/")) {
                forum.addProperty("cms_url", baseUrl + forum.get("cms_url").getAsString());
            }
            world.forums.add(forum);
        }
        if (root.has("people")) {
            for (JsonElement e : root.getAsJsonArray("people")) {
                world.people.add(e.getAsJsonObject());
            }
        }
        if (root.has("feed_cards")) {
            for (JsonElement e : root.getAsJsonArray("feed_cards")) {
                world.feedCards.add(e.getAsJsonObject());
            }
        }
        if (root.has("boards")) {
            for (JsonElement e : root.getAsJsonArray("boards")) {
                JsonObject board = e.getAsJsonObject();
                String url = world.forum(board.get("forum").getAsInt()).get("url").getAsString();
                world.boards.put(java.net.URI.create(url).getPath(), new ForumBoard(board));
            }
        }
        if (root.has("notifications")) {
            for (JsonElement e : root.getAsJsonArray("notifications")) {
                world.addNotification(e.getAsJsonObject());
            }
        }
        world.globalForum = root.has("global_forum") ? root.getAsJsonObject("global_forum") : null;
        for (JsonElement e : root.has("cms") ? root.getAsJsonArray("cms") : new JsonArray()) {
            world.cms.add(e.getAsJsonObject());
        }
        for (JsonElement e : root.has("brands") ? root.getAsJsonArray("brands") : new JsonArray()) {
            world.brands.add(e.getAsJsonObject());
        }
        return world;
    }

    /** Keeps a notification for its user, under the next feed id. */
    synchronized void addNotification(JsonObject notification) {
        notification.addProperty("feed_id", String.valueOf(notifications.size() + 1));
        notifications.add(notification);
    }

    /** The board behind a forum, or null when the forum has none. */
    ForumBoard board(int forumId) {
        JsonObject forum = forum(forumId);
        return forum == null ? null : boards.get(java.net.URI.create(forum.get("url").getAsString()).getPath());
    }

    JsonObject forum(int id) {
        for (JsonObject forum : forums) {
            if (forum.get("id").getAsInt() == id) {
                return forum;
            }
        }
        return null;
    }

    /** Whether the forum carries the tag, by the tag's name. */
    static boolean hasTag(JsonObject forum, String tag) {
        JsonArray forumTags = forum.getAsJsonArray("tags");
        if (forumTags != null) {
            for (JsonElement t : forumTags) {
                if (t.getAsString().equalsIgnoreCase(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Emails and usernames are compared without case, so "Ann" and "ann" are one account. */
    synchronized Account byEmail(String email) {
        for (Account a : accounts) {
            if (!a.isSilent() && a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    synchronized Account byUsername(String username) {
        for (Account a : accounts) {
            if (!a.username.isEmpty() && a.username.equalsIgnoreCase(username)) {
                return a;
            }
        }
        return null;
    }

    /** The account a request's au_id and token belong to, or null. */
    synchronized Account bySession(String auId, String token) {
        for (Account a : accounts) {
            if (String.valueOf(a.auId).equals(auId) && !a.token.isEmpty() && a.token.equals(token)) {
                return a;
            }
        }
        return null;
    }

    synchronized Account byAuId(int auId) {
        for (Account a : accounts) {
            if (a.auId == auId) {
                return a;
            }
        }
        return null;
    }

    /** Every account, for the lists that look through all of them (a member's followers). */
    synchronized List<Account> accounts() {
        return new ArrayList<>(accounts);
    }

    synchronized Account silentByDevice(String deviceId) {
        for (Account a : accounts) {
            if (a.isSilent() && a.deviceId.equals(deviceId)) {
                return a;
            }
        }
        return null;
    }

    synchronized Account newAccount() {
        Account a = new Account();
        a.auId = nextAuId++;
        accounts.add(a);
        return a;
    }

    /** Each sign-in gets a fresh token, so an older session's token stops matching. */
    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
