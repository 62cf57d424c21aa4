/*
 * Empty marker interface; it declares nothing for implementers to provide.
 */
package com.syledor.emojikeyboard;

public interface EmoticonMarker {
}
