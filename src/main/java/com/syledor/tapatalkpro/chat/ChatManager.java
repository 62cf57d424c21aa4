/*
 * Runs the app's chat feature through one shared ChatManager: signing in to the chat service,
 * tracking online presence, and answering room, user and message questions from the local store.
 * init installs the network adapter and signs in with a token from preferences or a freshly
 * fetched one. fetchFirebaseToken and loginWithToken then report back through the
 * ChatActionListener that init stored, and keep the initializing, loggedIn and firebaseConnected
 * flags. One-to-one thread ids take the form "0-a-b", with the smaller account id first, and
 * several helpers here split ids back into user ids. Static helpers open screens, parse room JSON
 * and test Play services.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Window;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadDao;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.network.AbstractNetworkAdapter;
import com.braunster.chatsdk.network.BNetworkManager;
import com.braunster.chatsdk.object.BError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.syledor.dialogs.ChatDataDialog;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ApiRequestHelper;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.chat.api.FirebaseRoomAdder;
import com.syledor.tapatalkpro.chat.api.FirebaseTokenFetcher;
import com.syledor.tapatalkpro.chat.api.RoomAddCallback;
import com.syledor.tapatalkpro.chat.api.TokenListener;
import com.syledor.tapatalkpro.chat.api.UserInfoFetcher;
import com.syledor.tapatalkpro.chat.api.UserMapCallback;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPoolManager;
import com.syledor.tapatalkpro.chat.plugin.ChatFirebaseRefs;
import com.syledor.tapatalkpro.chat.plugin.FirebaseChatAdapter;
import com.syledor.tapatalkpro.chat.plugin.firebase.MessageWrapper;
import com.syledor.tapatalkpro.chat.plugin.firebase.RoomMessageListener;
import com.syledor.tapatalkpro.chat.plugin.firebase.ThreadMessageUpdater;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.db.ChatRoomSync;
import com.syledor.tapatalkpro.db.ForumOrderStore;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.ProfileChatLauncher;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.Logger;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.net.JsonConfig;
import com.vbulletin.build_890.R;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.android.AndroidDoneCallback;
import org.jdeferred.android.AndroidExecutionScope;
import org.json.JSONObject;

/**
 * Held as one lazily built instance; clearInstance drops it, so the next getInstance builds a
 * fresh one with every flag back at its initial value.
 */
public final class ChatManager {
    private static ChatManager instance = null;
    private static String firebaseTag = "firebase";
    private static String currentRoomId = "";
    /**
     * Volatile so a value set on one thread is seen by readers on others; it is kept apart from
     * the "firebase_token" preference that init and loginWithToken use to sign in.
     */
    private volatile String chatToken = "";
    /**
     * Holds the cached sign-in token under "firebase_token" and the "chat_prompt_disabled" flag.
     */
    SharedPreferences prefs;
    /**
     * Starts as the application context from getInstance; init replaces it with the calling
     * activity's application, and it feeds adapter creation, the fetchers and the settings URL.
     */
    @Deprecated
    private Context context;
    boolean enabled = true;
    private BUser currentUser;
    /**
     * Written only by the connection listener that loginWithToken attaches, so it follows the live
     * connection state rather than the sign-in result.
     */
    boolean firebaseConnected = false;
    /**
     * Exposed as the live map by getPlugins, so entries added by callers are seen by everyone
     * using this instance.
     */
    private HashMap<String, RoomMessageListener> plugins = new HashMap<>();
    /**
     * The listener from the most recent init; it gets onStart after a successful sign-in and
     * onStop on any failure path.
     */
    ChatActionListener callback;
    private boolean chatEnabled = true;
    int loginAttempts = 0;
    /**
     * Stops overlapping sign-ins: init sets it, and it is cleared on login success, login failure
     * and an empty fetched token, so init can run its setup again.
     */
    boolean initializing = false;
    /**
     * Set only on a successful authentication; a new instance after clearInstance starts at false.
     */
    boolean loggedIn = false;
    boolean pendingLogin = false;

    /**
     * Private so callers go through getInstance; the preferences are loaded once here and reused
     * for the token cache.
     */
    private ChatManager(Context context) {
        this.context = context;
        prefs = PreferenceUtil.getPreferences(context);
    }

