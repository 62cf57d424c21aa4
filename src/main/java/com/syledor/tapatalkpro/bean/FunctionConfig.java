package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.action.FunctionConfigCallback;

import java.io.Serializable;

/**
 * The app-wide switches for optional functions (feed ads, the global forum). One instance serves
 * the whole process; until a configuration is loaded every switch keeps its default.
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
     * Hands the configuration to the callback on the main thread, after the caller's own work, as
     * a loaded configuration would arrive.
     */
    public static void getFunctionConfigAsync(final Context context, final FunctionConfigCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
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
