/*
 * Sends the forum's password calls, update_password and forget_password, and turns their replies
 * into shown messages and numeric codes. updatePassword and forgetPassword each build a new
 * engine, store it in their own field in place of the last one, and forward the response to the
 * caller's callback. Both static handlers return 4 for success and 3 for failure.
 * handlePasswordUpdate also returns 2 for a verified account. sendResetPassword and
 * sendResetPasswordCode both go through forgetPassword and handlePasswordUpdate; they differ in
 * what they send and in how they pass the code to their ResultCallback.
 */
package com.syledor.tapatalkpro.action.chatthread;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.upload.ResultCallback;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class PasswordRequests {
    private Activity activity;
    private TapatalkEngine updateEngine;
    private TapatalkEngine forgetEngine;
    private ForumStatus forumStatus;

    public PasswordRequests(ForumStatus status, Activity activity) {
        this.forumStatus = status;
        this.activity = activity;
    }

    /**
     * params are sent unchanged and in order. A null callback means the reply is dropped.
     */
    public void updatePassword(ArrayList<Object> params, final ResendableEngineCallback callback) {
        this.updateEngine = new TapatalkEngine(new AbstractEngineCallback() {
            @Override
            public void onResponse (EngineResponse response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }, forumStatus, activity);
        this.updateEngine.send("update_password", params);
    }

    /**
     * Works like updatePassword but for forget_password; a later call replaces forgetEngine.
     */
    public void forgetPassword(ArrayList<Object> params, final ResendableEngineCallback callback) {
        this.forgetEngine = new TapatalkEngine(new AbstractEngineCallback() {
            @Override
            public void onResponse (EngineResponse response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }, forumStatus, activity);
        this.forgetEngine.send("forget_password", params);
    }

    /**
     * Reads result and result_text from the reply; result must be present, since unboxing a null
     * Boolean throws. Shows the forum's text when it is non-empty, otherwise a localized success
     * or failure string. Returns 4 on success, after hiding the keyboard, or 3 on failure.
     */
    public static int handleTapatalkIdReset(EngineResponse response, BaseActivity activity) {
        HashMap<String, Object> returnHashMap;
        returnHashMap = (HashMap<String, Object>) response.getResponse();

        boolean isOK = (Boolean) returnHashMap.get("result");
        byte[] text;
        if (isOK) {
            text = (byte[]) returnHashMap.get("result_text");
            StringUtil.showMessage(activity, text != null && text.length > 0 ? text
                    : activity.getResources().getString(R.string.tapatalkid_reset_password_succese).getBytes());
            KeyboardUtil.hideKeyboard(activity);
            return 4;

        } else {
            text = (byte[]) returnHashMap.get("result_text");
            StringUtil.showMessage(activity, text != null && text.length > 0 ? text
                    : activity.getResources().getString(R.string.tapatalkid_reset_password_failed).getBytes());
            return 3;
        }

    }

    /**
     * Returns 2 when result and verified are both true, showing nothing. Returns 4 when result is
     * true but verified is false, and 3 when result is false. verified is read only on success and
     * must then be present. Example: result true, verified false and an empty result_text give the
     * default success toast and 4.
     */
    public static int handlePasswordUpdate(EngineResponse r, Activity c, ForumStatus f) {
        // The registration email is read up front because the default failure toast formats it
        // into its text.
        String email = f.getRegisterEmail();
        HashMap<String, Object> returnHashMap = (HashMap<String, Object>) r.getResponse();
        boolean isOK = (Boolean) returnHashMap.get("result");
        if (isOK) {
            boolean isVerified = (Boolean) returnHashMap.get("verified");
            if (isVerified) {
                return 2;
            }
            byte[] result = (byte[]) returnHashMap.get("result_text");
            if (result != null && result.length > 0) {
                StringUtil.showMessage(c, result);
            } else {
                StringUtil.showToast((Context)c, c.getString(R.string.resetpassword_defaulttext_true));
            }
            return 4;
        } else {
            byte[] result = (byte[]) returnHashMap.get("result_text");
            if (result != null && result.length > 0) {
                StringUtil.showMessage(c, result);
            } else {
                StringUtil.showToast((Context)c, String.format(c.getString(R.string.resetpassword_defaulttext_false), email));
            }
            return 3;
        }
    }

    /**
     * Asks the forum to reset the user's password (forget_password): with the app account's token
     * the forum may let the user set a new one at once; otherwise it mails a code. The callback gets
     * 1 when the forum sent the code, else 0; a refusal shows the forum's text or this code's own.
     */
    public void sendResetPassword(TapatalkForum forum, String username, int auid, String token, String secret,
                                  final ResultCallback callback) {
        // Order is user name bytes, then the token ("" when null), then auid as a decimal string.
        ArrayList<Object> params = new ArrayList<>();
        params.add(username.getBytes());
        params.add(token == null ? "" : token);
        params.add(String.valueOf(auid));
        forgetPassword(params, new AbstractEngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                // A transport failure counts as 3 without showing any message. Example: a verified
                // account makes handlePasswordUpdate return 2, which the mapping below turns into
                // 0, the same as a failure.
                int result = response.isSuccess() ? handlePasswordUpdate(response, activity, forumStatus) : 3;
                if (callback != null) {
                    callback.onResult(result == 4 ? 1 : 0, null);
                }
            }
        });
    }

    /** Sends the code from the e-mail (forget_password again, with the code). */
    public void sendResetPasswordCode(TapatalkForum forum, String code, int auid, String token, String secret,
                                      final ResultCallback callback) {
        ArrayList<Object> params = new ArrayList<>();
        // Unlike sendResetPassword, the name comes from the forum's user or display name, and the
        // third value is the code instead of auid.
        params.add(forum.getUserNameOrDisplayName().getBytes());
        params.add(token == null ? "" : token);
        params.add(code);
        forgetPassword(params, new AbstractEngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                int result = response.isSuccess() ? handlePasswordUpdate(response, activity, forumStatus) : 3;
                if (callback != null) {
                    // The raw code goes to the callback: 2 for verified, 4 for success, 3 for
                    // failure.
                    callback.onResult(result, null);
                }
            }
        });
    }
}
