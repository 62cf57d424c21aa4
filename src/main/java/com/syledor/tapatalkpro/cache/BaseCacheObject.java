/*
 * Base for cache entries; subclasses inherit the two timing fields that CacheDirs.readObject
 * compares with the clock.
 */
package com.syledor.tapatalkpro.cache;

import java.io.Serializable;

/**
 * An object kept in a cache file (see CacheDirs), with when it was written and how long it may be
 * read back; CacheDirs.readObject treats an older one as absent.
 */
public class BaseCacheObject implements Serializable {

    /**
     * Kept fixed so stored files stay readable while the fields match; when they don't, reading
     * fails and readObject returns null.
     */
    private static final long serialVersionUID = 1L;

    /** Milliseconds since the epoch; entries made without setting it count from their creation. */
    public long writeTime = System.currentTimeMillis();
    /** Milliseconds the entry stays valid after writeTime; 0 keeps it until it is overwritten. */
    public long saveForTime;
}
