/*
 * Callback receiving a public profile request's status flag, description text and parsed bean.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.PublicProfilesBean;

public interface PublicProfileCallback extends ProfileCallback {
    void onPublicProfile(boolean result, String error,PublicProfilesBean bean);

}
