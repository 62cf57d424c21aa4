/*
 * Receives the interest tags loaded by InterestTagLoader, or null when none came back.
 */
package com.syledor.tapatalkpro.action.signup;

import com.syledor.tapatalkpro.bean.InterestTag;

import java.util.ArrayList;

public interface InterestTagCallback {
    void onTagsLoaded(ArrayList<InterestTag> interestTags);
}
