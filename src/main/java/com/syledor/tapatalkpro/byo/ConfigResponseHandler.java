/*
 * Handles the branding-info reply: it parses the forum and config from the response data and hands
 * both to the BrandingCallback. A missing, empty or unsuccessful response is reported as a pair of
 * nulls. When a config parses with a non-empty colour, that colour is saved, through the fetcher's
 * context, under the preference key ByoUtils.getPrimaryColor reads.
 */
package com.syledor.tapatalkpro.byo;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.action.ApiResultCallback;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import org.json.JSONObject;

final class ConfigResponseHandler implements ApiResultCallback {
    final BrandingCallback callback;
    final RebrandingConfigFetcher fetcher;

    ConfigResponseHandler(RebrandingConfigFetcher fetcher, BrandingCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public final void onResult(@Nullable ApiResponse response) {
        // With no callback, the response is dropped without parsing or saving any colour.
        if (callback == null) return;
        if (response == null || response.getData() == null || !response.isSuccess()) {
            callback.onConfigLoaded(null, null);
            return;
        }
        JSONObject responseJson = response.getData();
        TapatalkForum forum = TapatalkForum.getByoForum(responseJson);
        RebrandingConfig config = RebrandingConfig.parse(responseJson);
        if (config != null) {
            SharedPreferences sharedPreferences = PreferenceUtil.getPreferences(fetcher.context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // An empty colour leaves the previously saved value in place.
            if (!StringUtil.isEmpty(config.getByoColor())) {
                editor.putString("prefernece.debug.byo.colorstyle_value", config.getByoColor());
            }
            editor.apply();
        }
        // The forum can still be null when the config parsed; both are passed on as they are.
        callback.onConfigLoaded(forum, config);
    }
}
