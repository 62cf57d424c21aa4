/*
 * Resolves a forum URL through a redirect service into a target URL, a TapatalkForum and its
 * ForumConfig. fetchForumConfig stores the listener, checks connectivity and issues a GET.
 * handleResponse then reads status, description and data from the JSON reply and reports either
 * onForumLoaded or onError. The forumType given at construction selects the redirect URL and is
 * also passed to the config parser.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.NetworkUtils;
import com.syledor.tools.net.ResponseCallback;
import com.vbulletin.build_890.R;

import org.json.JSONObject;

public final class ForumRedirectLoader {
    ForumRedirectListener listener;
    Context context;
    int forumType;

    public ForumRedirectLoader(Context context, int forumType) {
        Context appCtx = context.getApplicationContext();
        // Falls back to the given context when no application context is available.
        this.context = appCtx != null ? appCtx : context;
        this.forumType = forumType;
    }

    private void handleResponse(final JSONObject response) {
        // A missing body is reported through onError with an empty message.
        if (response == null) {
            if (this.listener != null) {
                this.listener.onError("");
            }
        } else {
            JsonConfig root = new JsonConfig(response);
            JSONObject dataObject = root.getJsonObject("data");
            boolean isSuccess = root.getBoolean("status");
            String errorMsg = root.getString("description", "");

            if (isSuccess) {
                // The url is normalised with StringUtil.formatUrl only when it is non-empty; an
                // empty url is passed on unchanged.
                String url = dataObject.optString("url");
                if (!StringUtil.isEmpty(url)) {
                    url = StringUtil.formatUrl(url);
                }

                JSONObject forumJson = dataObject.optJSONObject("forum");
                JsonConfig forumConfig = new JsonConfig(forumJson);

                TapatalkForum forum = TapatalkForum.getForum(forumJson);
                JSONObject configJson = forumConfig.getJsonObject("config");
                // The config is read from data.forum.config and parsed for this loader's
                // forumType.
                ForumConfig config = ForumConfig.parse(context, forumType, configJson);

                if (this.listener != null) {
                    listener.onForumLoaded(url, forum, config);
                }
            } else {
                if (this.listener != null) {
                    listener.onError(errorMsg);
                }
            }
        }
    }

    public final void fetchForumConfig(String url, ForumRedirectListener listener) {
        this.listener = listener;
        String redirectUrl = ApiUrls.getRedirectUrl(url, forumType);
        Context context = this.context;
        // When offline, only a toast is shown and the listener is never called.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.not_connection_error_string), Toast.LENGTH_LONG).show();
        } else {
            HttpRequester connection = new HttpRequester(context);
            connection.get(redirectUrl, new ResponseCallback() {
                @Override public final void onSuccess(final Object object) {
                    // The body is cast to JSONObject; handleResponse treats a null body as an
                    // error.
                    handleResponse((JSONObject) object);
                }
            });
        }
    }
}