    /**
     * Returns the version code of the Play services package, or 0 when it is not installed or the
     * lookup throws.
     */
    public static int getGooglePlayServicesVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Builds a room bean from a server JSON item; missing strings become "" and missing longs
     * become 0. Times come in seconds and are scaled to milliseconds, e.g. room_created 1500000000
     * becomes 1500000000000. As side effects it stores a per-room mute flag and the room's last
     * read time in preferences.
     */
    public static ChatRoomListBean roomFromJson(JSONObject item) {
        ChatRoomListBean chatRoomListBean = new ChatRoomListBean();
        JsonConfig chatJson = new JsonConfig(item);
        chatRoomListBean.setRoomId(chatJson.getString("room_id", ""));
        chatRoomListBean.setRoomType(chatJson.getString("room_type", ""));
        chatRoomListBean.setRoomName(chatJson.getString("room_name", ""));
        chatRoomListBean.setRoomUsersCount(chatJson.getLong("room_members", 0L));
        chatRoomListBean.setRoomLogo(chatJson.getString("room_logo", ""));
        chatRoomListBean.setRoomOwner(chatJson.getBoolean("room_owner"));
        chatRoomListBean.setRoomCreator(chatJson.getString("room_creator", ""));
        chatRoomListBean.setRoomCreatTime(chatJson.getLong("room_created", 0L) * 1000L);
        chatRoomListBean.setDescription(chatJson.getString("room_description", ""));
        chatRoomListBean.setUserRole(chatJson.getInteger("user_role"));
        chatRoomListBean.setUserPush(chatJson.getBoolean("user_push"));
        try {
            // The mute flag is the inverse of user_push; any failure here is swallowed so parsing
            // still finishes and the bean is returned.
            PreferenceUtil.getPreferences(TapatalkApp.getInstance().getApplicationContext()).edit().putBoolean("mute_room_" + chatRoomListBean.getRoomId(), !chatRoomListBean.isUserPush()).apply();
        } catch (Exception e) {
        }
        chatRoomListBean.setRoomInvite(chatJson.getBoolean("room_invite"));
        chatRoomListBean.setPublicRoom(chatJson.getBoolean("room_public"));
        chatRoomListBean.setUserHide(chatJson.getInteger("user_hide"));
        chatRoomListBean.setNotChangeName(chatJson.getBoolean("room_no_name"));
        chatRoomListBean.setLastUserReadTime(chatJson.getLong("user_read", 0L) * 1000L);
        chatRoomListBean.setUserJoin(chatJson.getLong("user_join", 0L) * 1000L);
        chatRoomListBean.setMsgUid(chatJson.getString("msg_uid", ""));
        chatRoomListBean.setMsgUserName(chatJson.getString("msg_username", ""));
        chatRoomListBean.setMsgText(chatJson.getString("msg_text", ""));
        chatRoomListBean.setMsgType(chatJson.getInteger("msg_type"));
        chatRoomListBean.setImageCount(chatJson.getLong("room_files", 0L));
        chatRoomListBean.setMsgId(chatJson.getString("msg_id", ""));
        chatRoomListBean.setMsgTime(chatJson.getLong("msg_time", 0L) * 1000L);
        chatRoomListBean.setMsgClearTime(chatJson.getLong("room_clear_time", 0L) * 1000L);
        chatRoomListBean.setMsgLogo(chatJson.getString("msg_avatar", ""));
        chatRoomListBean.setIsprivate(chatJson.getInteger("user_private"));
        chatRoomListBean.setMsgFusername(chatJson.getString("msg_fname", ""));
        chatRoomListBean.setMsgUid(chatJson.getString("msg_uid", ""));
        // Only set when the key is present, so a JSON item without it leaves the bean's own
        // default in place; room_tier below works the same way.
        if (chatJson.hasKey("room_option")) {
            chatRoomListBean.setRoomOption(chatJson.getInteger("room_option", 2));
        }

        if (chatJson.hasKey("room_tier")) {
            chatRoomListBean.setRoomTier(chatJson.getInteger("room_tier", 0));
        }

        // Saves the read time under the room id, so it is available without re-parsing the room.
        PreferenceUtil.saveRoomReadTime(null, chatRoomListBean.getRoomId(), chatRoomListBean.getLastUserReadTime());
        return chatRoomListBean;
    }

    /**
     * Builds the instance on first call from the application context, so the singleton never holds
     * an activity.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            Context appContext = TapatalkApp.getInstance().getApplicationContext();
            instance = new ChatManager(appContext);
        }
        return instance;
    }

    /**
     * For example forum id 42 gives "forum-group-chat-42".
     */
    public static String getForumGroupChatId(int forumid) {
        return "forum-group-chat-" + forumid;
    }

