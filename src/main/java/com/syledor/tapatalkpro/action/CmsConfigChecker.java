/*
 * Checks whether a forum's CMS address answers a config request, and stores a positive answer per
 * forum in shared preferences. checkCmsSupport reports true at once from that stored answer.
 * Otherwise it fetches the config, retries once with /index.php appended, and reports the outcome
 * to the ConfigCheckCallback.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONObject;

public final class CmsConfigChecker {
    private TapatalkForum forum;

    private Activity activity;
    String cmsUrl, cacheKey;
    SharedPreferences prefs;
    /**
     * Counts the retries already made; the success handler allows one.
     */
    int retryCount = 0;
    ConfigCheckCallback callback;

    private ForumStatus forumStatus;

    public CmsConfigChecker(Activity c, TapatalkForum f, ConfigCheckCallback cb) {
        callback = cb;
        activity = c;
        cmsUrl   = f.getCms_url();
        forum    = f;

        forumStatus = new ForumStatus(activity);
        forumStatus.tapatalkForum = forum;
    }

    public final void checkCmsSupport() {
        prefs    = PreferenceUtil.getPreferences(activity);
        // The forum id plus a fixed suffix, so each forum has its own cached answer.
        cacheKey = forum.getId() + "|is_support_cmsurl_config";
        int isSupportCmsUrl = -1;
        try {
            isSupportCmsUrl = prefs.getInt(cacheKey, -1);
            // Only a cached 1 skips the network; the default -1 or any other stored value triggers
            // a request.
            if (isSupportCmsUrl != 1) {
                final HttpRequester httpRequester = new HttpRequester(activity);
                httpRequester.get2(cmsUrl + "/?tapatalk=config", new ResponseCallback() {
                    @Override
                    public final void onSuccess(Object result) {
                        int isAConfig = 0;
                        try {
                            if (result != null) {
                                JSONObject jso = (JSONObject) result;
                                if (jso.has("result")) {
                                    JSONObject res = (JSONObject) jso.opt("result");
                                    // Support means the response has a result object with a
                                    // version key. A response that is not a JSONObject fails the
                                    // cast and counts as unsupported.
                                    isAConfig = res.has("version") ? 1 : 0;

                                    // Only positive answers are cached, so an unsupported forum is
                                    // checked again on every call.
                                    if (isAConfig == 1)
                                        prefs.edit().putInt(cacheKey, 1).commit();
                                }
                            }
                        } catch (Exception e) {
                            isAConfig = 0;
                        }

                        if(isAConfig != 0) {
                            callback.onCheckComplete(true);
                        } else if(retryCount <= 0){
                            // retry once with the index.php entry point
                            retryCount++;

                            // The first failure moves retryCount from 0 to 1, rewrites cmsUrl in
                            // place and reuses this same callback. A second failure finds
                            // retryCount at 1 and reports false.
                            cmsUrl += "/index.php";
                            httpRequester.get2(cmsUrl + "/?tapatalk=config", this);
                        } else {
                            callback.onCheckComplete(false);
                        }
                    }
                });
            } else {
                callback.onCheckComplete(true);
            }
        } catch (Exception e) {}
    }
}
