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
        String tags = "";
        /** The au_ids of the people chosen to follow in onboarding, as the app sent them. */
        String followees = "";
        /** 9 for the app's staff, who may moderate every chat room; 0 otherwise. */
        int userType;
        /** The avatar image uploaded with the sign-up, or null. */
        byte[] avatar;

        boolean isSilent() {
            return email.isEmpty();
        }
    }

    final List<JsonObject> tags = new ArrayList<>();
    final List<JsonObject> forums = new ArrayList<>();
    /** Forum members the directory recommends to follow (each with its forum's fid). */
    final List<JsonObject> people = new ArrayList<>();
    /** The boards behind the forums' XML-RPC endpoints, by the forum url's path. */
    final Map<String, ForumBoard> boards = new HashMap<>();
    /** The data file's folder: the pictures the data names (icon_url "/icons/x.png") are read from it. */
    java.nio.file.Path dataDir;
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
            world.tags.add(tag.getAsJsonObject());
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
            world.forums.add(forum);
        }
        if (root.has("people")) {
            for (JsonElement e : root.getAsJsonArray("people")) {
                world.people.add(e.getAsJsonObject());
            }
        }
        if (root.has("boards")) {
            for (JsonElement e : root.getAsJsonArray("boards")) {
                JsonObject board = e.getAsJsonObject();
                String url = world.forum(board.get("forum").getAsInt()).get("url").getAsString();
                world.boards.put(java.net.URI.create(url).getPath(), new ForumBoard(board));
            }
        }
        return world;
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
