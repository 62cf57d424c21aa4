/*
 * Callback that receives a forum together with the rebranding config loaded for it.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

public interface RebrandingListener {
    void onConfigReady(TapatalkForum forum, RebrandingConfig config);
}
