/*
 * Wraps a branded-build config and a write time in one Serializable object, so both are written to
 * disk and read back together.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.bean.RebrandingConfig;

import java.io.Serializable;

/**
 * The last branded-build config as it is kept on disk, with when it was written.
 */
public class RebrandingConfigCache implements Serializable {

    private static final long serialVersionUID = 1L;

    public RebrandingConfig rebrandingConfig;
    /**
     * The constructor leaves this at 0 until a caller sets it.
     */
    public long writeTime;

    public RebrandingConfigCache(RebrandingConfig rebrandingConfig) {
        this.rebrandingConfig = rebrandingConfig;
    }
}
