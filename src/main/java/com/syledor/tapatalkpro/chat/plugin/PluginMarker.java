/*
 * Declares a marker annotation with no members. It is kept at runtime so reflection can find it,
 * and it may be placed on types and methods.
 */
package com.syledor.tapatalkpro.chat.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target({ElementType.METHOD, ElementType.TYPE})
public @interface PluginMarker {
}
