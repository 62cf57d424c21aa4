/*
 * Opens a forum session in two steps: a ConfigLoader fills the shared ForumStatus from get_config,
 * then, if the forum holds a user name and password, a login call goes out through a
 * TapatalkEngine and its answer is written back into the same status. Each public entry point ends
 * in one of three listener types: ConfigCallback, LoginActionCallback or LoginResultListener. The
 * LoginActionCallback form is built on the ConfigCallback form, which is built on the raw login.
 * The status is changed in place, so anyone holding it sees the login flag, group ids, e-mail,
 * avatar limits and user id change. The call method chosen at construction decides whether every
 * engine call here is sent with sendSync or send.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.text.TextUtils;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.syledor.tools.net.forum.TapatalkEngine.CallMethod;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opens a forum: reads its config (get_config) and logs the stored account in (login), leaving a
 * ForumStatus the forum screens read. A refused login reaches the caller's failure path with the
 * forum's own text.
 */
public final class ForumLoginAction {

    /** Hears the end of an open: loginError is empty on success, else what to show. */
    public interface LoginActionCallback {
        void onSuccess(String loginError, ForumStatus forumStatus);
    }

    private final Context context;
    private final ForumStatus forumStatus;
    private final CallMethod callMethod;
    /**
     * Both timeouts stay 0 until setPaging is called. send passes them on only when both are
     * non-zero, so setting only one leaves the engine's own defaults in place.
     */
    private int connectTimeout;
    private int readTimeout;

    public ForumLoginAction(Context context, TapatalkForum forum) {
        // Without a call method, the action runs asynchronously.
        this(context, forum, CallMethod.ASNC);
    }

    public ForumLoginAction(Context context, TapatalkForum forum, CallMethod callMethod) {
        // Wraps a bare forum in a new status, so nothing is known of its config until login or
        // getConfig runs.
        this(context, newStatus(forum), callMethod);
    }

