/*
 * Decides whether an engine response should be passed on to the code that called handleResponse.
 * checkResponse lets successful config, sign-in and logout responses through. It also lets through
 * responses for the authorize method and for the method named by the forum URL. For other methods
 * on a logged-in forum whose engine and callback are idle, it logs in again with the stored
 * credentials and resends the method, returning false so this response is dropped. handleResponse
 * combines that check with the response's own success flag. It tells the ForumLoadingHost context
 * the session expired when a response passes the check but did not succeed.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.os.RemoteException;

import com.syledor.tapatalkpro.activity.forum.ForumLoadingHost;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.forum.NetworkEngine;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine.CallMethod;

public final class EngineResponseHandler {

    /**
     * Returns true when the caller may go on with the response. A success flag that throws counts
     * as failure. A failed response returns true only when its method name equals the forum URL.
     * The isResend flag short-circuits every successful response to true.
     */
    private static boolean checkResponse(
            final Context context, EngineResponse response,
            final ForumStatus forumStatusObj, final NetworkEngine engine,
            final ResendableEngineCallback callback, boolean isResend, final CallMethod method)
            throws RemoteException {
        StoredCredentialsLoginAction forumlogin = new StoredCredentialsLoginAction(context, forumStatusObj, method);
        Boolean success;
        try {
            success = response.isSuccess();
        } catch (Exception e) {
            success = false;
        }
        if (success) {
            if (isResend) {
                return true;
            }
            String methodName = response.getMethod();
            // These calls are config, sign-in, logout or authorize calls themselves, or the call
            // named by the forum URL, so they return true without a login retry. A null forum
            // status also returns true here.
            if (forumStatusObj == null || methodName.equals(forumStatusObj.getAuthroizeUserFunction())
                    || methodName.equals("get_config")
                    || methodName.equals("sign_in")
                    || methodName.equals("logout_user")
                    || methodName.equalsIgnoreCase(forumStatusObj.getUrl())) {
                return true;
            } else {
                // Logged-in forum with an idle engine: log in again, then resend the call
                if (forumStatusObj.isLogin() && !engine.isActive() && callback != null && !callback.isLoading()) {
                    // Setting loading first makes a second response that arrives during the login
                    // skip this branch. onLoginFailed clears it again; onLoginSucceeded does not
                    // reset it here.
                    callback.setLoading(true);

                    if (!StringUtil.isEmpty(forumStatusObj.tapatalkForum.getUserName())) {
                        forumlogin.login(new LoginCallback() {
                            @Override
                            public final void onLoginFailed() {
                                callback.setLoading(false);
                            }

                            @Override
                            public final void onLoginSucceeded(ForumStatus status) {
                                // Resends only if loading was not cleared while the login ran and
                                // the returned status reports a login.
                                if (callback.isLoading() && status.isLogin()) {
                                    engine.resend(method);
                                }
                            }
                        });
                    } else {
                        // With no stored user name, no login is attempted and the response is
                        // passed on.
                        return true;
                    }

                    // False makes handleResponse drop this response, since the login callback
                    // resends the method.
                    return false;
                }
                return true;
            }

        } else {
            return response.getMethod() != null && response.getMethod().length() > 0
                    && response.getMethod().toString()
                    .equals(forumStatusObj.getUrl());
        }
    }

    /**
     * Returns true only when the response succeeded and checkResponse let it through. A
     * RemoteException from the check counts as passing. For example, a failed response whose
     * method equals the forum URL passes the check, then fails the success test, triggers
     * onSessionExpired and returns false. Any other failed response returns false without that
     * call. The context must be a ForumLoadingHost for the session-expired path.
     */
    public static boolean handleResponse(EngineResponse response, Context context, ForumStatus forumStatusObj,
                                         NetworkEngine engine, boolean isResend, ResendableEngineCallback callback, CallMethod method) {
        boolean success = false;
        try {
            success = response.isSuccess();
        } catch (Exception e) {
        }

        boolean isNext;
        try {
            isNext = checkResponse(context, response, forumStatusObj, engine, callback, false, method);
        } catch (RemoteException e) {
            e.printStackTrace();
            isNext = true;
        }

        if (!isNext) {
            return false;
        } else if (!success) {
            ((ForumLoadingHost) context).onSessionExpired();
            return false;
        }

        return true;
    }
}
