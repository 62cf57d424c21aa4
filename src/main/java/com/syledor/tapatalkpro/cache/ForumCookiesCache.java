/*
 * Serializable cache entry holding a map of string keys to string values, null until assigned.
 */
package com.syledor.tapatalkpro.cache;

import java.util.HashMap;

public class ForumCookiesCache extends BaseCacheObject {
    private static final long serialVersionUID = -4626996912260323516L;
    public HashMap<String, String> cookies;
}