    public ForumLoginAction(Context context, ForumStatus forumStatus, CallMethod callMethod) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.callMethod = callMethod;
    }

    private static ForumStatus newStatus(TapatalkForum forum) {
        ForumStatus status = new ForumStatus();
        status.tapatalkForum = forum;
        return status;
    }

    /** Connect and read timeouts of the login call, in seconds. */
    public void setPaging(int connect, int read) {
        this.connectTimeout = connect;
        this.readTimeout = read;
    }

    public void setRegisterEmail(String email) {
        forumStatus.setRegisterEmail(email);
    }

    /**
     * Reads the config, then logs in with the stored account. needLogin: the caller needs a
     * logged-in user, so a forum without a stored account fails; otherwise it opens as a guest.
     */
    public void login(final boolean needLogin, final ConfigCallback callback) {
        // Each call gets a fresh ConfigLoader. The account check below runs only after the config
        // has been read into the status, and a config failure skips login altogether.
        new ConfigLoader(context, forumStatus, callMethod).loadConfig(new ConfigLoadListener() {
            @Override
            public void onSuccess(ForumStatus status) {
                String user = status.tapatalkForum.getUserName();
                // Login is tried only when both a user name and a stored password are present; a
                // name with no password is treated like no account.
                if (!StringUtil.isEmpty(user) && status.tapatalkForum.hasPassword()) {
                    login(user, status.tapatalkForum.getPassword(), new LoginResultListener() {
                        @Override
                        public void onLoginSuccess(ForumStatus loggedIn) {
                            callback.onSuccess(loggedIn);
                        }

                        @Override
                        public void onLoginFailure(String err, String detailed_err, boolean emailSent) {
                            // A refused login becomes a non-parse failure that carries only the
                            // forum's short text; the detailed text and the mail flag are dropped
                            // here.
                            callback.onFailure(false, err);
                        }
                    });
                } else if (needLogin) {
                    callback.onFailure(false, "No account is stored for " + status.tapatalkForum.getName());
                } else {
                    // Guest path: the status filled by the config step is reported as success
                    // without any login call.
                    callback.onSuccess(status);
                }
            }

            @Override
            public void onFailure(boolean hasError, String errorInf, boolean canCancel) {
                // The loader's canCancel flag does not reach ConfigCallback.
                callback.onFailure(hasError, errorInf);
            }
        });
    }

    /**
     * Reads the config (get_config) into the status. login: the stored account is then logged in
     * as well, as login(false, callback) does.
     */
    public void getConfig(boolean login, final ConfigCallback callback) {
        if (login) {
            // Works the same as login(false, callback), so a forum without an account still
            // succeeds as a guest.
            login(false, callback);
            return;
        }
        new ConfigLoader(context, forumStatus, callMethod).loadConfig(new ConfigLoadListener() {
            @Override
            public void onSuccess(ForumStatus status) {
                callback.onSuccess(status);
            }

            @Override
            public void onFailure(boolean hasError, String errorInf, boolean canCancel) {
                callback.onFailure(hasError, errorInf);
            }
        });
    }

    public void login(boolean needLogin, final LoginActionCallback callback) {
        login(needLogin, new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                callback.onSuccess("", status);
            }

            @Override
            public void onFailure(boolean isParseError, String failResult) {
                // Failures also arrive through onSuccess and are told apart only by a non-empty
                // loginError. A null or empty failure text becomes "login failed", so the caller
                // never gets an empty error on failure. The status passed is this action's own.
                callback.onSuccess(StringUtil.isEmpty(failResult) ? "login failed" : failResult, forumStatus);
            }
        });
    }

    /** Sends login with the user name and password, both as base64 as the forum protocol wants. */
    public void login(String username, String password, LoginResultListener listener) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(bytes(username));
        params.add(bytes(password));
        // The method name comes from the status rather than being fixed, so the call depends on
        // the config the status holds.
        send(forumStatus.getAuthroizeUserFunction(), params, listener);
    }

    /** Signs in with the app account's token instead of a forum password. */
    public void signInWithTapatalkId(String username, LoginResultListener listener) {
        AccountManager account = AccountManager.getInstance();
        ArrayList<Object> params = new ArrayList<Object>();
        // sign_in takes, in this order, the app account id as text, its token as given, and the
        // forum user name as UTF-8 bytes.
        params.add(String.valueOf(account.getAuId()));
        params.add(account.getToken());
        params.add(bytes(username));
        send("sign_in", params, listener);
    }

    /**
     * The long form of login that the message box's task calls; the four flags and the last
     * argument it passes change nothing here.
     */
    public void login(String username, String password, boolean flag1, boolean flag2, boolean flag3, boolean flag4,
            LoginResultListener listener, Object extra) {
        login(username, password, listener);
    }

    /**
     * The long form of the app-account sign-in that the message box's task calls with only a user
     * name; the other arguments it passes (nulls and false) change nothing here.
     */
    public void ssoLogin(String username, String password, String email, boolean flag1, boolean flag2, boolean flag3,
            String token, boolean flag4, LoginResultListener listener, Object extra) {
        signInWithTapatalkId(username, listener);
    }

    private static byte[] bytes(String text) {
        try {
            // A null name or password is sent as an empty byte array instead of failing. UTF-8 is
            // always present on Java, so the catch only satisfies the checked exception.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(String method, ArrayList<Object> params, final LoginResultListener listener) {
        // Every call gets a new engine whose callback passes the answer to handleLogin, so login
        // and sign_in share one result parser.
        TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback<Object>() {
            @Override
            public void onResponse(EngineResponse<Object> response) {
                handleLogin(response, listener);
            }
        }, forumStatus, context);
        if (connectTimeout != 0 && readTimeout != 0) {
            engine.setPaging(connectTimeout, readTimeout);
        }
        // SNC uses sendSync; every other call method, ASNC included, goes through send.
        if (callMethod == CallMethod.SNC) {
            engine.sendSync(method, params);
        } else {
            engine.send(method, params);
        }
    }

    private void handleLogin(EngineResponse<Object> response, LoginResultListener listener) {
        // A failed call or a reply that is not a map reports the engine's error text in both
        // slots, with emailSent false, and leaves the status's login flag untouched.
        if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
            listener.onLoginFailure(response.getErrorMessage(), response.getErrorMessage(), false);
            return;
        }
        MapConfig result = new MapConfig((HashMap) response.getResponse());
        // A missing result key counts as false, so such a reply is a refusal. The status is marked
        // logged out, and the forum's result_text, or an empty string, is passed on.
        if (!result.getBoolean("result", false)) {
            forumStatus.setLogin(false);
            String text = result.getString("result_text", "");
            listener.onLoginFailure(text, text, false);
            return;
        }
        // From here the login is accepted. The fields below are read with defaults, so an absent
        // key never fails the login.
        forumStatus.setLogin(true);
        // The groups the user is in, as the ad requests send them: ids separated by commas.
        if (result.getRaw("usergroup_id") instanceof Object[]) {
            forumStatus.setUserGroupId(StringUtil.arrayToString((Object[]) result.getRaw("usergroup_id"), ","));
        }
        // A missing user_type stores an empty type.
        forumStatus.setUserType(result.getString("user_type", ""));
        // The e-mail the user registered on the forum with, which a password reset goes to.
        if (!StringUtil.isEmpty(result.getString("email", ""))) {
            // An absent or empty e-mail keeps whatever setRegisterEmail stored earlier instead of
            // clearing it.
            forumStatus.setRegisterEmail(result.getString("email", ""));
        }
        // The forum's limits for the user's avatar, which an avatar upload is scaled to.
        forumStatus.tapatalkForum.getForumAccount().setMaxAvatarWidth(result.getInteger("max_avatar_width", 0));
        // A limit the forum leaves out is stored as 0.
        forumStatus.tapatalkForum.getForumAccount().setMaxAvatarHeight(result.getInteger("max_avatar_height", 0));
        forumStatus.tapatalkForum.getForumAccount().setMaxAvatarSize(result.getInteger("max_avatar", 0));
        String userId = result.getString("user_id", "");
        // The account's id is rewritten only when the forum sends a non-empty id that differs from
        // the one held. For example, with "12" held, a reply of "12" does nothing, while "15"
        // stores 15.
        if (!StringUtil.isEmpty(userId) && !userId.equals(forumStatus.tapatalkForum.getUserId())) {
            forumStatus.tapatalkForum.getForumAccount().setUserId(Integer.valueOf(userId));
            // The followed forum of this account keeps it too: the messages tab and one's own
            // profile go by the stored user id.
            TapatalkForum stored = new ForumManager().getForumById(context, forumStatus.getId());
            // The saved forum is updated only if it is found and has the same user name, so a
            // followed copy logged in under another name keeps its own id.
            if (stored != null && TextUtils.equals(stored.getUserName(), forumStatus.tapatalkForum.getUserName())) {
                stored.setUserId(userId);
                ForumManager.saveForum(stored);
            }
        }
        // Success is reported last, after every field above has been set on the shared status.
        listener.onLoginSuccess(forumStatus);
    }
}
