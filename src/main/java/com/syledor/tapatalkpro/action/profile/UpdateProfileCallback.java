/*
 * Reports whether a profile update succeeded, or why it failed.
 */
package com.syledor.tapatalkpro.action.profile;

public interface UpdateProfileCallback {

    public void onSuccess();
    public void onError(String errorMsg);
}
