/*
 * Signs in to Firebase with a custom token, then builds the chat user from the signed-in Firebase
 * user through the subclass, and tracks progress in authStatus. Login details are merged into a
 * string-keyed map, and the current authentication id is read from it. clearAuthentication empties
 * that map and the authenticated flag. Sent messages are posted to the event manager's handler,
 * and Firebase database errors are wrapped as chat errors with the same code and message.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.content.Context;
import android.os.Message;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.network.AbstractNetworkAdapter;
import com.braunster.chatsdk.network.events.AbstractEventManager;
import com.braunster.chatsdk.object.BError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * Chat network adapter over Firebase: signs in with the chat service's custom token and keeps the
 * signed-in ids; the rooms and messages side is FirebaseChatAdapter's.
 */
public abstract class BFirebaseNetworkAdapter extends AbstractNetworkAdapter {

    /** Login type of a custom token minted by the chat service. */
    private static final int LOGIN_TYPE_CUSTOM_TOKEN = 7;

    /** Where sign-in has got to. */
    public enum AuthStatus {
        IDLE, AUTH_WITH_MAP, HANDLING_F_USER
    }

    /**
     * authenticateWithMap sets this back to IDLE when the sign-in is refused, when the user is
     * built, and when building the user fails.
     */
    protected AuthStatus authStatus = AuthStatus.IDLE;
    private boolean authenticated = false;
    private final Map<String, Object> loginInfo = new HashMap<>();

    public BFirebaseNetworkAdapter(Context context) {
        super(context);
    }

    /** Builds the chat user of a signed-in Firebase user. */
    public abstract Promise<BUser, BError, Void> handleFAUser(FirebaseUser user);

    @Override
    public Promise<Object, BError, Void> authenticateWithMap(Map<String, Object> details) {
        final DeferredObject<Object, BError, Void> deferred = new DeferredObject<>();
        // This check passes only when "login-type" holds the Integer 7. A missing key, a Long 7 or
        // the String "7" is rejected at once, and authStatus is left unchanged.
        if (!Integer.valueOf(LOGIN_TYPE_CUSTOM_TOKEN).equals(details.get("login-type"))) {
            return deferred.reject(new BError(0, "Unsupported login type")).promise();
        }
        authStatus = AuthStatus.AUTH_WITH_MAP;
        // The token value must be a String, or this cast throws before sign-in starts.
        Task<AuthResult> task = FirebaseAuth.getInstance().signInWithCustomToken((String) details.get("token"));
        task.addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> completed) {
                if (!completed.isSuccessful()) {
                    authStatus = AuthStatus.IDLE;
                    deferred.reject(new BError(10, "Sign-in refused"));
                    return;
                }
                // The chat user is built only after Firebase accepts the token. The returned
                // promise then settles with that user or with handleFAUser's error.
                handleFAUser(completed.getResult().getUser()).done(new DoneCallback<BUser>() {
                    @Override
                    public void onDone(BUser user) {
                        authStatus = AuthStatus.IDLE;
                        deferred.resolve(user);
                    }
                }).fail(new FailCallback<BError>() {
                    @Override
                    public void onFail(BError error) {
                        authStatus = AuthStatus.IDLE;
                        deferred.reject(error);
                    }
                });
            }
        });
        // This returns before Firebase answers, so callers attach their done and fail callbacks to
        // the promise.
        return deferred.promise();
    }

    public String getCurrentAuthenticationId() {
        // This is null until updateLoginInfo has stored an "authentication-id", and null again
        // after clearAuthentication.
        return (String) loginInfo.get("authentication-id");
    }

    public void updateLoginInfo(Map<String, Object> info) {
        // The new info is merged in: keys missing from info keep their earlier values, and keys
        // present in it replace them.
        loginInfo.putAll(info);
    }

    public void clearAuthentication() {
        loginInfo.clear();
        authenticated = false;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    @Override
    public AbstractEventManager getEventManager() {
        return ChatPluginFirebase.getInstance();
    }

    /** Tells the subscribed screens about the sent message, as about one received. */
    protected void onMessageSent(BMessage message) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = message;
        // The message goes to the handler of the ChatPluginFirebase instance, which is the same
        // manager the received messages use.
        getEventManager().getHandler().sendMessage(msg);
    }

    public static BError toChatError(DatabaseError error) {
        return new BError(error.getCode(), error.getMessage());
    }
}
