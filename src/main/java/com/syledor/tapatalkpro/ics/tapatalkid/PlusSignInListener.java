/*
 * Empty marker type for PlusSignInHelper's listener field.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

public interface PlusSignInListener {

}