    /**
     * Builds the one-to-one thread id so both users get the same id, with the smaller account id
     * first: current user 15 and other 7 give "0-7-15", and other 20 gives "0-15-20". An empty
     * other id or "0" gives "", and a non-numeric id makes Long.valueOf throw, which is caught so
     * "" is returned.
     */
    public static String buildThreadIdForUser(Activity context, String otherId) {
        String id = "";
        try {
            long currentUserId = AccountManager.getInstance().getAuId();
            if (StringUtil.isEmpty((CharSequence) otherId) || "0".equals(otherId)) {
                return id;
            }
            long targetId = Long.valueOf(otherId);
            if (currentUserId > targetId) {
                id = "0-" + targetId + "-" + currentUserId;
            } else {
                id = "0-" + currentUserId + "-" + targetId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Returns the fourth segment only when the id splits into exactly four parts, e.g. "a-b-c-d"
     * gives "d"; any other shape gives "".
     */
    public static String getLastIdSegment(String threadId) {
        String[] ids = threadId.split("-");
        String otherId = "";
        if (ids.length == 4) {
            otherId = ids[3];
        }
        return otherId;
    }

    /**
     * Joins the non-empty entity ids with commas and strips the trailing one, e.g. ids "3", "" and
     * "9" give "3,9". At least one user needs a non-empty id, or lastIndexOf returns -1 and
     * deleteCharAt throws StringIndexOutOfBoundsException.
     */
    public static String joinEntityIds(List<BUser> users) {
        StringBuilder sb = new StringBuilder();
        for (BUser user : users) {
            if (!StringUtil.isEmpty((CharSequence) user.getEntityID()))
                sb.append(user.getEntityID()).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * Prefers a forum conversation and uses a private message only when conversations are
     * unsupported; nothing opens when the forum status is null or neither is enabled.
     */
    public static void openForumConversation(Activity activity, TapaTalkToChatBean tapaTalkToChatBean) {
        if (tapaTalkToChatBean.getForumStatus() != null) {
            if (tapaTalkToChatBean.getForumStatus().isSupportConversation()) {
                ProfileChatLauncher.openConversation(activity, tapaTalkToChatBean.getForumUserName(), tapaTalkToChatBean.getForumStatus());
            } else {
                if (tapaTalkToChatBean.getForumStatus().isPmEnable()) {
                    ProfileChatLauncher.openPm(activity, tapaTalkToChatBean.getForumStatus(), tapaTalkToChatBean.getForumUserName());
                }
            }
        }
    }

    /**
     * Logs the profile view and then opens the profile screen; the isfromchat extra marks that it
     * was started from chat.
     */
    public static void openPublicProfile(Activity activity, String targauid, String targname, String targavatar) {
        TapatalkTracker.logSimpleEvent("Viewed Tapatalk Profile", TapatalkTracker.TrackerType.ALL);

        Intent intent = new Intent(activity, PublicProfilesActivity.class);
        intent.putExtra("intent_data_targetauid", targauid);
        intent.putExtra("intent_data_targetname", targname);
        intent.putExtra("intent_data_targetavatar", targavatar);
        intent.putExtra("isfromchat", true);
        activity.startActivity(intent);
    }

    /**
     * The room screen gets the thread and the chat bean as intent extras.
     */
    public static void openChatRoom(BThread thread, Activity activity, TapaTalkToChatBean chatBean) {
        Intent intent = new Intent(activity, ChatRoomChatActivity.class);
        intent.putExtra("bthread", thread);
        intent.putExtra("tapachatbean", chatBean);
        activity.startActivity(intent);
    }

    /**
     * Runs the task on the shared chat thread pool instead of the caller's thread.
     */
    public static void executeTask(Runnable r) {
        ChatThreadPoolManager.getInstance().execute(r);
    }

    /**
     * Takes two millisecond times and reports whether a is more than 300 seconds after b; a zero
     * in either gives false. Integer division truncates, so a gap of 300999 ms counts as 300
     * seconds and gives false, while 400000 ms gives 400 and true.
     */
    public static boolean isTimedOut(long a, long b) {
        if (a == 0 || b == 0) {
            return false;
        } else {
            long duration = (a - b) / 1000L;
            return duration > 300L;
        }
    }

    /**
     * Checks without showing a dialog, for callers that only need the answer.
     */
    public static boolean checkGooglePlayServices(Activity activity) {
        return getInstance().isGooglePlayServicesAvailable(activity, false);
    }

    /**
     * Tests whether the current account id is a whole entry in a comma-separated id list. With id
     * 15, "15", "3,15,9" and "3,15" match, but "150,315" does not, because each alternative is
     * anchored by a comma or a string edge. A null list gives false.
     */
    public static boolean containsCurrentUser(Context context, String entityIds) {
        if (entityIds == null) {
            return false;
        }
        String currentUserId = String.valueOf(AccountManager.getInstance().getAuId());
        Pattern pattern = Pattern.compile("(^" + currentUserId + "(,|$))|(," + currentUserId + ",)|(," + currentUserId + "$)");
        Matcher m = pattern.matcher(entityIds);

        return m.find();
    }

    /**
     * Treats message types 10, 11 and 12 alike; the type must be non-null, since intValue is
     * called on it.
     */
    public static boolean isSpecialMessageType(BMessage message) {
        return message.getType().intValue() == 11 ||
                message.getType().intValue() == 10 ||
                message.getType().intValue() == 12;
    }

    /**
     * A null message or sender gives "". Sender names starting with "tapasr_" are shown as the
     * localized unregistered label, followed by the forum user name in parentheses when there is
     * one, e.g. "(bob)"; other names pass through.
     */
    public static String getSenderDisplayName(@NonNull BMessage message) {
        String senderName;
        if (message == null || message.getSender() == null)
            return "";
        if (StringUtil.isNotEmpty(message.getSender().getName()) && message.getSender().getName().startsWith("tapasr_")) {
            StringBuilder sb = new StringBuilder();
            sb.append(TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered));
            if (StringUtil.isNotEmpty(message.getForumUserName())) {
                sb.append(" (");
                sb.append(message.getForumUserName());
                sb.append(")");
            }
            senderName = sb.toString();
        } else {
            senderName = message.getSender().getName();
        }
        return senderName;
    }

    /**
     * Always true for the two connect login types. Otherwise times are in seconds, and it is true
     * only when at least 259200 seconds have passed since the last prompt, e.g. a prompt 100000
     * seconds ago gives false.
     */
    public static boolean shouldPromptSignIn(Activity activity) {
        TapatalkIdSignHelper.TIDSignActionType type = TapatalkIdSignHelper.TIDSignActionType.getValue(
                PreferenceUtil.getPreferences(activity).getString("tapatalkid_login_type", null));
        if (type == TapatalkIdSignHelper.TIDSignActionType.FACEBOOK_CONNECT || type == TapatalkIdSignHelper.TIDSignActionType.GOOGLE_CONNECT)
            return true;
        long currentTime = System.currentTimeMillis() / 1000;
        long lastPromptTime = AccountManager.getInstance().getLastPromptTime();
        return !(currentTime - lastPromptTime < 259200) && currentTime >= lastPromptTime;
    }

    /**
     * Splits a three-part thread id into its two user ids, e.g. "0-7-15" gives ["7", "15"]; any
     * other shape gives an empty list.
     */
    public static ArrayList<String> getUserIdsFromThreadId(String threadId) {
        ArrayList<String> users = new ArrayList<>();
        String[] ids = threadId.split("-");
        if (ids.length == 3) {
            users.add(ids[1]);
            users.add(ids[2]);
        }
        return users;
    }

    /**
     * The update button opens the Play services page in the store; tapping outside closes the
     * dialog without action.
     */
    private void showGoogleServiceDialog(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.google_service);
        builder.setMessage(R.string.google_service_message);
        builder.setPositiveButton(context.getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
            }
        });
        AlertDialog at = builder.create();
        at.requestWindowFeature(Window.FEATURE_NO_TITLE);
        at.setCanceledOnTouchOutside(true);
        at.show();
    }

    /**
     * True when the local store holds at least one message of type 10 in this thread.
     */
    public static boolean hasMessages(BThread thread) {
        BMessage msg = DaoCore.fetchEntityWithProperties(BMessage.class,
                new Property[]{BMessageDao.Properties.Type, BMessageDao.Properties.ThreadId},
                Integer.valueOf(10),
                thread.getId());

        return msg != null;
    }

    /**
     * Static, so it is shared process-wide and survives clearInstance.
     */
    public static void setCurrentRoomId(String roomId) {
        currentRoomId = roomId;
    }

    /**
     * A group thread counts only while its inRoom flag is set, but a one-to-one thread counts
     * whenever it is stored locally, including one that deleteThread marked deleted.
     */
    public static boolean isInRoom(String entityId) {
        BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, entityId);
        return thread != null && (thread.getInRoom() || "1to1".equals(thread.getType()));
    }

