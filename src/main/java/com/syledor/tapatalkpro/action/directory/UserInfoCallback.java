/*
 * Receives the outcome of a user info load: a chance to handle a failed login itself, then notices
 * that account info and profile are ready, then the loaded accounts.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.net.ApiResponse;

import java.util.ArrayList;

public abstract class UserInfoCallback {
    // Returns true when the callback handles a missing or invalid login itself.
    public boolean handleLoginFailure() {
        return false;
    }
    public abstract void onAuInfoReady();

    public abstract void onProfileReady();

    public abstract void onAccountsLoaded(ApiResponse response, ArrayList<Followable> accounts);
}
