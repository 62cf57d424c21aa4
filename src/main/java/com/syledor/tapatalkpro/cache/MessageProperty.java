package com.syledor.tapatalkpro.cache;

import de.greenrobot.dao.Property;

/**
 * Column descriptor of the MESSAGE table; a greenDAO Property under the name MessageDao.Properties
 * declares its columns with.
 */
public class MessageProperty extends Property {

    public MessageProperty(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        super(ordinal, type, name, primaryKey, columnName);
    }
}