    /**
     * Newest threads by creation date come first; a failing query is logged and an empty list
     * returned.
     */
    public static List<BThread> getAllThreads() {
        List<BThread> threads = new ArrayList<>();
        try {
            threads = DaoCore.fetchEntitiesWithOrder(BThread.class, BThreadDao.Properties.CreationDate, DaoCore.ORDER_DESC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return threads;
    }

    /**
     * Matches threads that are public and of type "invitegroup"; a failing query gives an empty
     * list.
     */
    public static List<BThread> getPublicRoomThreads() {
        List<BThread> threads = new ArrayList<>();
        try {
            threads = DaoCore.fetchEntitiesWithProperties(BThread.class,
                    new Property[]{BThreadDao.Properties.PublicRoom, BThreadDao.Properties.Type},
                    Boolean.valueOf(true), "invitegroup");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return threads;
    }

    /**
     * Signs in to the chat adapter with the token under login type 7. On success it starts
     * tracking the service connection and calls onStart. On failure it clears the initializing
     * flag, drops the cached token and calls onStop.
     */
    final void loginWithToken(final String token) {
        Map<String, Object> tokenCredentials = AbstractNetworkAdapter.getMap(new String[]{"login-type", "token"}, Integer.valueOf(7), token);
        BNetworkManager.sharedManager().getNetworkAdapter()
                .authenticateWithMap(tokenCredentials)
                .done(new AndroidDoneCallback<Object>() {
                    @Override
                    public AndroidExecutionScope getExecutionScope() {
                        // The done callback runs off the main thread, so the listener's onStart
                        // also arrives on a background thread.
                        return AndroidExecutionScope.BACKGROUND;
                    }

                    @Override
                    public void onDone(Object o) {
                        Logger.d("chatfirst", "login success");

                        initializing = false;
                        loggedIn = true;

                        FirebaseDatabase.getInstance()
                                .getReferenceFromUrl("https://chat-db.example/.info/connected")
                                .addValueEventListener(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        boolean connected = snapshot.getValue(Boolean.class).booleanValue();
                                        if (connected) {
                                            // Register this user as online; the entry is removed on disconnect
                                            DatabaseReference onlineRef = FirebaseDatabase.getInstance()
                                                    .getReferenceFromUrl("https://chat-db.example/production/online_users/" + AccountManager.getInstance().getAuId());
                                            Map<String, Object> onlineInfo = new HashMap<>();
                                            // ServerValue.TIMESTAMP is filled in by the database
                                            // server with its own clock, so the device clock does
                                            // not affect the stored time.
                                            onlineInfo.put("time", ServerValue.TIMESTAMP);
                                            onlineRef.updateChildren(onlineInfo, new DatabaseReference.CompletionListener() {
                                                @Override
                                                public void onComplete(DatabaseError error, DatabaseReference ref) {
                                                    if (error != null) {
                                                        Log.v("chatlog", error.toString());
                                                    } else {
                                                        ref.getKey();
                                                    }
                                                }
                                            });
                                            // Queued on every reconnect because an onDisconnect
                                            // operation runs once when the connection drops and
                                            // must be queued again afterwards.
                                            onlineRef.onDisconnect().removeValue();
                                            firebaseConnected = true;
                                        } else {
                                            firebaseConnected = false;
                                        }

                                        new StringBuilder("firebase is connected? : ").append(isFirebaseConnected());
                                        Logger.d(firebaseTag, "firebase isconnect:" + isFirebaseConnected());
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError error) {
                                        System.err.println("Listener was cancelled");
                                    }
                                });

                        // onStart fires right after the listener is attached, before the first
                        // connection state arrives, so isFirebaseConnected may still be false at
                        // that moment.
                        if (callback != null)
                            callback.onStart();
                    }
                })
                .fail(new FailCallback<BError>() {
                    @Override
                    public void onFail(BError error) {
                        initializing = false;
                        // A refused token is dropped, so the next init fetches a fresh one.
                        if (token.equals(prefs.getString("firebase_token", ""))) {
                            prefs.edit().remove("firebase_token").apply();
                        }
                        if (callback != null)
                            callback.onStop();
                    }
                });
    }

    /**
     * Stores the callback first, so if a sign-in is already running the newest listener gets its
     * result. Without Play services it calls onStop and stops. When the account is logged out or a
     * sign-in is already running, the call neither starts anything nor calls the listener.
     * Otherwise it uses the cached token unless force is set or none is cached, and fetches a new
     * one in those cases.
     */
    public final void init(Activity activity, boolean force, ChatActionListener callback) {
        this.callback = callback;
        Logger.d("chatfirst", "chat init...");
        // The application context outlives the activity, which suits a singleton that keeps it.
        context = activity.getApplication();
        if (!isGooglePlayServicesAvailable(activity, false)) {
            if (callback != null)
                callback.onStop();
            return;
        }
        if (!initializing && AccountManager.getInstance().isLoggedIn()) {
            initializing = true;

            // The chat network and adapter must be set up before loginWithToken, which calls
            // BNetworkManager.sharedManager().getNetworkAdapter().
            BNetworkManager.init(context.getApplicationContext());
            FirebaseChatAdapter firebaseAdapter = new FirebaseChatAdapter(context.getApplicationContext());
            BNetworkManager.sharedManager().setNetworkAdapter(firebaseAdapter);

            // force ignores any cached token and always asks for a new one.
            if (force) {
                fetchFirebaseToken();
            } else {
                String token = prefs.getString("firebase_token", "");
                if (StringUtil.isEmpty((CharSequence) token)) {
                    fetchFirebaseToken();
                } else {
                    loginWithToken(token);
                    prefs.edit().putString("firebase_token", token).apply();
                }
            }
        }
    }

    /**
     * Needs a one-to-one thread id of the "0-a-b" form so the other user can be found. It records
     * a type 2 connection from the current user to that user locally, then sends a "block_"
     * setting for that id to the server without waiting for a reply.
     */
    public final void blockUser(BThread thread) {
        String otherId = getOtherUserId(thread.getEntityID());
        BUser p = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, otherId);
        getCurrentUser().connectUser(p, 2);
        String url = ApiUrls.getAddSettingUrl(context, "block_" + otherId, 1);
        ApiRequestHelper.requestWithCallback(context, url, null);
    }


