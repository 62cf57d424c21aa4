/*
 * A single callback that hands over the host activity, typed as BaseActivity, for its toolbar.
 */
package com.syledor.tools;

import com.syledor.tools.activity.BaseActivity;

/**
 * A page told when its host activity takes it up again, so it can set the host's bar for itself.
 */
public interface ActivityAttachListener {
    void onActivityAttached(BaseActivity activity);
}
