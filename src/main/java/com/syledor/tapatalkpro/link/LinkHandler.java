package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.LinkOpenMode;

/**
 * Fills the fields of a LinkOpenMode (action, ids, target URL) from one parsed URL.
 */
public interface LinkHandler {
    void applyTo(LinkOpenMode info);
}