    /**
     * A one-to-one thread is only flagged deleted with a time and stays in the store, while a
     * group thread is marked as left. The leave request then goes out, and only a group thread is
     * cleared, removed and unsubscribed once it succeeds. The order entry and stored thread ids
     * are removed at once, whatever the leave request returns.
     */
    public final void deleteThread(final BThread thread, boolean archive) {
        if ("1to1".equals(thread.getType())) {
            thread.setDeleted(true);
            thread.setDeleteTime(new Date());
            DaoCore.updateEntity(thread);
        } else {
            new ThreadMessageUpdater(thread).setInRoom(false);
        }
        getChatNetwork().leaveRoom(thread).done(new DoneCallback<Void>() {
            @Override
            public void onDone(Void result) {
                // A left group sends nothing more; a deleted 1to1 room keeps listening, since a
                // new message restores it.
                if (!"1to1".equals(thread.getType())) {
                    ThreadMessageUpdater updater = new ThreadMessageUpdater(thread);
                    updater.clearThread();
                    updater.removeThread();
                    updater.unsubscribeThread();
                }
            }
        });
        // Runs without waiting for leaveRoom, so these entries are gone even if leaving fails.
        ForumOrderStore.removeOrder(ChatRoomSync.toChatRoomBean(thread).getOrderKey());
        ForumUtil.removeThreadIds(new String[]{thread.getEntityID()});
    }

