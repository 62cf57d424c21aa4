/*
 * Stand-in: the app's one local stand-in server. It stands in for the directory's JSON web API
 * (the code's *.example API hosts and the two vendor hosts in OkTkAjaxAction and
 * UserGroupSearcher); later also for the forums' XML-RPC endpoints and the chat service, all
 * sharing one in-memory World.
 *
 * Start: StandInServer.start("stubs/data/world.json") returns the base URL
 * (http://127.0.0.1:PORT, a free port) and sets the system property forum.stub.server to it, which
 * makes the app's OkHttp clients send their API-host requests here (path and query kept).
 * stop() ends it and clears the property. By itself:
 *   java -cp <classes and gson> com.syledor.stub.StandInServer [dataFile]
 *
 * Paths answered (POST form or multipart fields and query parameters are read alike; every reply
 * is {"status": bool, "description": text, "data": {...}}):
 *   /v2/register                      sign up: username, email, password[, subforums, tags];
 *                                     refuses a taken email or username
 *   /v2/signin                        sign in: email or username, password; checks the password
 *   /v2/silent_register               device account for device_id[, subforums]
 *   /api/user/check_email_exist       email[, username]: status false when the email is taken
 *   /api/user/check_username_exist    username: status false when taken
 *   /api/v2/onboarding/tags           data.tags: the interest tags
 *   /search_forum_v2                  key, tag_search, cid, type, page, per_page:
 *                                     data.tapatalk_forums (matching forums), data.total, and
 *                                     data.category (the tags) when no key or cid is given
 * Account replies carry data.au_id, token, username, email and forums (the followed forums).
 */
package com.syledor.stub;

import com.google.gson.JsonArray;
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

    /** The setting the app's HTTP clients read to reach this server. */
    public static final String PROPERTY = "forum.stub.server";

    private static HttpServer server;
    private static String baseUrl;
    static World world;

    private StandInServer() {
    }

    /**
     * Starts the server with the world in dataFile and returns its base URL. While one is
     * running, it is returned as it is, so every caller shares one world.
     */
    public static synchronized String start(String dataFile) throws IOException {
        if (server != null) {
            return baseUrl;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String url = "http://127.0.0.1:" + s.getAddress().getPort();
        world = World.load(dataFile, url);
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
            System.clearProperty(PROPERTY);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? args[0] : "stubs/data/world.json"));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = readParams(exchange);
            JsonObject reply = dispatch(exchange.getRequestURI().getPath(), params);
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
    static JsonObject dispatch(String path, Map<String, String> p) {
        switch (path) {
            case "/v2/register":
                return register(p);
            case "/v2/signin":
                return signIn(p);
            case "/v2/silent_register":
                return silentRegister(p);
            case "/api/user/check_email_exist":
                return checkEmail(p);
            case "/api/user/check_username_exist":
                return checkUsername(p);
            case "/api/v2/onboarding/tags":
                return interestTags();
            case "/search_forum_v2":
                return searchForums(p);
            default:
                return null;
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
    }

    private static JsonObject signedIn(World.Account account) {
        account.token = world.newToken();
        JsonObject data = new JsonObject();
        data.addProperty("au_id", account.auId);
        data.addProperty("token", account.token);
        data.addProperty("username", account.username);
        data.addProperty("email", account.email);
        JsonArray forums = new JsonArray();
        for (int id : account.forumIds) {
            forums.add(world.forum(id));
        }
        data.add("forums", forums);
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
                boolean keyMatches = key.isEmpty() || (tagSearch ? World.hasTag(forum, key)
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

    /** The tag name a category id stands for; a name is taken as it is. */
    private static String categoryTag(String cid) {
        for (JsonObject tag : world.tags) {
            if (tag.get("id").getAsString().equals(cid)) {
                return tag.get("tag").getAsString();
            }
        }
        return cid;
    }

    // ---- replies ----

    private static JsonObject ok(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        reply.addProperty("description", "");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject fail(String description) {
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

    private static String get(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Query parameters, then the form fields of a POST (url-encoded or multipart) over them. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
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

    /** Keeps the text fields; file parts (the avatar) are skipped until images join the world. */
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
            if (!name.find() || head.contains("filename=")) {
                continue;
            }
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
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
}
