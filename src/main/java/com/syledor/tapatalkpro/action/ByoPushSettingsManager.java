/*
 * Makes two network calls for one user id. loadPushSettings fetches the settings and copies each
 * reported flag into private SharedPreferences under forum-prefixed keys. updatePushSettings sends
 * one changed setting without touching that cache. Both return without doing anything when the
 * user id is empty. The forum whose id prefixes the keys is chosen once, in the constructor.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONObject;

/**
 * Reads and updates the user's Byo push settings on the server; the settings read are cached in
 * "pushsetting_remote_cache", where PushMessageHandler looks them up.
 */
public final class ByoPushSettingsManager {
    Context context;
    /**
     * Holds 0 only until the constructor replaces it with the first forum's id.
     */
    int forumId = 0;

    public ByoPushSettingsManager(Context c) {
        context = c;
        // The forum id is fixed at construction; settings loaded later are stored under the first
        // forum even if another becomes first.
        forumId = new ForumManager().getFirstForum(c).getId();
    }

    public final void loadPushSettings(String tuid) {
        StringUtil.init();
        // An empty user id sends nothing and leaves the cache untouched.
        if (StringUtil.isEmpty(tuid)) {
            return;
        }
        // Always 0, so every request carries "&aid=0".
        int pushAppId = Integer.valueOf("0");

        StringBuilder url = new StringBuilder(CommonUrlParams.buildUrl(context, "https://service.example/api/user/byo_push_settings/get"));
        url.append("&aid=").append(pushAppId);
        // The user id is appended as given, without URL encoding.
        url.append("&uid=").append(tuid);

        // All cache writing happens in parseResponse, so the preferences are edited on whatever
        // thread the requester runs parseResponse on.
        new HttpRequester(context).get(url.toString(), new ResponseCallback() {
            @Override
            public final Object parseResponse(Object response) {
                ApiResponse apiResponse = ApiResponse.parse(response);

                if (ApiResponse.isSuccess(apiResponse)) {
                    JSONObject res = apiResponse.getData();
                    JsonConfig cfg = new JsonConfig(res.optJSONObject("settings"));
                    // Keys are prefixed by forumId, e.g. forum 12 gives "12pushsetting_pm".
                    SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    // Only keys present in the response are written, so settings the server omits
                    // keep their cached value; the true default is never used.
                    if (cfg.hasKey("all"))
                        editor.putBoolean(forumId + "pushsetting_forum", cfg.getBoolean("all", true));
                    if (cfg.hasKey("pm"))
                        editor.putBoolean(forumId + "pushsetting_pm", cfg.getBoolean("pm", true));
                    // The server's "thank" flag is stored under the local like key.
                    if (cfg.hasKey("thank"))
                        editor.putBoolean(forumId + "pushsetting_like", cfg.getBoolean("thank", true));
                    if (cfg.hasKey("sub"))
                        editor.putBoolean(forumId + "pushsetting_subscribed", cfg.getBoolean("sub", true));
                    // The server's "tag" flag is stored under "pushsetting_metion", and any code
                    // reading it must use that exact key.
                    if (cfg.hasKey("tag"))
                        editor.putBoolean(forumId + "pushsetting_metion", cfg.getBoolean("tag", true));
                    if (cfg.hasKey("newtopic"))
                        editor.putBoolean(forumId + "pushsetting_newtopic", cfg.getBoolean("newtopic", true));
                    if (cfg.hasKey("blog"))
                        editor.putBoolean(forumId + "pushsetting_blog", cfg.getBoolean("blog", true));
                    // Recommendation is stored without the forum id prefix, so it is shared across
                    // forums.
                    if (cfg.hasKey("recommend"))
                        editor.putBoolean("pushsetting_recommend_topic", cfg.getBoolean("recommend", true));
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background.
                    editor.apply();

                    // The parse result is returned but onSuccess ignores it, so callers get no
                    // completion signal.
                    return true;
                }

                // On failure nothing is written, so every cached flag keeps its previous value.
                return false;
            }

            @Override
            public final void onSuccess(Object result) {}
        });
    }

    /**
     * The local cache is not updated here; it shows the change only after the next successful
     * loadPushSettings.
     */
    public final void updatePushSettings(String tuid, String key, int value) {
        StringUtil.init();
        // Either value empty means no request; key and value go into the query unencoded.
        if (StringUtil.isEmpty(tuid) || StringUtil.isEmpty(key))
            return;

        int pushAppId = Integer.valueOf("0");

        StringBuilder url = new StringBuilder(CommonUrlParams.buildUrl(context, "https://service.example/api/user/byo_push_settings/update"));
        url.append("&aid=").append(pushAppId);
        url.append("&uid=").append(tuid);
        // Sends a single setting per call, e.g. key "pm" and value 0 append "&pm=0".
        url.append("&").append(key).append("=").append(value);

        // With a null callback, the outcome of the update is neither checked nor reported.
        ApiRequestHelper.requestWithCallback(context, url.toString(), null);
    }
}
