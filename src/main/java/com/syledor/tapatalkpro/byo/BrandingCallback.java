package com.syledor.tapatalkpro.byo;

import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * ConfigResponseHandler delivers (null, null) for a failed request. A parsed response may still
 * carry a null forum or config.
 */
public interface BrandingCallback {
    /**
     * this callback could be called both on success and failed.
     * If the forum is null or the config is null, you may consider the fetching is failed.
     * @param forum the important information if the fetching is successful
     * @param config may be null, cannot identify the fetching is successful or not
     */
    void onConfigLoaded(TapatalkForum forum, RebrandingConfig config);
}
