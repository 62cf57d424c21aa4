package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.action.FunctionConfigCallback;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The app-wide switches for optional functions (feed ads, the global forum), as the directory
 * sets them. One instance serves the whole process; until a configuration is loaded every switch
 * keeps its default.
 */
public class FunctionConfig implements Serializable {

    private static final long serialVersionUID = 4521370091863211417L;

    private static FunctionConfig current;

    private boolean enableFeedAd = true;
    private GlobalForum globalForum;
    private Integer imageAdultScore;
    private Boolean ttChatInviteNew;

    public static synchronized FunctionConfig getFunctionConfig(Context context) {
        if (current == null) {
            current = new FunctionConfig();
        }
        return current;
    }

    /**
     * Loads the configuration from the directory and hands it to the callback on the main thread;
     * when it cannot be loaded, the one held so far.
     */
    public static void getFunctionConfigAsync(final Context context, final FunctionConfigCallback callback) {
        String url = CommonUrlParams.buildUrl(context, "https://apis.forumhub.example/api/function/config");
        new HttpRequester(context).get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                if (ApiResponse.isSuccess(response) && response.getData() != null) {
                    FunctionConfig config = new FunctionConfig();
                    JSONObject data = response.getData();
                    config.enableFeedAd = data.optBoolean("enable_feed_ad", true);
                    if (data.has("image_adult_score")) {
                        config.imageAdultScore = data.optInt("image_adult_score");
                    }
                    if (data.has("tt_chat_invite_new")) {
                        config.ttChatInviteNew = data.optBoolean("tt_chat_invite_new");
                    }
                    JSONObject global = data.optJSONObject("global_forum");
                    if (global != null) {
                        config.globalForum = new GlobalForum();
                        config.globalForum.setId(global.optString("id"));
                        config.globalForum.setSfid(global.optString("sfid"));
                        config.globalForum.setUrl(global.optString("url"));
                        config.globalForum.setExt(global.optString("ext"));
                    }
                    synchronized (FunctionConfig.class) {
                        current = config;
                    }
                }
                callback.onFunctionConfig(getFunctionConfig(context));
            }
        });
    }

    /** From which adult score on others' pictures are covered; null when none are. */
    public Integer getImageAdultScore() {
        return imageAdultScore;
    }

    /** Whether people may be invited into a 1-to-1 chat; null when the configuration says nothing. */
    public Boolean getmTTchatInviteNew() {
        return ttChatInviteNew;
    }

    public boolean isEnableFeedAd() {
        return enableFeedAd;
    }

    public GlobalForum getGlobalForum() {
        return globalForum;
    }
}