    /**
     * Loads user info for a comma-separated id list; the listener gets true when a user map came
     * back. An empty id string does nothing, and the listener is never called.
     */
    public final void fetchUser(String entityIds, final ResultListener listener) {
        if (!StringUtil.isEmpty((CharSequence) entityIds)) {
            new UserInfoFetcher(context)
                    .fetchUsers(entityIds, new UserMapCallback() {
                        @Override
                        public void onUsersLoaded(Map<String, UserBean> users) {
                            if (listener != null)
                                listener.onResult(users != null);
                        }
                    });

        }
    }

    /**
     * Same fetch as fetchUser, but onDone is called whatever the result; an empty id string calls
     * nothing.
     */
    public final void fetchUserById(String entityIds, final DoneListener doneListener) {
        if (!StringUtil.isEmpty((CharSequence) entityIds)) {
            new UserInfoFetcher(context)
                    .fetchUsers(entityIds, new UserMapCallback() {
                        @Override
                        public void onUsersLoaded(Map<String, UserBean> users) {
                            if (doneListener != null)
                                doneListener.onDone();
                        }
                    });

        }
    }

    /**
     * An empty list returns without calling the listener; otherwise the ids are joined as
     * joinEntityIds requires.
     */
    public final void fetchUsers(ArrayList<BUser> users, ResultListener listener) {
        if (users.size() == 0) {
            return;
        } else {
            fetchUser(joinEntityIds(users), listener);
        }
    }

    /**
     * With isFirebaseThread true it first registers the room through FirebaseRoomAdder and, on a
     * response, calls itself with false. A null response reports BError(19) instead. With false it
     * sends chatMessage through the adapter and passes back either the sent message or the error.
     */
    public final void deleteMessage(boolean isFirebaseThread, final BThread mThread, final BMessage chatMessage, final MessageListener listener) {
        if (isFirebaseThread) {
            new FirebaseRoomAdder(context).addRoom(null, mThread.getEntityID(),
                    new RoomAddCallback() {
                        @Override
                        public void onRoomAdded(ApiResponse response) {
                            // The message goes out once the room is registered.
                            if (response != null) {
                                deleteMessage(false, mThread, chatMessage, listener);
                            } else if (listener != null) {
                                listener.onChatEvent(new BError(19));
                            }
                        }
                    });
        } else {
            getChatNetwork().sendMessage(chatMessage).then(new DoneCallback<BMessage>() {
                @Override
                public void onDone(BMessage message) {
                    if (listener != null)
                        listener.onMessageEvent(message);
                }
            }, new FailCallback<BError>() {
                @Override
                public void onFail(BError error) {
                    if (listener != null)
                        listener.onChatEvent(error);
                }
            });
        }
    }

    /**
     * True only on ConnectionResult.SUCCESS. Dialogs appear only when showDialog is set:
     * resolvable errors get this class's update dialog and others get the library's error dialog.
     * A thrown exception is logged and counted as unavailable.
     */
    public final boolean isGooglePlayServicesAvailable(Activity context, boolean showDialog) {
        boolean available = false;
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(context);
            if (result != ConnectionResult.SUCCESS) {
                if (showDialog) {
                    if (googleAPI.isUserResolvableError(result)) {
                        showGoogleServiceDialog(context);
                    } else {
                        GoogleApiAvailability
                                .getInstance()
                                .getErrorDialog(context, result, 0, null)
                                .show();
                    }
                }
            } else {
                available = true;
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (showDialog) {
                showGoogleServiceDialog(context);
            }
        }
        return available;
    }

    /**
     * Cached, and looked up again from the adapter when the signed-in account id no longer
     * matches, e.g. after switching accounts.
     */
    public final BUser getCurrentUser() {
        String currentUserId = String.valueOf(AccountManager.getInstance().getAuId());
        if (currentUser == null || !currentUserId.equals(currentUser.getEntityID())) {
            currentUser = getChatNetwork().getUserByEntityId(String.valueOf(AccountManager.getInstance().getAuId()));
        }
        return currentUser;
    }

