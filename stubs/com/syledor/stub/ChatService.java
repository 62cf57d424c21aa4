/*
 * Stand-in: the chat service's web API (the app's /api/firebase/* calls, the users' chat info and
 * settings, people found by name), answered by StandInServer from the
 * rooms kept here in memory. The rooms' messages live in the realtime database stand-in (FirebaseDatabase), which the app
 * writes itself; the service reads it for a room's newest message and writes it where it acts on
 * messages (likes, flags, deletions), as the real service does.
 */
package com.syledor.stub;

import static com.syledor.stub.StandInServer.fail;
import static com.syledor.stub.StandInServer.get;
import static com.syledor.stub.StandInServer.number;
import static com.syledor.stub.StandInServer.ok;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rooms (1-to-1 and invite groups) with their members and roles (0 member, 1 moderator, 2 the
 * owner), bans, settings and uploaded pictures. Only a room's owner or the app's staff (user type
 * 9) rename, clear, ban, promote; a member may invite; a sender, moderator or owner may delete a
 * message.
 */
final class ChatService {
    private static final String DATABASE = "https://chat-db.example/production/";

    static final class Room {
        String id;
        String type;
        String name = "";
        String logo = "";
        String description = "";
        int creator;
        long created = System.currentTimeMillis() / 1000;
        long clearTime;
        int option = 2;
        final Map<Integer, Integer> members = new LinkedHashMap<>();
        final Set<Integer> banned = new LinkedHashSet<>();
        final Map<Integer, Long> readTime = new HashMap<>();
    }

    private final World world;
    private final String baseUrl;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    /** Each account's settings ("block_<id>", "mute_room_<id>", auto-follow choices). */
    final Map<Integer, Map<String, String>> settings = new HashMap<>();
    private final List<byte[]> pictures = new ArrayList<>();
    private int nextGroup = 1;

    ChatService(World world, String baseUrl) {
        this.world = world;
        this.baseUrl = baseUrl;
    }

    /** Null for a path that is not the chat service's. */
    synchronized JsonObject dispatch(String path, Map<String, String> p) {
        World.Account me = world.bySession(get(p, "au_id"), get(p, "token"));
        boolean known = path.startsWith("/api/firebase/") || path.equals("/api/users/info")
                || path.equals("/api/user/settings/add") || path.equals("/api/username/group_search");
        if (!known) {
            return null;
        }
        if (me == null) {
            return fail("Please sign in.");
        }
        Room room = rooms.get(get(p, "room_id"));
        switch (path) {
            case "/api/firebase/create_token":
                JsonObject signIn = new JsonObject();
                signIn.addProperty("auth_token", token(me.auId));
                return ok(signIn);
            case "/api/firebase/create_room":
                return createRoom(me, ids(get(p, "invitee_ids")));
            case "/api/firebase/add_room":
                return join(me, room);
            case "/api/firebase/leave_room":
                if (room == null) {
                    return fail("No such room.");
                }
                room.members.remove(me.auId);
                return ok(new JsonObject());
            case "/api/firebase/list_room":
                return listRooms(me);
            case "/api/firebase/list_room_user":
                return listMembers(me, room, number(get(p, "page"), 1), number(get(p, "perpage"), 20));
            case "/api/firebase/update_room":
                return updateRoom(me, room, p);
            case "/api/firebase/ban_user":
                return ban(me, room, number(get(p, "target_au_id"), 0), "1".equals(get(p, "del_msg")));
            case "/api/firebase/promote_user":
                return setRole(me, room, number(get(p, "target_au_id"), 0), 1);
            case "/api/firebase/demote_user":
                return setRole(me, room, number(get(p, "target_au_id"), 0), 0);
            case "/api/firebase/invite_users":
                return invite(me, room, ids(get(p, "invitee_ids")));
            case "/api/firebase/like_message":
                return like(me, room, get(p, "message_id"));
            case "/api/firebase/delete_message":
                return delete(me, room, get(p, "message_id"));
            case "/api/firebase/flag_message":
                return flag(me, room, get(p, "message_id"));
            case "/api/firebase/mark_room_read":
                if (room == null || !room.members.containsKey(me.auId)) {
                    return fail("You are not in this room.");
                }
                room.readTime.put(me.auId, System.currentTimeMillis() / 1000);
                return ok(new JsonObject());
            case "/api/firebase/upload_image":
                return upload(me, room, get(p, "file"));
            case "/api/firebase/search_user":
                return searchUsers(get(p, "key"));
            case "/api/username/group_search":
                return groupSearch(get(p, "username"));
            case "/api/users/info":
                return usersInfo(ids(get(p, "target_au_ids")));
            case "/api/user/settings/add":
                setting(me.auId).put(get(p, "setting_name"), get(p, "value"));
                return ok(new JsonObject());
            default:
                return fail("No such chat call: " + path);
        }
    }

