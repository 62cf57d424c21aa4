package com.syledor.tapatalkpro.cache;

import de.greenrobot.dao.Property;

/**
 * Properties of entity FollowingUser.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class FollowingUserDao$Properties {
    /**
     * The first argument is the column ordinal. It must match the positions used by
     * FollowingUserDao's cursor offsets and bind indexes.
     */
    public final static Property auid = new Property(0, Integer.class, "auid", false, "AUID");
    public final static Property fid = new Property(1, Integer.class, "fid", false, "FID");
    public final static Property fuid = new Property(2, Integer.class, "fuid", false, "FUID");
}
