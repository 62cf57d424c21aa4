/*
 * Extends greenDAO's Property with a NOT LIKE condition, so that queries on the MESSAGE table can
 * exclude rows whose column matches a pattern.
 */
package com.syledor.tapatalkpro.cache;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.WhereCondition;

/**
 * Column descriptor of the MESSAGE table; a greenDAO Property under the name MessageDao.Properties
 * declares its columns with.
 */
public class MessageProperty extends Property {

    public MessageProperty(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        super(ordinal, type, name, primaryKey, columnName);
    }

    /** The column does not match the LIKE pattern (the inbox keeps forum group chats apart this way). */
    public WhereCondition notLike(String pattern) {
        // The pattern is a bound argument, not spliced into the SQL, so % and _ are its only
        // wildcards and quotes need no escaping.
        return new WhereCondition.PropertyCondition(this, " NOT LIKE ?", pattern);
    }
}
