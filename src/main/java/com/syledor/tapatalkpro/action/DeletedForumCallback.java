/*
 * Single-method callback that receives the deleted forum ids found by DeletedForumChecker.
 */
package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

/**
 * Gets the ids, among those asked about, of the forums the directory has deleted; empty when none
 * is or the directory could not be asked.
 */
public interface DeletedForumCallback {
    void onResult(ArrayList<Integer> resultIds);
}