    /**
     * Always puts the current user first. For a three-part id it adds the other participant,
     * creating a local user if needed, e.g. current 15 and "0-7-15" add user 7. Each returned
     * user's message count is set to 0.
     */
    public final ArrayList<BUser> getUsersInThread(String threadId) {
        ArrayList<BUser> users = new ArrayList<>();
        String[] ids = threadId.split("-");
        String currentUserId = getCurrentUser().getEntityID();
        users.add(getCurrentUser());
        if (ids.length == 3) {
            String otherId = "";
            if (ids[1].equals(currentUserId)) {
                otherId = ids[2];
            } else {
                otherId = ids[1];
            }
            if (!StringUtil.isEmpty((CharSequence) otherId)) {
                BUser otherUser = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, otherId);
                users.add(otherUser);
            }
        }
        if (users.size() > 0) {
            for (BUser user : users) {
                user.setMessageCount(0);
            }
        }
        return users;
    }

    /**
     * Runs in order: the data consent dialog, the Play services check with its dialog, then a
     * target account id that is not empty and not "0". A stored thread for the pair is reopened
     * and undeleted if needed. Otherwise a room is created with a user built from the target's
     * name and avatar, behind a cancelable spinner. The spinner is dismissed on both outcomes, and
     * a failure shows nothing more.
     */
    public final void startChatWithForumUser(final Activity activity, final TapaTalkToChatBean tapaTalkToChatBean) {
        if (AccountManager.getInstance().needsDataConsent()) {
            new ChatDataDialog(activity, "data_from_chat").show();
            return;
        }

        if (!isGooglePlayServicesAvailable(activity, true)) {
            return;
        }

        boolean hasInternet = !StringUtil.isEmpty((CharSequence) tapaTalkToChatBean.getTargetAuid()) && !"0".equals(tapaTalkToChatBean.getTargetAuid());

        if (hasInternet) {
            BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, buildThreadIdForUser(activity, tapaTalkToChatBean.getTargetAuid()));
            if (thread != null) {
                if (thread.isDeleted()) {
                    thread.setDeleted(false);
                    DaoCore.updateEntity(thread);
                }
                openChatRoom(thread, activity, tapaTalkToChatBean);
                return;
            }

            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(activity.getResources().getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
            progressDialog.show();

            Map<String, String> userContent = new HashMap<>();
            userContent.put("name", tapaTalkToChatBean.getTapaUserName());
            userContent.put("imageThumbnail", tapaTalkToChatBean.getTargetAvatar());
            // The user content is JSON with "name" and "imageThumbnail" keys, from the chat bean's
            // name and avatar.
            BUser user = new BUser(tapaTalkToChatBean.getTargetAuid(), new JSONObject(userContent).toString());
            List<BUser> users = Arrays.asList(user);
            getChatNetwork().createRoom(activity, users)
                    .done(new DoneCallback<BThread>() {
                        @Override
                        public void onDone(BThread thread) {
                            progressDialog.dismiss();
                            openChatRoom(thread, activity, tapaTalkToChatBean);
                        }
                    })
                    .fail(new FailCallback<BError>() {
                        @Override
                        public void onFail(BError error) {
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Only one-to-one threads with a type and id can qualify; it is true when the local store
     * holds a type 2 connection owned by the current user's row id to the other user, the same
     * kind blockUser records.
     */
    public final boolean isContact(BThread thread) {
        if (thread == null || StringUtil.isEmpty((CharSequence) thread.getType()) || StringUtil.isEmpty((CharSequence) thread.getEntityID())) {
            return false;
        }
        if (!"1to1".equals(thread.getType())) {
            return false;
        }
        String otherId = getOtherUserId(thread.getEntityID());
        BUserConnection connection = null;
        if (!StringUtil.isEmpty((CharSequence) otherId)) {

            connection = DaoCore.fetchEntityWithProperties(BUserConnection.class,
                    new Property[]{BUserConnectionDao.Properties.OwnerId,
                            BUserConnectionDao.Properties.EntityID,
                            BUserConnectionDao.Properties.Type},
                    getCurrentUser().getId(),
                    otherId,
                    Integer.valueOf(2));
        }
        return connection != null;
    }

    /**
     * Clears only the static reference and the cached user; the network adapter set up by init
     * stays installed, and the next getInstance starts with fresh flags.
     */
    public final void clearInstance() {
        instance = null;
        currentUser = null;
    }

    /**
     * Picks whichever id in a three-part thread id is not the current user's, e.g. current 15 with
     * "0-7-15" gives "7" and "0-15-20" gives "20". Any other shape gives null, and when neither id
     * matches the first one is returned.
     */
    public final String getOtherUserId(String threadId) {
        String otherId = null;
        String[] ids = threadId.split("-");
        String currentUserId = getCurrentUser().getEntityID();
        if (ids.length == 3) {
            if (ids[1].equals(currentUserId)) {
                otherId = ids[2];
            } else {
                otherId = ids[1];
            }
        }
        return otherId;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers are shared.
     */
    public final HashMap<String, RoomMessageListener> getPlugins() {
        return plugins;
    }

    public final boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Same query as isContact, but on an entity id given directly; an empty id gives false.
     */
    public final boolean isConnectedWithUser(String entityId) {
        if (StringUtil.isEmpty((CharSequence) entityId)) {
            return false;
        }
        BUserConnection connection = DaoCore.fetchEntityWithProperties(BUserConnection.class,
                new Property[]{BUserConnectionDao.Properties.OwnerId,
                        BUserConnectionDao.Properties.EntityID,
                        BUserConnectionDao.Properties.Type},
                getCurrentUser().getId(),
                entityId,
                Integer.valueOf(2));

        return connection != null;
    }

    public final boolean isFirebaseConnected() {
        return firebaseConnected;
    }

    /**
     * Installs a new adapter when none is set and initializes the DAO layer if that has not
     * happened, so it can be called before init; once an adapter is set it is returned as is.
     */
    public final AbstractNetworkAdapter getChatNetwork() {
        if (BNetworkManager.sharedManager().getNetworkAdapter() == null) {
            FirebaseChatAdapter firebaseAdapter = new FirebaseChatAdapter(context.getApplicationContext());
            BNetworkManager.sharedManager().setNetworkAdapter(firebaseAdapter);
            if (!DaoCore.chatDaoInit) {
                DaoCore.init(context.getApplicationContext());
            }
        }
        return BNetworkManager.sharedManager().getNetworkAdapter();
    }

    /**
     * Kept apart from the "firebase_token" preference that sign-in uses.
     */
    public final void setChatToken(String token) {
        chatToken = token;
    }

    /**
     * Lists the entity ids of every type 2 connection owned by the current user; it is empty when
     * there are none.
     */
    public final List<String> getConnectedUserIds() {
        List<String> connectedUsers = new ArrayList<>();
        List<BUserConnection> connections = DaoCore.fetchEntitiesWithProperties(BUserConnection.class,
                new Property[]{BUserConnectionDao.Properties.OwnerId,
                        BUserConnectionDao.Properties.Type},
                getCurrentUser().getId(),
                Integer.valueOf(2));
        if (connections != null && connections.size() > 0) {
            for (BUserConnection connection : connections) {
                connectedUsers.add(connection.getEntityID());
            }
        }
        return connectedUsers;
    }

    /**
     * Stores the count messages of the room sent before the given time (milliseconds), as the
     * chat service holds them, so a later page is there when the user scrolls up to it.
     */
    public final void getMessages(final BThread thread, long before, int count) {
        // Only items with priority up to before - 1 are read, so the message at exactly before is
        // left out, and limitToLast keeps the count closest to it. For example before 1000 and
        // count 20 give at most 20 items with priority up to 999.
        ChatFirebaseRefs.messagesRef(thread.getEntityID(), thread.getType()).orderByPriority().endAt(before - 1)
                .limitToLast(count).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            MessageWrapper wrapper = MessageWrapper.fromFirebase(child, child.getKey());
                            // Entries whose entity or sender could not be parsed are skipped; the
                            // rest are linked to the thread and saved.
                            if (wrapper.getEntity() != null && wrapper.getEntity().getSender() != null) {
                                wrapper.markUndelivered(0);
                                wrapper.getEntity().setThread(thread);
                                DaoCore.updateEntity(wrapper.getEntity());
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
    }

    /** Whether the user turned off the notes an empty 1-to-1 room shows about its partner. */
    public final boolean isPromptDisabled(BThread thread) {
        // Reads one app-wide flag, so every thread gets the same answer.
        return prefs.getBoolean("chat_prompt_disabled", false);
    }

    public final String getChatToken() {
        return chatToken;
    }

    /**
     * Asks the server for a chat token. A non-empty token is used to sign in and cached for the
     * next init. An empty one clears the initializing flag and calls onStop, so a later init can
     * try again.
     */
    private void fetchFirebaseToken() {
        new FirebaseTokenFetcher(context)
                .requestFirebaseToken(new TokenListener() {
                    @Override
                    public void onToken(String token) {
                        Logger.d("chatfirst", "get firebase Token finish!");
                        if (!StringUtil.isEmpty((CharSequence) token)) {
                            loginWithToken(token);
                            prefs.edit().putString("firebase_token", token).apply();
                        } else {
                            initializing = false;

                            if (callback != null)
                                callback.onStop();
                            Logger.d("chatfirst", "get token failed!");
                        }
                    }
                });
    }

    /** The app account chats go by; null when no account is signed in. */
    public final AccountManager getAccount() {
        return AccountManager.getInstance().isLoggedIn() ? AccountManager.getInstance() : null;
    }
}
