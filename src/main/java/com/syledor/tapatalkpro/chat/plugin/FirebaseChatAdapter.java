/*
 * Connects the chat SDK's network layer to the forum backend. Users come from the local DAO, keyed
 * by the Firebase authentication id or, when there is none, by the forum account id. Rooms are
 * created and left through HTTP calls to the chat API. Sent messages are recorded on their thread
 * once the send succeeds. A Firebase sign-in becomes a logged-in chat user, and logout undoes that
 * state. Results come back as jdeferred promises, most of them resolved on a background execution
 * scope.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braunster.chatsdk.object.BError;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.DatabaseReference;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.api.ActionListener;
import com.syledor.tapatalkpro.chat.api.ActionRequester;
import com.syledor.tapatalkpro.chat.api.FetchResultCallback;
import com.syledor.tapatalkpro.chat.api.ResponseFetcher;
import com.syledor.tapatalkpro.chat.plugin.firebase.FirebaseChatUser;
import com.syledor.tapatalkpro.chat.plugin.firebase.MessageWrapper;
import com.syledor.tapatalkpro.chat.plugin.firebase.ThreadMessageUpdater;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.JsonConfig;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.Deferred;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidExecutionScope;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONArray;
import org.json.JSONException;

public class FirebaseChatAdapter extends BFirebaseNetworkAdapter{

    private static final String TAG = FirebaseChatAdapter.class.getSimpleName();
    /**
     * Controls only the Log.i traces in sendMessage and handleFAUser.
     */
    private static boolean LOG_ENABLED = true;

    public FirebaseChatAdapter(Context context) {
        super(context);
    }

    /**
     * Looks the user up by the Firebase authentication id when one is set. If that id is empty, or
     * the DAO returns null, it falls back to getUserByEntityId with the forum account id as a
     * string.
     */
    @Override
    public BUser getLoggedInUser() {
        String authenticationId = getCurrentAuthenticationId();
        BUser user;
        if( org.apache.commons.lang3.StringUtils.isNotEmpty(authenticationId))
        {
            user = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, authenticationId);

            if (user == null)
            {
                TapatalkApp.getInstance().getApplicationContext();
                user = getUserByEntityId(AccountManager.getInstance().getAuId() + "");
            }
        }
        else
        {
            TapatalkApp.getInstance().getApplicationContext();
            user = getUserByEntityId(AccountManager.getInstance().getAuId() + "");
        }

        return user;
    }

    @Override
    public BUser getUserByEntityId(String entityID) {
        BUser user;

        String authenticationId = getCurrentAuthenticationId();
        if( org.apache.commons.lang3.StringUtils.isNotEmpty(authenticationId))
        {
            if( authenticationId.equals(entityID))
                entityID=authenticationId;

            user = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, entityID );

            // A missing entity gives a placeholder user with id 0 instead of null, and this skips
            // the nickname sync below.
            if(user == null)
                return new BUser(0l);
        }
        else
        {
            user = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, entityID );

            if(user == null)
                return new BUser(0l);
        }

        // Whenever the logged-in user's stored non-empty name differs from the account nickname,
        // the name is overwritten with the nickname.
        TapatalkApp.getInstance().getApplicationContext();
        String nickName = AccountManager.getInstance().getUsername();
        // This is the same choice of id that getLoggedInUser makes, so the nickname sync applies
        // only to the logged-in user.
        String loggedInId = org.apache.commons.lang3.StringUtils.isNotEmpty(authenticationId)
                ? authenticationId : AccountManager.getInstance().getAuId() + "";
        if (loggedInId.equals(user.getEntityID())
                && !StringUtil.isEmpty(user.getName()) && !user.getName().equals(nickName)) {
            user.setName(nickName);
            user = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, user.getEntityID());
            DaoCore.updateEntity(user);
        }
        return user;
    }

    /**
     * Returns at once. The promise settles later, inside the fetch callback. A null response
     * rejects with a null error, a non-success response rejects with error 19, and a success
     * resolves with the stored thread.
     */
    @Override
    public Promise<BThread, BError, Void> createRoom(final Context context, final List<BUser> users) {
        final Deferred<BThread, BError, Void> deferred = new BackgroundDeferred<BThread, BError, Void>(AndroidExecutionScope.BACKGROUND);
        final BUser user = ChatManager.getInstance().getCurrentUser();
        ResponseFetcher responseFetcher = new ResponseFetcher(context);
        String userIds = ChatManager.getInstance().joinEntityIds(users);
        String url = CommonUrlParams.buildUrl(context, "https://api.forumchat.example/api/firebase/create_room?au_id=" + AccountManager.getInstance().getAuId()
        + "&token=" + AccountManager.getInstance().getToken()  + "&invitee_ids=" + userIds);
        responseFetcher.fetch(url, new FetchResultCallback() {
            @Override
            public void onResponse(ApiResponse apiResponse) {

                if (apiResponse == null) {
                    deferred.reject(null);
                    return;
                }
                if (apiResponse.isSuccess()) {

                    String rid = "";
                    String rType = "";
                    String rName = "";
                    boolean isNewRoom = true;
                    JSONArray users_ids = null;

                    // A parse error is only printed. Fields read before the failure keep their
                    // parsed values and the rest keep the initial values above. isNewRoom starts
                    // true, so a failure before new_room is read still sets the creator.
                    try {
                        JsonConfig response = new JsonConfig(apiResponse.getData());
                        rid = response.getString("rid", "");
                        rType = response.getString("type", "");
                        rName = response.getString("name", "");
                        isNewRoom = response.getBoolean("new_room", false);
                        users_ids = response.getJsonArray("users");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The thread is fetched or created by room id. The creator is set only for a
                    // new room, and the creation date is set only when missing, so reopening an
                    // existing room keeps both.
                    final BThread thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, rid);
                    if (isNewRoom) {
                        thread.setCreatorEntityId(user.getEntityID());
                    }

                    if (thread.getCreationDate() == null) thread.setCreationDate(new Date());

                    // The name comes from the server name if there is one, then from the existing
                    // name, then from the room id. A 1to1 room then overrides it with the first
                    // passed user's name and thumbnail.
                    if (!StringUtil.isEmpty(rName)) {
                        thread.setName(rName);
                    }
                    if (StringUtil.isEmpty(thread.getName())) {
                        thread.setName(rid);
                    }
                    thread.setType(rType);
                    if ("1to1".equals(rType) && users.get(0) != null) {
                        thread.setName(users.get(0).getName());
                        thread.setLogo(users.get(0).getPictureThumbnail());
                    }

                    ArrayList<BUser> rUsers = new ArrayList<>();
                    if(users_ids != null) {
                        // Apart from 1to1 rooms, which keep the logo set above, a room of fewer
                        // than three members shows the current user's thumbnail; larger rooms get
                        // no logo.
                        if (!"1to1".equals(rType)) {
                            thread.setLogo(users_ids.length() < 3 ? user.getPictureThumbnail() : "");
                        }
                        // Each listed id becomes a local user, fetched or created. An entry that
                        // cannot be read is skipped, so rUsers can be shorter than the array.
                        for (int i = 0; i < users_ids.length(); i++) {
                            BUser tmpU = null;
                            try {
                                tmpU = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, users_ids.get(i) + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (tmpU != null) rUsers.add(tmpU);
                        }
                    }else{
                        thread.setLogo("");
                    }

                    thread.setUserCreated(true);
                    thread.setNotChangeName(true);
                    // rType defaults to a non-null string, so equals cannot throw here. Only
                    // invitegroup rooms get role 2.
                    if(rType.equals("invitegroup"))
                        thread.setRole(2);
                    else
                        thread.setRole(0);
                    // The member count is the number of users resolved above. For example, three
                    // readable ids give a count of 3.
                    thread.setRoomMemberCount((long)rUsers.size());
                    Logger.d("chat_count", "creat room sucess memCount="+thread.getRoomMemberCount());
                    thread.setDescription("");
                    DaoCore.updateEntity(thread);

                    // The member users are handed to fetchUsers before the thread is resolved.
                    ChatManager.getInstance().fetchUsers(rUsers, null);
                    deferred.resolve(thread);

                } else {
                    BError error = BError.getError(19,
                            context.getString(R.string.creat_room_failed));
                    deferred.reject(error);
                }
            }
        });

        return deferred.promise();
    }

    @Override
    public Promise<BMessage, BError, BMessage> sendMessage(BMessage message) {

        if (LOG_ENABLED) Log.i(TAG, "sendMessage");

        MessageWrapper wrapper = new MessageWrapper(message);
        // The cast requires MessageWrapper.send to return a BackgroundDeferred. The caller gets
        // this same deferred's promise.
        BackgroundDeferred<BMessage, BError, BMessage> deferred = (BackgroundDeferred<BMessage, BError, BMessage>) wrapper.send();
        deferred.done(new DoneCallback<BMessage>() {
                    @Override
                    public void onDone(BMessage message) {
                        // After a successful send, the message is recorded on its thread together
                        // with the thread's type, and only then is onMessageSent called.
                        new ThreadMessageUpdater(message.getThread())
                                .sendMessage(message, message.getThread().getType());
                        onMessageSent(message);
                    }
                })
                .fail(new FailCallback<BError>() {
                    @Override
                    public void onFail(BError error) {
                        // failures need no handling here
                    }
                });
        return deferred.promise();
    }

    @Override
    public Promise<Void, BError, Void> leaveRoom(BThread thread) {
        // Unlike the other methods, this uses a plain DeferredObject with no background scope. The
        // code here only resolves it and has no reject path.
        final Deferred<Void, BError, Void> deferred = new DeferredObject<>();
        Context context = TapatalkApp.getInstance().getApplicationContext();
        ActionRequester requester = new ActionRequester(context);
        String rid = thread.getEntityID();
        String url = CommonUrlParams.buildUrl(context, "https://api.forumchat.example/api/firebase/leave_room?au_id=" + AccountManager.getInstance().getAuId()
                + "&token=" + AccountManager.getInstance().getToken()  + "&room_id=" + rid);
        requester.requestAction(url, new ActionListener(){
            @Override
            public void onActionDone() {
                deferred.resolve(null);
            }
        });
        return deferred.promise();
    }

    @Override
    public Promise<BUser, BError, Void> handleFAUser(FirebaseUser user) {
        if (LOG_ENABLED) Log.i(TAG, "handleFAUser");

        final Deferred<BUser, BError, Void> deferred = new BackgroundDeferred<>(AndroidExecutionScope.BACKGROUND);

        // The status is set before either branch runs, so it is already HANDLING_F_USER when the
        // null-user rejection or the token callback happens.
        authStatus = BFirebaseNetworkAdapter.AuthStatus.HANDLING_F_USER;
        try {
            if (user == null) {
                clearAuthentication();
                deferred.reject(new BError(10));
            } else {
                final FirebaseUser fUser = user;
                // The token is read once its task completes; a failed task rejects with error 105.
                user.getToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(Task<GetTokenResult> task) {
                        try {
                            // getResult throws when the token task failed. That sends control to
                            // the catch below, before any login state is changed.
                            String token = task.getResult().getToken();
                            // Order of steps: mark the user authenticated, store the uid and token
                            // as login info, build the chat user from the uid and update it from
                            // the Firebase account, bring the database connection online, then
                            // resolve with the stored user entity.
                            setAuthenticated(true);
                            String uid = fUser.getUid();
                            Map<String, Object> userData = new HashMap<String, Object>();
                            userData.put("authentication-id", uid);
                            userData.put("token", token);
                            updateLoginInfo(userData);

                            FirebaseChatUser u = FirebaseChatUser.createFromId(uid);
                            u.updateFromAuth(fUser);

                            DatabaseReference.goOnline();
                            deferred.resolve(u.getEntity());
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                deferred.reject(BError.getError(105, "Task is not complete"));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                deferred.reject(BError.getError(105, "Task is not complete"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return deferred.promise();
    }

    @Override
    public void logout(Activity context) {
        // If the Google Play services check fails, logout does nothing at all.
        if(ChatManager.checkGooglePlayServices(context)) {
            // The current user is looked up while still signed in, so that its observers can be
            // stopped before authentication is cleared.
            BUser beforeUser = getLoggedInUser();
            if (null != beforeUser) {
                getEventManager().stopObserving(beforeUser);
            }
            //1.clear status.
            setAuthenticated(false);
            DatabaseReference.goOffline();
            //2.signOut
            com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
            //3.clear relative stuff.
            ChatPluginFirebase.clearListeners();
            ChatPluginFirebase.clearCache();
        }
    }


}
