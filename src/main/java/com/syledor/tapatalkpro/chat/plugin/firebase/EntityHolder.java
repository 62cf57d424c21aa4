/*
 * Base holder that pairs a local entity with its remote id and type name; subclasses fill these
 * in.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

public class EntityHolder<E> {
    protected E entity;

    protected String entityId;

    protected String entityType;

    public final E getEntity() {
        return this.entity;
    }
}
