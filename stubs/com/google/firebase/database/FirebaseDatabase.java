/*
 * Stand-in for Firebase Realtime Database's FirebaseDatabase (firebase-database is not served):
 * the database kept in memory in this process, with listeners told of each change.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one database of the process: a tree of values with priorities. Listeners run on the thread
 * that attached them or made the write, right after it is stored.
 */
public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private Node root = new Node();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final List<List<String>> removeOnDisconnect = new ArrayList<>();
    private long pushCount;

    /** A listener attached to a query, with the view it was last told about. */
    private static final class Registration {
        Query query;
        ValueEventListener valueListener;
        ChildEventListener childListener;
        Node last;
    }

    private FirebaseDatabase() {
        // Starts connected, so .info/connected reads true from the first listen; in the library it
        // reads false until the client has reached the server.
        setOnline(true);
    }

    public static synchronized FirebaseDatabase getInstance() {
        // No FirebaseApp is needed here; the library's getInstance throws IllegalStateException
        // when the default app was never initialized.
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The location named by a URL such as https://host/a/b; the host part is kept for toString. */
    public DatabaseReference getReferenceFromUrl(String url) {
        // Any host is taken here; the library throws a DatabaseException when the URL does not
        // match the app's configured database.
        int hostEnd = url.indexOf('/', url.indexOf("://") + 3);
        String host = hostEnd < 0 ? url : url.substring(0, hostEnd);
        DatabaseReference ref = new DatabaseReference(this, host, Collections.<String>emptyList());
        return hostEnd < 0 ? ref : ref.child(url.substring(hostEnd + 1));
    }

    synchronized void setOnline(boolean online) {
        if (!online) {
            for (List<String> path : removeOnDisconnect) {
                put(path, new Node());
            }
            removeOnDisconnect.clear();
        }
        put(Arrays.asList(".info", "connected"), Node.of(online, 0));
        dispatch();
    }

    synchronized void onDisconnectRemove(List<String> path) {
        removeOnDisconnect.add(path);
    }

    synchronized String nextPushId() {
        char[] id = new char[20];
        long time = System.currentTimeMillis();
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        // A counter rather than random digits keeps keys pushed in one millisecond in push order.
        long count = pushCount++;
        for (int i = 19; i >= 8; i--) {
            id[i] = PUSH_CHARS.charAt((int) (count % 64));
            count /= 64;
        }
        return new String(id);
    }

    /** Stores each value of update under its key (the key "" meaning the path itself). */
    synchronized void write(List<String> path, Map<String, Object> update, boolean withPriority, Object priority) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            List<String> target = new ArrayList<>(path);
            for (String key : e.getKey().split("/")) {
                if (!key.isEmpty()) {
                    target.add(key);
                }
            }
            Node node = Node.of(e.getValue(), now);
            if (withPriority) {
                node.priority = Node.normalize(priority, now);
            }
            put(target, node);
        }
        dispatch();
    }

    synchronized void listen(Query query, ValueEventListener valueListener, ChildEventListener childListener,
            boolean once) {
        Registration reg = new Registration();
        reg.query = query;
        reg.valueListener = valueListener;
        reg.childListener = childListener;
        reg.last = new Node();
        if (!once) {
            registrations.add(reg);
        }
        // The listener gets the current view before listen returns; the library delivers it later,
        // on the main thread.
        tell(reg, view(query));
    }

    synchronized void unlisten(List<String> path, Object listener) {
        for (Registration reg : registrations) {
            if (reg.query.path.equals(path) && (reg.valueListener == listener || reg.childListener == listener)) {
                registrations.remove(reg);
            }
        }
    }

    private void dispatch() {
        for (Registration reg : registrations) {
            Node now = view(reg.query);
            if (!now.sameAs(reg.last)) {
                tell(reg, now);
            }
        }
    }

    /** Tells one listener how its view went from reg.last to now. */
    private void tell(Registration reg, Node now) {
        Node before = reg.last;
        reg.last = now;
        DatabaseReference ref = reg.query.getRef();
        if (reg.valueListener != null) {
            reg.valueListener.onDataChange(new DataSnapshot(ref, now.isEmpty() ? null : now));
            return;
        }
        for (Map.Entry<String, Node> e : before.children.entrySet()) {
            if (!now.children.containsKey(e.getKey())) {
                reg.childListener.onChildRemoved(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
        }
        String previous = null;
        for (Map.Entry<String, Node> e : now.children.entrySet()) {
            Node old = before.children.get(e.getKey());
            DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
            if (old == null) {
                // No onChildMoved is ever sent: a child whose place in a priority-ordered view
                // changed is told only as changed, where the library also tells it as moved.
                reg.childListener.onChildAdded(snapshot, previous);
            } else if (!old.sameAs(e.getValue())) {
                reg.childListener.onChildChanged(snapshot, previous);
            }
            previous = e.getKey();
        }
    }

    private Node get(List<String> path) {
        Node node = root;
        for (String key : path) {
            node = node.children.get(key);
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    private void put(List<String> path, Node node) {
        if (path.isEmpty()) {
            root = node;
            return;
        }
        List<Node> trail = new ArrayList<>();
        Node parent = root;
        for (String key : path.subList(0, path.size() - 1)) {
            trail.add(parent);
            parent.leaf = null;
            Node next = parent.children.get(key);
            if (next == null) {
                next = new Node();
                parent.children.put(key, next);
            }
            parent = next;
        }
        parent.leaf = null;
        String last = path.get(path.size() - 1);
        if (node.isEmpty()) {
            parent.children.remove(last);
            // Locations left without data disappear, as in the real database.
            for (int i = trail.size() - 1; i >= 0 && parent.isEmpty(); i--) {
                trail.get(i).children.remove(path.get(i));
                parent = trail.get(i);
            }
        } else {
            parent.children.put(last, node);
        }
    }

    /** A copy of what a query sees: the location itself, or its children ordered and cut. */
    private Node view(Query query) {
        Node node = copy(get(query.path));
        if (query.isPlain()) {
            return node;
        }
        List<Map.Entry<String, Node>> entries = new ArrayList<>(node.children.entrySet());
        if (query.byPriority) {
            Collections.sort(entries, new Comparator<Map.Entry<String, Node>>() {
                @Override
                public int compare(Map.Entry<String, Node> a, Map.Entry<String, Node> b) {
                    int c = comparePriority(a.getValue().priority, b.getValue().priority);
                    return c != 0 ? c : a.getKey().compareTo(b.getKey());
                }
            });
        }
        Node result = new Node();
        result.children = new LinkedHashMap<>();
        int from = 0;
        if (query.startValue != null) {
            while (from < entries.size() && comparePriority(entries.get(from).getValue().priority, query.startValue) < 0) {
                from++;
            }
        }
        int to = entries.size();
        if (query.endValue != null) {
            while (to > from && comparePriority(entries.get(to - 1).getValue().priority, query.endValue) > 0) {
                to--;
            }
        }
        if (query.lastCount > 0) {
            from = Math.max(from, to - query.lastCount);
        }
        for (Map.Entry<String, Node> e : entries.subList(from, to)) {
            result.children.put(e.getKey(), e.getValue());
        }
        return result;
    }

    /** Priorities sort with none first, then numbers, then strings. */
    private static int comparePriority(Object a, Object b) {
        int rankA = a == null ? 0 : a instanceof Number ? 1 : 2;
        int rankB = b == null ? 0 : b instanceof Number ? 1 : 2;
        if (rankA != rankB || rankA == 0) {
            return rankA - rankB;
        }
        if (rankA == 1) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.toString().compareTo(b.toString());
    }

    private static Node copy(Node node) {
        Node result = new Node();
        if (node != null) {
            result.leaf = node.leaf;
            result.priority = node.priority;
            for (Map.Entry<String, Node> e : node.children.entrySet()) {
                result.children.put(e.getKey(), copy(e.getValue()));
            }
        }
        return result;
    }
}
