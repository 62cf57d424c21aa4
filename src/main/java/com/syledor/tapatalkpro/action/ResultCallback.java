/*
 * Declares one callback that receives a list of untyped result objects.
 */
package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

public interface ResultCallback {
    void onResult(ArrayList<Object> result);
}
