/*
 * Serializable cache entry carrying one FunctionConfig; the field starts null and no saveForTime
 * is set here.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.bean.FunctionConfig;

public class FunctionConfigCache extends BaseCacheObject {

    /**
     * For function config cache
     */
    private static final long serialVersionUID = -2816490978442634289L;

    public FunctionConfig functionConfig;
}