    /** A picture an upload stored, for GET /chatimage/<n>; null when there is none. */
    synchronized byte[] picture(int n) {
        return n >= 0 && n < pictures.size() ? pictures.get(n) : null;
    }

    Map<String, String> setting(int auId) {
        Map<String, String> s = settings.get(auId);
        if (s == null) {
            s = new HashMap<>();
            settings.put(auId, s);
        }
        return s;
    }

    /** A token of the kind the chat database signs in with: its payload names the user. */
    private static String token(int auId) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(("{\"uid\":\"" + auId + "\"}").getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /** Two people share one 1-to-1 room ("0-<smaller id>-<larger id>"); more make a new group. */
    private JsonObject createRoom(World.Account me, List<Integer> invitees) {
        Set<Integer> people = new LinkedHashSet<>();
        people.add(me.auId);
        for (int id : invitees) {
            if (world.byAuId(id) != null) {
                people.add(id);
            }
        }
        if (people.size() < 2) {
            return fail("Nobody to chat with.");
        }
        String id;
        String type;
        if (people.size() == 2) {
            List<Integer> two = new ArrayList<>(people);
            Collections.sort(two);
            id = "0-" + two.get(0) + "-" + two.get(1);
            type = "1to1";
        } else {
            id = "invitegroup-" + nextGroup++;
            type = "invitegroup";
        }
        Room room = rooms.get(id);
        boolean isNew = room == null;
        if (isNew) {
            room = new Room();
            room.id = id;
            room.type = type;
            room.creator = me.auId;
            List<String> names = new ArrayList<>();
            for (int person : people) {
                room.members.put(person, "invitegroup".equals(type) && person == me.auId ? 2 : 0);
                names.add(world.byAuId(person).username);
            }
            room.name = "invitegroup".equals(type) ? String.join(", ", names) : "";
            rooms.put(id, room);
        } else if (room.banned.contains(me.auId)) {
            return fail("You were banned from this room.");
        } else {
            room.members.putIfAbsent(me.auId, 0);
        }
        JsonObject data = new JsonObject();
        data.addProperty("rid", room.id);
        data.addProperty("type", room.type);
        data.addProperty("name", room.name);
        data.addProperty("new_room", isNew);
        data.add("users", idArray(room.members.keySet()));
        return ok(data);
    }

    private JsonObject join(World.Account me, Room room) {
        if (room == null) {
            return fail("No such room.");
        }
        if (room.banned.contains(me.auId)) {
            return fail("You were banned from this room.");
        }
        room.members.putIfAbsent(me.auId, 0);
        JsonObject joined = new JsonObject();
        joined.addProperty("room_id", room.id);
        return ok(joined);
    }

    private JsonObject listRooms(World.Account me) {
        JsonArray list = new JsonArray();
        for (Room room : rooms.values()) {
            if (!room.members.containsKey(me.auId)) {
                continue;
            }
            JsonObject r = new JsonObject();
            r.addProperty("room_id", room.id);
            r.addProperty("room_type", room.type);
            // A 1-to-1 room is named after the other person in it.
            r.addProperty("room_name", "1to1".equals(room.type) ? partner(room, me.auId) : room.name);
            r.addProperty("room_members", room.members.size());
            r.addProperty("room_logo", room.logo);
            r.addProperty("room_owner", room.creator == me.auId);
            r.addProperty("room_creator", String.valueOf(room.creator));
            r.addProperty("room_created", room.created);
            r.addProperty("room_description", room.description);
            r.addProperty("user_role", room.members.get(me.auId));
            r.addProperty("user_push", !"1".equals(setting(me.auId).get("mute_room_" + room.id)));
            r.addProperty("user_read", room.readTime.containsKey(me.auId) ? room.readTime.get(me.auId) : 0);
            r.addProperty("room_clear_time", room.clearTime);
            r.addProperty("room_option", room.option);
            Map<?, ?> last = value(room.type, room.id, "lastMessage");
            if (last != null) {
                r.addProperty("msg_id", String.valueOf(last.get("msgid")));
                r.addProperty("msg_uid", String.valueOf(last.get("uid")));
                r.addProperty("msg_username", String.valueOf(last.get("userName")));
                r.addProperty("msg_text", String.valueOf(last.get("text")));
                r.addProperty("msg_type", ((Number) last.get("type")).intValue());
                r.addProperty("msg_time", ((Number) last.get("time")).longValue() / 1000);
            }
            list.add(r);
        }
        JsonObject reply = ok((JsonObject) null);
        reply.add("data", list);
        return reply;
    }

    private String partner(Room room, int me) {
        for (int id : room.members.keySet()) {
            if (id != me) {
                return world.byAuId(id).username;
            }
        }
        return "";
    }

    private JsonObject listMembers(World.Account me, Room room, int page, int perPage) {
        if (room == null || !room.members.containsKey(me.auId)) {
            return fail("You are not in this room.");
        }
        List<Integer> ids = new ArrayList<>(room.members.keySet());
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * perPage; i < ids.size() && i < page * perPage; i++) {
            World.Account a = world.byAuId(ids.get(i));
            JsonObject u = new JsonObject();
            u.addProperty("au_id", String.valueOf(a.auId));
            u.addProperty("username", a.username);
            u.addProperty("avatar", a.avatar == null ? "" : baseUrl + "/avatar/" + a.auId);
            u.addProperty("messages", sentBy(room, a.auId));
            u.addProperty("role", room.members.get(a.auId));
            u.addProperty("vip_status", StandInServer.vipStatus(String.valueOf(a.auId)));
            list.add(u);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", ids.size());
        return ok(data);
    }

    /** How many of the room's messages, those not deleted, the member sent. */
    private static int sentBy(Room room, int auId) {
        Map<?, ?> messages = value(room.type, room.id, "messages");
        int count = 0;
        for (Object message : messages == null ? Collections.emptyList() : messages.values()) {
            Map<?, ?> m = (Map<?, ?>) message;
            if (String.valueOf(auId).equals(m.get("uid")) && !m.containsKey("deleted")) {
                count++;
            }
        }
        return count;
    }

    private boolean isOwnerOrStaff(World.Account me, Room room) {
        return me.userType == 9 || (room != null && Integer.valueOf(2).equals(room.members.get(me.auId)));
    }

    private JsonObject updateRoom(World.Account me, Room room, Map<String, String> p) {
        if (room == null || !isOwnerOrStaff(me, room)) {
            return fail("Only the room's owner can change it.");
        }
        if (p.containsKey("name")) {
            room.name = p.get("name");
        }
        if (p.containsKey("logo")) {
            room.logo = p.get("logo");
        }
        if (p.containsKey("description")) {
            room.description = p.get("description");
        }
        if ("1".equals(p.get("clear_room"))) {
            room.clearTime = System.currentTimeMillis() / 1000;
        }
        if (p.containsKey("chat_option")) {
            room.option = number(p.get("chat_option"), room.option);
        }
        if ("true".equals(p.get("disable_room"))) {
            rooms.remove(room.id);
        }
        return ok(new JsonObject());
    }

    /** Takes the member out of the room for good; their messages go too with del_msg. */
    private JsonObject ban(World.Account me, Room room, int target, boolean deleteMessages) {
        if (room == null || !isOwnerOrStaff(me, room)) {
            return fail("Only the room's owner can remove people.");
        }
        if (!room.members.containsKey(target) || target == me.auId) {
            return fail("This person is not in the room.");
        }
        room.members.remove(target);
        room.banned.add(target);
        if (deleteMessages) {
            Map<?, ?> messages = value(room.type, room.id, "messages");
            for (Map.Entry<?, ?> e : messages == null ? Collections.<Object, Object>emptyMap().entrySet() : messages.entrySet()) {
                if (String.valueOf(target).equals(((Map<?, ?>) e.getValue()).get("uid"))) {
                    write(room, "messages/" + e.getKey() + "/deleted", true);
                }
            }
        }
        return ok(new JsonObject());
    }

    private JsonObject setRole(World.Account me, Room room, int target, int role) {
        if (room == null || !isOwnerOrStaff(me, room) || !room.members.containsKey(target)) {
            return fail("Only the room's owner can change roles.");
        }
        room.members.put(target, role);
        return ok(new JsonObject());
    }

    private JsonObject invite(World.Account me, Room room, List<Integer> invitees) {
        if (room == null || !room.members.containsKey(me.auId)) {
            return fail("You are not in this room.");
        }
        JsonArray added = new JsonArray();
        for (int id : invitees) {
            if (world.byAuId(id) != null && !room.banned.contains(id) && !room.members.containsKey(id)) {
                room.members.put(id, 0);
                added.add(id);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", room.name);
        data.add("users", added);
        return ok(data);
    }

    /** Likes or, when already liked, unlikes; the message's "likes" lists the likers' ids. */
    private JsonObject like(World.Account me, Room room, String messageId) {
        Map<?, ?> message = room == null ? null : value(room.type, room.id, "messages/" + messageId);
        if (message == null || !room.members.containsKey(me.auId)) {
            return fail("No such message.");
        }
        List<String> likers = new ArrayList<>();
        Object likes = message.get("likes");
        if (likes != null) {
            for (String id : likes.toString().split(",")) {
                if (!id.isEmpty()) {
                    likers.add(id);
                }
            }
        }
        if (!likers.remove(String.valueOf(me.auId))) {
            likers.add(String.valueOf(me.auId));
        }
        write(room, "messages/" + messageId + "/likes", String.join(",", likers));
        return ok(new JsonObject());
    }

    /** A member reports a message of the room: the message keeps who flagged it ("flags"). */
    private JsonObject flag(World.Account me, Room room, String messageId) {
        Map<?, ?> message = room == null ? null : value(room.type, room.id, "messages/" + messageId);
        if (message == null || !room.members.containsKey(me.auId)) {
            return fail("No such message.");
        }
        Set<String> flaggers = new LinkedHashSet<>();
        if (message.get("flags") != null) {
            flaggers.addAll(Arrays.asList(message.get("flags").toString().split(",")));
        }
        flaggers.add(String.valueOf(me.auId));
        write(room, "messages/" + messageId + "/flags", String.join(",", flaggers));
        return ok(new JsonObject());
    }

    private JsonObject delete(World.Account me, Room room, String messageId) {
        Map<?, ?> message = room == null ? null : value(room.type, room.id, "messages/" + messageId);
        if (message == null) {
            return fail("No such message.");
        }
        Integer role = room.members.get(me.auId);
        if (!String.valueOf(me.auId).equals(message.get("uid")) && (role == null || role < 1) && me.userType != 9) {
            return fail("Only its sender or the room's moderators can delete a message.");
        }
        write(room, "messages/" + messageId + "/deleted", true);
        return ok(new JsonObject());
    }

    private JsonObject upload(World.Account me, Room room, String file) {
        if (room == null || !room.members.containsKey(me.auId) || file.isEmpty()) {
            return fail("Nothing to upload to this room.");
        }
        pictures.add(file.getBytes(StandardCharsets.ISO_8859_1));
        String url = baseUrl + "/chatimage/" + (pictures.size() - 1);
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        data.addProperty("thumb_url", url);
        return ok(data);
    }

    private JsonObject searchUsers(String key) {
        JsonArray list = new JsonArray();
        for (int id = 1; world.byAuId(id) != null; id++) {
            World.Account a = world.byAuId(id);
            if (!key.isEmpty() && a.username.toLowerCase().contains(key.toLowerCase())) {
                JsonObject u = new JsonObject();
                u.addProperty("au_id", a.auId);
                u.addProperty("username", a.username);
                list.add(u);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    /**
     * People whose name holds the text: app accounts ("tapatalk": au_id, tt_username) and the
     * forum members the data file names ("forums": one group per forum, its members' au_id,
     * tt_username, forum_username and uid).
     */
    private JsonObject groupSearch(String text) {
        String key = text.toLowerCase();
        JsonArray accounts = new JsonArray();
        for (int id = 1; !key.isEmpty() && world.byAuId(id) != null; id++) {
            World.Account a = world.byAuId(id);
            if (a.username.toLowerCase().contains(key)) {
                JsonObject u = new JsonObject();
                u.addProperty("au_id", a.auId);
                u.addProperty("tt_username", a.username);
                accounts.add(u);
            }
        }
        Map<Integer, JsonArray> byForum = new java.util.TreeMap<>();
        for (JsonObject person : world.people) {
            if (!key.isEmpty() && (person.get("username").getAsString().toLowerCase().contains(key)
                    || person.get("tt_username").getAsString().toLowerCase().contains(key))) {
                JsonObject u = new JsonObject();
                u.add("au_id", person.get("au_id"));
                u.add("tt_username", person.get("tt_username"));
                u.add("forum_username", person.get("username"));
                u.add("uid", person.get("uid"));
                byForum.computeIfAbsent(person.get("fid").getAsInt(), fid -> new JsonArray()).add(u);
            }
        }
        JsonArray forums = new JsonArray();
        for (Map.Entry<Integer, JsonArray> group : byForum.entrySet()) {
            JsonObject forum = new JsonObject();
            forum.addProperty("fid", group.getKey());
            forum.addProperty("forum_name", world.forum(group.getKey()).get("name").getAsString());
            forum.add("items", group.getValue());
            forums.add(forum);
        }
        JsonObject data = new JsonObject();
        data.add("tapatalk", accounts);
        data.add("forums", forums);
        return ok(data);
    }

    private JsonObject usersInfo(List<Integer> ids) {
        JsonArray list = new JsonArray();
        for (int id : ids) {
            World.Account a = world.byAuId(id);
            if (a != null) {
                JsonObject u = new JsonObject();
                u.addProperty("au_id", a.auId);
                u.addProperty("username", a.username);
                u.addProperty("avatar", a.avatar == null ? "" : baseUrl + "/avatar/" + a.auId);
                list.add(u);
            }
        }
        JsonObject reply = ok((JsonObject) null);
        reply.add("data", list);
        return reply;
    }

    // ---- the realtime database ----

    private static DatabaseReference ref(String type, String id, String child) {
        return FirebaseDatabase.getInstance().getReferenceFromUrl(DATABASE + "rooms/" + type + "/" + id + "/" + child);
    }

    /** The value under a room's child, read as the database holds it now; null when there is none. */
    private static Map<?, ?> value(String type, String id, String child) {
        final Object[] value = new Object[1];
        ref(type, id, child).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The value is set by now only because this stub's database calls the listener before
        // addListenerForSingleValueEvent returns; the library calls it later, on the main thread.
        return value[0] instanceof Map ? (Map<?, ?>) value[0] : null;
    }

    private static void write(Room room, String child, Object value) {
        Map<String, Object> update = new HashMap<>();
        update.put(child, value);
        ref(room.type, room.id, "").updateChildren(update, null);
    }

    // ---- requests and replies ----

    private static List<Integer> ids(String text) {
        List<Integer> ids = new ArrayList<>();
        for (String id : text.split("\\D+")) {
            if (!id.isEmpty()) {
                ids.add(Integer.parseInt(id));
            }
        }
        return ids;
    }

    private static JsonArray idArray(Set<Integer> ids) {
        JsonArray array = new JsonArray();
        for (int id : ids) {
            array.add(id);
        }
        return array;
    }
}
