/*
 * Callback receiving interest tags; the list is null after a failed search.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.InterestTag;

import java.util.ArrayList;

public interface OnInterestImagesLoaded {
    void onInterestImagesLoaded(ArrayList<InterestTag> arrayList);
}
