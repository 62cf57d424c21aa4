/*
 * Contract for an item that supplies a string label.
 */
package com.syledor.tapatalkpro.directory.notification;

public interface Selectable {
    public String getLabel();
}
