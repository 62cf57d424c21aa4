package com.syledor.tools.base;

import com.syledor.tapatalkpro.ui.base.BaseFragment;

/**
 * A page whose content is built only once its views and host are ready: the page calls
 * {@link #loadContent()} at that point and builds its content in {@link #onLoadContent()}.
 */
public abstract class ItemSelectListener extends BaseFragment {

    public final void loadContent() {
        onLoadContent();
    }

    public abstract void onLoadContent();
}
